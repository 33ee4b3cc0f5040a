/*
 * Shows a feedback web page in a WebView, loading a URL built once from app and device details.
 * initPage inflates the layout, binds the views and calls initConfig to build the URL before
 * initWebView loads it, so this order matters. With a network, a WebChromeClient turns the page's
 * file input into an image-pick intent, and onActivityResult hands the chosen Uri back through the
 * shared filePathCallback field. A WebViewClient drives the loading animation and reports errors
 * through one reused MessageDialog, and onDestroy destroys the WebView and dismisses that dialog.
 */
package cn.garmevio.pMix.main.output.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.receiver2.UserManager;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.AppUtils;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;
import com.mob.tools.utils.ResHelper;

import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;
import frame.prefs.AppPrefs;
import frame.util.GetIpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseActivity {
    /**
     * Full feedback URL assembled by initConfig and loaded by initWebView; it stays null until
     * initConfig has run.
     */
    private String url;
    public static final String FEEDBACK_URL = "https://report.example/index.php?r=report/show/index";//反馈界面正式版
    public static final String FEEDBACK_URL_TW = "http://test.report.example/web/index.php?r=report/show/index";//测试版
    @BindView(R.id.iv_sample_show_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wb_feedback)
    WebView mShowWebView;
    @BindView(R.id.iv_loading_feedback)
    ImageView ivLoadingFeedback;
    /**
     * Uses a plain intent with no extras, because initConfig gathers every parameter itself.
     */
    public static void start(Context context){
        Intent intent=new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }
    private ValueCallback<Uri[]> filePathCallback;//网页选择文件的回调，选择结果返回后清空
    /**
     * Ties the pick intent started in onShowFileChooser to its branch in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK=100;
    /**
     * 获取当前手机系统剩余内存
     */
    private String getAvailMemoryText() {
        // If the service lookup returns null, outInfo keeps its default availMem of 0, so the
        // formatted size of zero is returned instead of failing.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(outInfo);
        }
        // formatFileSize picks a unit and rounds, so the result is a display string rather than a
        // byte count.
        return Formatter.formatFileSize(getBaseContext(), outInfo.availMem);
    }

    private void initConfig() {
        Bundle bundle = new Bundle();
        bundle.putString("appname", "art_camera_android");
        // 应用版本
        bundle.putString("client_ver", AppUtils.getVersionName(CoreApplication.getInstance()));
        // 系统版本
        String osVer = Build.VERSION.RELEASE;
        bundle.putString("os_ver", osVer);
        // 手机可用内存
        String availMemory = getAvailMemoryText();
        bundle.putString("memory", availMemory);
        String fullUrl;
        if (AppPrefs.getInstance().isDebugMode()){
            fullUrl=FEEDBACK_URL_TW;
        }else{
            fullUrl=FEEDBACK_URL;
        }
        // Only appname, client_ver, os_ver and memory go through ResHelper; the other parameters
        // are appended by hand below.
        String param = ResHelper.encodeUrl(bundle);
        // 机型  手机品牌 + 手机型号
        String phoneType = Build.MODEL;
        // The name is trimmed, then spaces, hyphens and slashes become underscores, so " Model
        // A-1/B " becomes "Model_A_1_B".
        String  deviceName = DeviceUtils.getDeviceName().trim().replace("-", "_").replace(" ", "_").replace("/", "_");
        try {
            // If the cleaned name is empty, phone_type falls back to the raw Build.MODEL without
            // URL encoding.
            if (!TextUtils.isEmpty(deviceName)) {
                // URLEncoder turns spaces into '+' and the comma into %2C, so model "X 1" with
                // name "Model_A" gives "X+1%2C+Model_A".
                phoneType = URLEncoder.encode(Build.MODEL + ", " + deviceName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support; if this did throw, phoneType
            // would keep the unencoded Build.MODEL.
            e.printStackTrace();
        }
        // Parameters are joined by plain concatenation, which works because both base URLs already
        // contain a '?' query.
        url = fullUrl + "&" + param
                + "&" + "phone_type" + "=" + phoneType
                + "&" + "os_type=" + "android"
                + "&" + "user_id=" + UserManager.getInstance().getUserId()
                + "&" + "ip=" + GetIpUtil.getIpFromServer(AppPrefs.getInstance().isDebugMode(),CoreApplication.getInstance());
        LogUtils.log("FeedbackActivity","initConfig: loadUrl = "+url);
    }

    private void initListeners() {
        mIvBack.setOnClickListener(view -> finish());
    }

    private void initView() {
        initWebView();
    }
    /**
     * WebView settings and clients are applied only when a network is available at creation.
     * Offline, the cached page is loaded and a message is shown.
     */
    protected void initWebView() {
        mShowWebView.setBackgroundColor(2730);//设置透明色
        mShowWebView.getSettings().setJavaScriptEnabled(true);
        mShowWebView.requestFocus();
        // Connectivity is checked only once, here; the chosen cache mode and clients stay as they
        // are if the network changes while the page is open.
        if (NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//有网络下使用默认缓存模式
            LogUtils.log("SampleShowActivity", "initWebView: 有网");
            // The loading image is made visible here, while its animation is started by
            // onPageStarted and stopped by onPageFinished.
            ivLoadingFeedback.setVisibility(View.VISIBLE);
            mShowWebView.getSettings().setDomStorageEnabled(true);//访问DOM
            mShowWebView.getSettings().setDatabaseEnabled(true);//访问数据库
            mShowWebView.getSettings().setDatabasePath(StorageManager.cacheDir);//设置数据库存储路径
            mShowWebView.getSettings().setAppCachePath(StorageManager.cacheDir);
            mShowWebView.getSettings().setAppCacheEnabled(true);

            mShowWebView.loadUrl(url);
            mShowWebView.setWebChromeClient(new WebChromeClient(){
                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    LogUtils.log("FeedbackActivity", "onShowFileChooser: NewApi ");
                    // A chooser left unanswered would keep the page waiting, so any earlier
                    // callback is cancelled with null before the new one is stored.
                    if (FeedbackActivity.this.filePathCallback != null) {
                        FeedbackActivity.this.filePathCallback.onReceiveValue(null);
                    }
                    FeedbackActivity.this.filePathCallback = filePathCallback;
                    Intent intent;
                    // Only images are offered; fileChooserParams, such as accepted types or
                    // multiple selection, is not consulted.
                    intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK);
                    // Returning true commits to answering filePathCallback later, which
                    // onActivityResult does.
                    return true;
                }
            });
            mShowWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ((AnimationDrawable) ivLoadingFeedback.getDrawable()).stop();
                    ivLoadingFeedback.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((AnimationDrawable) ivLoadingFeedback.getDrawable()).start();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // This can fire for each failed resource, sub-resources included; showMessage
                    // reuses one dialog, so repeated errors only reset its title.
                    showMessage("加载异常");
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书有误时由父类取消加载
                    super.onReceivedSslError(view, handler, error);
                    LogUtils.log("FeedbackActivity", "onReceivedSslError: error = "+error);
                }
            });
        } else {
            mShowWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//无网络下优先使用缓存
            mShowWebView.loadUrl(url);
            showMessage("没有网络");
            LogUtils.log("SampleShowActivity", "initWebView: 没网");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked: a result with no intent or no data yields an empty array
        // instead of a Uri.
        switch (requestCode){
            case REQUEST_CODE_PICK:
                Uri uri=null;
                if(intent != null){
                    uri=intent.getData();
                }
                if(filePathCallback!=null){
                    if(uri==null){
                        filePathCallback.onReceiveValue( new Uri[]{});
                    }else {
                        filePathCallback.onReceiveValue( new Uri[]{uri});
                    }
                    // Clearing the field keeps a later result from answering a callback that has
                    // already received a value.
                    filePathCallback=null;
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy() releases the WebView's internal state, so the view must not be used after this
        // call.
        mShowWebView.destroy();
        // loadingDialog exists only once showMessage has been called, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Views must be inflated and bound before initView and initListeners use them, and
        // initConfig must set url before initWebView loads it.
        setContentView(R.layout.main_activity_feedback);
        ButterKnife.bind(this);
        initConfig();
        initView();
        initListeners();
    }

    private MessageDialog loadingDialog;

    public void showMessage(String msg) {
        // Created lazily and then reused, so every message goes through the same dialog instance.
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
        }
        loadingDialog.setTitle(msg);
        loadingDialog.show();
    }
}
