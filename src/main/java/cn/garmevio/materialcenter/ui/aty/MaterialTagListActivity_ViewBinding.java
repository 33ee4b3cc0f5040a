/*
 * Binds the three views of the tag-list screen (title text, swipe-refresh layout and recycler
 * view) into MaterialTagListActivity's fields by resource id, and clears those fields again on
 * unbind.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;

public class MaterialTagListActivity_ViewBinding implements Unbinder {
  private MaterialTagListActivity target;

  /**
   * Looks the views up under the activity window's decor view, so setContentView must already have
   * run; a missing id or wrong view type fails in the lookup with the quoted field description.
   */
  @UiThread
  public MaterialTagListActivity_ViewBinding(MaterialTagListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialTagListActivity_ViewBinding(MaterialTagListActivity target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.mat_cat_list_tv_title, "field 'mTitleView'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mat_cat_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mat_cat_list_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * A second call throws because the first one nulls target, and each bound field is reset to null
   * so the activity stops holding its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MaterialTagListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
