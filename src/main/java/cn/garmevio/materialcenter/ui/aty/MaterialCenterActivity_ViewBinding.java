/*
 * Binds MaterialCenterActivity's view fields and its two click handlers: the test entry view
 * serves both as the mTestEntryTextView field and as the testEntry click target, while the back
 * button is bound only to back. The two clickable views are kept in fields so unbind can detach
 * their listeners as well as null the activity's fields.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;

public class MaterialCenterActivity_ViewBinding implements Unbinder {
  private MaterialCenterActivity target;

  private View testEntryView;

  private View backView;

  @UiThread
  public MaterialCenterActivity_ViewBinding(MaterialCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialCenterActivity_ViewBinding(final MaterialCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView lets one lookup feed both the field and the listener;
    // the quoted text names both uses so a missing view reports either.
    view = Utils.findRequiredView(source, R.id.mat_center_btn_test_entry, "field 'mTestEntryTextView' and method 'testEntry'");
    target.mTestEntryTextView = Utils.castView(view, R.id.mat_center_btn_test_entry, "field 'mTestEntryTextView'", TextView.class);
    testEntryView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset has run, so a
    // burst of taps calls testEntry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.testEntry(v);
      }
    });
    target.mFeatureRadioBtn = Utils.findRequiredViewAsType(source, R.id.mat_center_rb_feature, "field 'mFeatureRadioBtn'", RadioButton.class);
    target.mCatRadioBtn = Utils.findRequiredViewAsType(source, R.id.mat_center_rb_cat, "field 'mCatRadioBtn'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.mat_center_rg, "field 'mRadioGroup'", RadioGroup.class);
    target.mContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.mat_center_fl_container, "field 'mContainerFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.mat_center_ib_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestEntryTextView = null;
    target.mFeatureRadioBtn = null;
    target.mCatRadioBtn = null;
    target.mRadioGroup = null;
    target.mContainerFrameLayout = null;

    // Removing the listeners drops the activity references the anonymous listener classes hold.
    testEntryView.setOnClickListener(null);
    testEntryView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
