/*
 * Binds MaterialDetailActivity's view fields to its layout and routes three clickable views to its
 * share, obtain and back methods through debouncing listeners. Views that are clicked are also
 * kept in this binding's own fields, so unbind can first null the activity's fields and then
 * detach every listener it attached.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

public class MaterialDetailActivity_ViewBinding implements Unbinder {
  private MaterialDetailActivity target;

  private View shareView;

  private View downloadView;

  private View backView;

  @UiThread
  public MaterialDetailActivity_ViewBinding(MaterialDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialDetailActivity_ViewBinding(final MaterialDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.mat_detail_aty_tv_title, "field 'mTitleTextView'", TextView.class);
    // The share button is both a field and a click target, so one findRequiredView result is cast
    // for the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.mat_detail_aty_iv_share, "field 'mShareImageButton' and method 'share'");
    target.mShareImageButton = Utils.castView(view, R.id.mat_detail_aty_iv_share, "field 'mShareImageButton'", ImageButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    // Clicks on the download text call obtain; the quoted text names both the field and obtain so
    // a missing view reports either use.
    view = Utils.findRequiredView(source, R.id.mat_detail_aty_tv_download, "field 'mDownloadTextView' and method 'obtain'");
    target.mDownloadTextView = Utils.castView(view, R.id.mat_detail_aty_tv_download, "field 'mDownloadTextView'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.obtain(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mat_detail_aty_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mat_detail_aty_rv, "field 'mRecyclerView'", PullZoomRecyclerView.class);
    target.mDownloadRootRelativeLayout = Utils.findRequiredViewAsType(source, R.id.mat_detail_aty_root_download, "field 'mDownloadRootRelativeLayout'", RelativeLayout.class);
    // Back is looked up with findRequiredView alone since only its click is used; it must still
    // exist in the layout or binding throws.
    view = Utils.findRequiredView(source, R.id.mat_detail_aty_iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialDetailActivity target = this.target;
    // A second unbind call throws here, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mShareImageButton = null;
    target.mDownloadTextView = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mDownloadRootRelativeLayout = null;

    // Each listener is removed before its view field is nulled, so the binding ends holding no
    // views and the views no longer call into the activity.
    shareView.setOnClickListener(null);
    shareView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
