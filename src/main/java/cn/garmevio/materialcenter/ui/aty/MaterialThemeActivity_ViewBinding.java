/*
 * Binds MaterialThemeActivity's back button, title, title background, divider and pull-zoom list
 * by resource id, sends back-button clicks to the activity's onClick, and undoes all of it on
 * unbind.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

public class MaterialThemeActivity_ViewBinding implements Unbinder {
  private MaterialThemeActivity target;

  /**
   * Kept only so that unbind can detach the click listener set on it.
   */
  private View backButtonView;

  @UiThread
  public MaterialThemeActivity_ViewBinding(MaterialThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialThemeActivity_ViewBinding(final MaterialThemeActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks that it is an
    // ImageButton, and a missing id or wrong type fails here with the description string.
    view = Utils.findRequiredView(source, R.id.mat_theme_aty_ib_back, "field 'mBackImageBtn' and method 'onClick'");
    target.mBackImageBtn = Utils.castView(view, R.id.mat_theme_aty_ib_back, "field 'mBackImageBtn'", ImageButton.class);
    backButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap calls onClick, and therefore finish, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.mat_theme_aty_tv_title, "field 'mTitleTextView'", TextView.class);
    target.mTitleBackgroundView = Utils.findRequiredView(source, R.id.mat_theme_aty_tv_title_background, "field 'mTitleBackgroundView'");
    target.mDividerView = Utils.findRequiredView(source, R.id.mat_theme_aty_v_divider, "field 'mDividerView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mat_theme_aty_rv, "field 'mRecyclerView'", PullZoomRecyclerView.class);
  }

  /**
   * A second call throws because target is nulled first, and the listener is removed from the back
   * button so it no longer reaches the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MaterialThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImageBtn = null;
    target.mTitleTextView = null;
    target.mTitleBackgroundView = null;
    target.mDividerView = null;
    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
