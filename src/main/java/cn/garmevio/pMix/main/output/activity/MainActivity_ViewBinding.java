/*
 * Binds the fifteen MainActivity view fields by resource id and attaches the click handler to two
 * of them; unbind reverses both steps. ButterKnife.bind(activity) finds this class by the
 * activity's class name plus _ViewBinding and calls the one-argument constructor, which searches
 * the window's decor view. The views that received click listeners are kept in their own fields,
 * because unbind clears the activity's fields before it detaches the listeners.
 */
package cn.garmevio.pMix.main.output.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.ImgView;
import frame.view.verticalViewPager.VerticalViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Same view as flSlideMain, held so unbind can still remove its click listener after the
   * activity field is cleared.
   */
  private View flSlideMainView;

  /**
   * Same view as ivSlideLeft, kept for the same reason.
   */
  private View slideLeftView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException naming the field if the id is
    // missing from the layout or the view is of another type.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivBgSecond = Utils.findRequiredViewAsType(source, R.id.iv_bg_second, "field 'ivBgSecond'", ImageView.class);
    target.ivUpArrow = Utils.findRequiredViewAsType(source, R.id.iv_up_arrow, "field 'ivUpArrow'", ImageView.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    target.ivDownArrow = Utils.findRequiredViewAsType(source, R.id.iv_down_arrow, "field 'ivDownArrow'", ImageView.class);
    target.llVpPoint = Utils.findRequiredViewAsType(source, R.id.ll_vp_point, "field 'llVpPoint'", LinearLayout.class);
    target.ivAbout = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    target.vpIcons = Utils.findRequiredViewAsType(source, R.id.vp_icons, "field 'vpIcons'", VerticalViewPager.class);
    target.ivBlurImg = Utils.findRequiredViewAsType(source, R.id.iv_blur_img, "field 'ivBlurImg'", ImgView.class);
    // A view that is both a field and a click target is looked up once with findRequiredView and
    // then cast with castView, so the error text names both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.fl_slide_main, "field 'flSlideMain' and method 'onViewClicked'");
    target.flSlideMain = Utils.castView(view, R.id.fl_slide_main, "field 'flSlideMain'", FrameLayout.class);
    flSlideMainView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable message has run on the
    // main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_slide_left, "field 'ivSlideLeft' and method 'onViewClicked'");
    target.ivSlideLeft = Utils.castView(view, R.id.iv_slide_left, "field 'ivSlideLeft'", ImageView.class);
    slideLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSlideRemind = Utils.findRequiredViewAsType(source, R.id.iv_slide_remind, "field 'ivSlideRemind'", ImageView.class);
    target.ivMaterialCenter = Utils.findRequiredViewAsType(source, R.id.iv_material_center, "field 'ivMaterialCenter'", ImageView.class);
    target.ivMaterialRemind = Utils.findRequiredViewAsType(source, R.id.iv_material_remind, "field 'ivMaterialRemind'", ImageView.class);
    target.editRoot = Utils.findRequiredViewAsType(source, R.id.edit_root, "field 'editRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivBgSecond = null;
    target.ivUpArrow = null;
    target.llPoint = null;
    target.ivDownArrow = null;
    target.llVpPoint = null;
    target.ivAbout = null;
    target.vpIcons = null;
    target.ivBlurImg = null;
    target.flSlideMain = null;
    target.ivSlideLeft = null;
    target.ivSlideRemind = null;
    target.ivMaterialCenter = null;
    target.ivMaterialRemind = null;
    target.editRoot = null;

    // Removing the listeners stops the views from holding the anonymous listeners and, through
    // their captured target, the activity.
    flSlideMainView.setOnClickListener(null);
    flSlideMainView = null;
    slideLeftView.setOnClickListener(null);
    slideLeftView = null;
  }
}
