/*
 * ButterKnife binding for UserActivity: it looks up each required view by id inside a root view
 * and assigns it to the activity's package-visible fields. It also attaches debouncing click
 * listeners to the background and back views, both forwarding to onViewClicked. unbind nulls those
 * fields and detaches the listeners, and it can run only once.
 */
package cn.garmevio.pMix.user.output.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.ImgView;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  private View backgroundView;

  private View backView;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.iv_background, "field 'ivBackground' and method 'onViewClicked'");
    target.ivBackground = Utils.castView(view, R.id.iv_background, "field 'ivBackground'", ImgView.class);
    // The view is kept so that unbind can remove its click listener.
    this.backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
    target.ivBlurImg = Utils.findRequiredViewAsType(source, R.id.iv_blur_img, "field 'ivBlurImg'", ImgView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewCover = Utils.findRequiredView(source, R.id.view_cover, "field 'viewCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.flMain = null;
    target.ivBlurImg = null;
    target.ivBack = null;
    target.viewCover = null;

    backgroundView.setOnClickListener(null);
    backgroundView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
