/*
 * Connects GuideActivity's annotated fields to the views in its layout. The one-argument
 * constructor searches the window's decor view, so setContentView must have run first. Each lookup
 * by id fails if the view is missing or has another type. unbind nulls every field and may run
 * only once.
 */
package cn.garmevio.pMix.welcome.output;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // The description string names the field, so a failed lookup reports which binding was
    // missing.
    target.mGuildViewpager = Utils.findRequiredViewAsType(source, R.id.guild_viewpager, "field 'mGuildViewpager'", ViewPager.class);
    target.mPointOne = Utils.findRequiredViewAsType(source, R.id.point_one, "field 'mPointOne'", RadioButton.class);
    target.mPointTwo = Utils.findRequiredViewAsType(source, R.id.point_two, "field 'mPointTwo'", RadioButton.class);
    target.mPointThree = Utils.findRequiredViewAsType(source, R.id.point_three, "field 'mPointThree'", RadioButton.class);
    target.mPointLayout = Utils.findRequiredViewAsType(source, R.id.point_layout, "field 'mPointLayout'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuildViewpager = null;
    target.mPointOne = null;
    target.mPointTwo = null;
    target.mPointThree = null;
    target.mPointLayout = null;
  }
}
