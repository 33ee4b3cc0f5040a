/*
 * Shows an agreement web page in a WebView with a progress bar, or shows a delayed message dialog
 * when there is no network. createContentView inflates the layout, binds the two views with
 * ButterKnife and then calls initWebView, so the views exist before any WebView setup runs.
 * initView configures the WebView, hooks the progress and main-frame error callbacks, and then
 * loads the page. onDestroy releases the WebView. The fragment assumes its host is a UserActivity
 * and casts to it for each dialog.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;

public class ProtocolFragment extends FrameFragment {

    @BindView(R.id.wv_protocol)
    WebView wvProtocol;
    @BindView(R.id.pb_web)
    ProgressBar pbWeb;

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the view is handed to setRootView below.
        View rootView = inflater.inflate(R.layout.user_fragment_protocol, container, false);
        LogUtils.info("ProtocolFragment", "onBaseCreateView: ");
        setRootView(rootView);
        // Binding must come before initWebView, which reads wvProtocol and pbWeb.
        ButterKnife.bind(this, rootView);
        initWebView();
    }

    protected void initWebView() {

        // The network is checked once at creation; if it is absent the page is never loaded, and
        // nothing here retries.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getContext());
        if (networkAvailable) {
            LogUtils.info("SampleShowActivity", "initWebView: 有网" );
            initView();
        } else {
            LogUtils.info("SampleShowActivity", "initWebView: 没网" );
            // The dialog is posted 1000 ms later on the application's main handler; the
            // getActivity null check skips it if the fragment has been detached in the meantime.
            CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                if (getActivity() != null) {
                    ((UserActivity) getActivity()).showMessageDialog("没有网络");
                }
            }, 1000);
        }
    }

    private void initView() {
        LogUtils.info("ProtocolFragment", "initView: ");
        WebSettings settings = wvProtocol.getSettings();
        // Wide viewport with overview mode fits the page width to the screen; the built-in zoom
        // controls are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // JavaScript and DOM storage are enabled for the loaded page; LOAD_DEFAULT lets the
        // WebView follow normal HTTP cache rules.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        settings.setAppCacheEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);

        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);

        settings.setDatabaseEnabled(true);

        // These two calls repeat settings already applied above and change nothing.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        wvProtocol.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets its progress,
                // so a later load makes it reappear.
                if (newProgress == 100) {
                    pbWeb.setVisibility(View.GONE);
                } else {
                    pbWeb.setVisibility(View.VISIBLE);
                    pbWeb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        wvProtocol.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for sub-resources such as images or scripts are ignored; only a failure
                // of the main page shows the dialog.
                if (!request.isForMainFrame()) {
                    return;
                }
                ((UserActivity) getActivity()).showMessageDialog("加载异常");
            }
        });

        wvProtocol.loadUrl("https://www.vendor.example/app/wap/user_agreement.php");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // wvProtocol is still null if createContentView never bound the views; destroy releases
        // the WebView's resources.
        if (wvProtocol != null) {
            wvProtocol.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info("ProtocolFragment", "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("ProtocolFragment", "onResume: ");

    }
}
