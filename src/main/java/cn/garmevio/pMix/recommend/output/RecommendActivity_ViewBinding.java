/*
 * Assigns the activity's four required views, found by id, to its fields. The single-argument
 * constructor uses the window's decor view as the source and delegates to the two-argument one.
 * unbind clears all four fields and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package cn.garmevio.pMix.recommend.output;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target) {
    // The whole window content serves as the view tree to search, so every id must exist in the
    // content view set by the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the id is present and that the view has the expected class.
    target.ivRecommendBack = Utils.findRequiredViewAsType(source, R.id.iv_recommend_back, "field 'ivRecommendBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.webRecommend = Utils.findRequiredViewAsType(source, R.id.wv_recommend, "field 'webRecommend'", WebView.class);
    target.ivLoadingRecommend = Utils.findRequiredViewAsType(source, R.id.iv_loading_recommend, "field 'ivLoadingRecommend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendActivity target = this.target;
    // A null target shows the bindings were already cleared; the target is nulled before the
    // fields, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecommendBack = null;
    target.tvTitle = null;
    target.webRecommend = null;
    target.ivLoadingRecommend = null;
  }
}
