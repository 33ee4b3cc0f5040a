/*
 * Connects WelcomeActivity's annotated fields to the views in its layout. The one-argument
 * constructor searches the window's decor view, so setContentView must have run first, as initPage
 * does before binding. Each lookup fails if the id is missing or the view has another type. unbind
 * clears every field and may run only once.
 */
package cn.garmevio.pMix.welcome.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.advertLayout = Utils.findRequiredViewAsType(source, R.id.rl_advert_layout, "field 'advertLayout'", RelativeLayout.class);
    // The advert picture id is bound as a RelativeLayout, so the layout must declare it as one or
    // the type check fails.
    target.mAdContentLay = Utils.findRequiredViewAsType(source, R.id.iv_advert_picture, "field 'mAdContentLay'", RelativeLayout.class);
    target.mIvAdChannelLogo = Utils.findRequiredViewAsType(source, R.id.iv_channel_logo_ad, "field 'mIvAdChannelLogo'", ImageView.class);
    target.mBottomLay = Utils.findRequiredViewAsType(source, R.id.rl_advert_bottom, "field 'mBottomLay'", RelativeLayout.class);
    target.ivWel = Utils.findRequiredViewAsType(source, R.id.iv_wel, "field 'ivWel'", ImageView.class);
    target.ivChannelLogo = Utils.findRequiredViewAsType(source, R.id.iv_channel_logo, "field 'ivChannelLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertLayout = null;
    target.mAdContentLay = null;
    target.mIvAdChannelLogo = null;
    target.mBottomLay = null;
    target.ivWel = null;
    target.ivChannelLogo = null;
  }
}
