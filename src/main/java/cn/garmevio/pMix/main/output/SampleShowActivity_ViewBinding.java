/*
 * Connects SampleShowActivity's three view fields to views found by id under a given root, and
 * clears them again. The constructor fills the fields through ButterKnife's Utils, which throws if
 * a required view is missing or has the wrong type. unbind works once: it drops the target first,
 * so a second call throws IllegalStateException.
 */
package cn.garmevio.pMix.main.output;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class SampleShowActivity_ViewBinding<T extends SampleShowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SampleShowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_sample_show_back, "field 'mIvBack'", ImageView.class);
    target.mShowWebView = Utils.findRequiredViewAsType(source, R.id.wb_sample, "field 'mShowWebView'", WebView.class);
    target.ivLoadingSample = Utils.findRequiredViewAsType(source, R.id.iv_loading_sample, "field 'ivLoadingSample'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mShowWebView = null;
    target.ivLoadingSample = null;
  }

}
