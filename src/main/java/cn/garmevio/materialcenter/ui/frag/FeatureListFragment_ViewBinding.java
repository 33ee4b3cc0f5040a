/*
 * Fills FeatureListFragment's three @BindView fields from the inflated root view and sets them to
 * null in unbind, so the fragment must not use those fields after unbinding.
 */
package cn.garmevio.materialcenter.ui.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;

public class FeatureListFragment_ViewBinding implements Unbinder {
  private FeatureListFragment target;

  @UiThread
  public FeatureListFragment_ViewBinding(FeatureListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type,
    // so a layout mismatch surfaces at bind time.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.feature_list_frag_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.feature_list_frag_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.feature_list_frag_tv_error, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // silently repeating.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mErrorTextView = null;
  }
}
