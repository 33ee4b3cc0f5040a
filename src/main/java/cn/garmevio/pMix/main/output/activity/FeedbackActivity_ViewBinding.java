/*
 * Binds the four FeedbackActivity view fields by resource id and clears them again on unbind.
 * ButterKnife.bind(activity) finds this class by the activity's class name plus _ViewBinding and
 * calls the one-argument constructor, which searches the window's decor view.
 */
package cn.garmevio.pMix.main.output.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_sample_show_back, "field 'mIvBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mShowWebView = Utils.findRequiredViewAsType(source, R.id.wb_feedback, "field 'mShowWebView'", WebView.class);
    target.ivLoadingFeedback = Utils.findRequiredViewAsType(source, R.id.iv_loading_feedback, "field 'ivLoadingFeedback'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.tvTitle = null;
    target.mShowWebView = null;
    target.ivLoadingFeedback = null;
  }
}
