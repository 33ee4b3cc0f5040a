/*
 * Copies the fragment's required ListView from the source view into its lvRecommend field. unbind
 * clears that field and the stored target. Calling unbind a second time throws
 * IllegalStateException.
 */
package cn.garmevio.pMix.recommend.fragmet;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class RecommendReadFragment_ViewBinding implements Unbinder {
  private RecommendReadFragment target;

  @UiThread
  public RecommendReadFragment_ViewBinding(RecommendReadFragment target, View source) {
    this.target = target;

    target.lvRecommend = Utils.findRequiredViewAsType(source, R.id.lv_recommend, "field 'lvRecommend'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendReadFragment target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRecommend = null;
  }
}
