/*
 * Shows a web feedback form in a WebView and passes app and device details to it as query
 * parameters. initPage binds the views, builds the URL once into the url field, wires the back
 * button, then configures and loads the WebView. That order matters because initWebView reads both
 * url and the bound views. A WebViewClient runs the loading animation while a page loads and hides
 * the indicator when it finishes, and the WebView is destroyed together with the activity.
 */
package cn.garmevio.pMix.main.output;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.AppInfoUtil;
import com.elnenor.frame.util.DeviceUtil;
import com.elnenor.frame.util.LogUtil;
import com.elnenor.frame.util.NetworkUtil;
import com.mob.tools.utils.ResHelper;

import frame.activity.BaseActivity;
import frame.util.AppFlavor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.iv_sample_show_back)
    ImageView mIvBack;
    @BindView(R.id.wb_feedback)
    WebView mShowWebView;
    @BindView(R.id.iv_loading_feedback)
    ImageView ivLoadingFeedback;
    /**
     * Full feedback URL, built once in initData and read by initWebView.
     */
    private String url;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initData();
        initListener();
        initWebView();
    }

    private void initData() {
        url = buildUrl();
    }

    private String buildUrl() {
        // Maximum heap in whole megabytes; integer division drops any fraction, e.g. 268435456
        // bytes gives 256, sent as "256MB".
        String ratio = Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB";
        Bundle bundle = new Bundle();
        bundle.putString("appname", "example_photomixer_android");
        // The build flavor is appended directly to the version name, with no separator.
        bundle.putString("client_ver", AppInfoUtil.getVersionName(CoreApplication.getInstance()) + AppFlavor.flavor);
        bundle.putString("os_ver", Build.VERSION.RELEASE);
        bundle.putString("memory", ratio);
        //获取手机型号+设备号
        String phone_type = Build.MODEL;
        String deviceId = DeviceUtil.encode(DeviceUtil.getDeviceId());
        // The model and the encoded device id are joined and URL-encoded only when the id is
        // non-empty; otherwise phone_type stays the raw model string.
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                phone_type = URLEncoder.encode(Build.MODEL + ", " + deviceId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // On this failure phone_type keeps the plain model value set above.
                e.printStackTrace();
            }
        }
        // The query is encoded before phone_type is put into the bundle, so encodeUrl never sees
        // it and the phone_type parameter appended below appears exactly once.
        String feedbackUrl = "https://m.feedback.example/app/feedback/index.php?" + ResHelper.encodeUrl(bundle);
        bundle.putString("phone_type", phone_type);
        StringBuffer stringBuffer = new StringBuffer(feedbackUrl);
        stringBuffer.append("&")
                .append("phone_type" + "="
                        + bundle.getString("phone_type"));
        return stringBuffer.toString();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this::onBackClick);
    }

    protected void initWebView() {
        mShowWebView.setBackgroundColor(0x0AAA);
        mShowWebView.getSettings().setJavaScriptEnabled(true);
        mShowWebView.requestFocus();
        // With a connection pages load normally; offline the WebView uses its cached copy and goes
        // to the network only if nothing is cached.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            LogUtil.d("SampleShowActivity", "initWebView: 有网");
        } else {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            LogUtil.d("SampleShowActivity", "initWebView: 没网");
        }
        mShowWebView.getSettings().setDomStorageEnabled(true);
        mShowWebView.getSettings().setDatabaseEnabled(true);
        // The web database and the app cache both live in the app's cache directory.
        mShowWebView.getSettings().setDatabasePath(StorageManager.cacheDir);
        mShowWebView.getSettings().setAppCachePath(StorageManager.cacheDir);
        mShowWebView.getSettings().setAppCacheEnabled(true);
        mShowWebView.loadUrl(url);
        mShowWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The cast requires the indicator's drawable to be an AnimationDrawable; any other
                // drawable type throws ClassCastException here.
                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadingFeedback.getDrawable();
                animationDrawable.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadingFeedback.getDrawable();
                animationDrawable.stop();
                // The indicator is hidden once a page finishes, and nothing here makes it visible
                // again.
                ivLoadingFeedback.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class teardown has run.
        mShowWebView.destroy();
    }
}
