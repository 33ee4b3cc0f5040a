/*
 * Hosts a WebView that shows the recommendation page and turns taps on its links into app launches
 * or browser downloads. initPage binds the views, builds recommendUrl from fixed query parameters
 * and then configures the WebView. When a network is available, the page loads with the default
 * cache mode and a loading animation. Each link URL is decoded, its package name and first
 * embedded URL are extracted, and startOrDownloadApp either launches the installed app or opens
 * the URL in a browser. Without a network, the page loads from cache and a message dialog appears.
 */
package cn.garmevio.pMix.recommend.output;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.AppInfoUtils;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;

import frame.TimingRecord;
import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;
import frame.prefs.AppPrefs;
import frame.toast.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    //推荐链接
    private final static String URL_ZT = "http://recommend.example/index.php?r=wap/recommend/page/index";
    /**
     * Base URL used instead of URL_ZT when AppPrefs reports debug mode. Like URL_ZT, it already
     * holds a query string that initUrl extends.
     */
    private final static String URL_TW = "http://test.recommend.example/zt/web/index.php?r=wap/recommend/page/index";
    @BindView(R.id.iv_recommend_back)
    ImageView ivRecommendBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_recommend)
    WebView webRecommend;
    @BindView(R.id.iv_loading_recommend)
    ImageView ivLoadingRecommend;
    private MessageDialog messageDialog;
    private String recommendUrl ;
    /**
     * Started in onResume, then ended and reported in onStop.
     */
    private TimingRecord timingRecord = new TimingRecord("P320_B01_M86_P01_L1");

    private void handleFragment(Fragment fragment) {
    }

    protected void initViews() {
    }

    private String extractUrl(String content) {
        String templateUrl = null;
        String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            templateUrl = m.group();
            break;
        }
        return templateUrl;
    }

    /**
     * 提取url信息中的包名
     */
    private String extractPackageName(String content) {
        // Matches "pkgname=" followed by two or more dot-joined word segments, then drops the
        // 8-character prefix. "a?pkgname=com.foo.bar&x=1" yields "com.foo.bar". "pkgname=foo" does
        // not match, so the method returns null.
        String packName = null;
        String regex = "pkgname=\\w+([.]\\w+)+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            packName = m.group();
            break;
        }
        LogUtils.debug(RecommendActivity.class.getSimpleName(), "getPackageName: packName = " + packName);
        if (packName != null && packName.length() > 8) {
            return packName.substring(8);
        }
        return packName;
    }

    /**
     * 打开系统浏览器下载资源
     */
    private void openInBrowser(String url) {
        // Any exception from parsing or starting the intent is logged and not thrown. With no
        // browser app, a toast is shown instead.
        if (AppUtil.hasBrowserApp(this)) {
            try {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                LogUtils.error(RecommendActivity.class.getSimpleName(), "showBrowserPath: e = " + e);
            }
        } else {
            ToastUtils.show(this, "手机还没有安装浏览器");
        }
    }

    private void initUrl() {
        // Recorded on every initPage, before the URL is built.
        StatisticsManager.getInstance().recordAction("应用推荐");
        Map<String, String> paramsMap = new HashMap<>();
        // Debug mode sends the fixed version "88.8.8" in place of the real version name.
        paramsMap.put("version", AppPrefs.getInstance().isDebugMode() ? "88.8.8" : AppInfoUtils.getVersionName(this));
        paramsMap.put("os_type", "android");
        paramsMap.put("come_from", "art_camera");
        String urlStr = "";
        // Each entry adds "&key=value", for example "&os_type=android". HashMap iteration order is
        // not fixed, so the order of the three parameters can vary.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            urlStr += ("&" + entry.getKey().toString() + "=" + entry.getValue().toString());
        }
        LogUtils.debug(RecommendActivity.class.getSimpleName(), "initConfig: urlStr = " + urlStr);
        // The base URL already ends in a "?r=..." query, so the leading "&" of urlStr continues
        // that query.
        recommendUrl = AppPrefs.getInstance().isDebugMode() ?  URL_TW + urlStr : URL_ZT + urlStr;
    }

    @Override
    protected void initPage(Bundle bundle) {
        // recommendUrl must be built before initWebView loads it, and ButterKnife must bind before
        // any view is used.
        setContentView(R.layout.recommend_activity);
        ButterKnife.bind(this);
        initUrl();
        initViews();
        initWebView();
        initListeners();
    }

    protected void initListeners() {
        ivRecommendBack.setOnClickListener(this);
    }
    /**
     * 加载web页面
     */
    protected void initWebView() {
        // Opaque dark gray background shown behind the page.
        webRecommend.setBackgroundColor(0xff232323);
        webRecommend.getSettings().setJavaScriptEnabled(true);
        webRecommend.requestFocus();
        //先判断有网冇网
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With a network, normal caching applies, and DOM storage, the database and the app
            // cache are pointed at StorageManager.cacheDir.
            webRecommend.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            LogUtils.debug("SampleShowActivity", "initWebView: 有网");
            //显示加载动画，页面加载完成后隐藏
            ivLoadingRecommend.setVisibility(View.VISIBLE);
            webRecommend.getSettings().setDomStorageEnabled(true);
            webRecommend.getSettings().setDatabaseEnabled(true);
            webRecommend.getSettings().setDatabasePath(StorageManager.cacheDir);
            webRecommend.getSettings().setAppCachePath(StorageManager.cacheDir);
            webRecommend.getSettings().setAppCacheEnabled(true);
            webRecommend.loadUrl(recommendUrl);
            LogUtils.debug(RecommendActivity.class.getSimpleName(), "initWebView: mRecommendUrl = " + recommendUrl);
            webRecommend.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    ((AnimationDrawable) ivLoadingRecommend.getDrawable()).stop();
                    // The loading image is hidden after each finished page load.
                    ivLoadingRecommend.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((AnimationDrawable) ivLoadingRecommend.getDrawable()).start();
                }


                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    // Only errors on the main frame show a dialog; failures of subresources are
                    // ignored.
                    if (webResourceRequest.isForMainFrame()) {
                        showMessageDialog("加载异常");
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        LogUtils.debug(RecommendActivity.class.getSimpleName(), "shouldOverrideUrlLoading: decodeUrl = " + decodeUrl);
                        String packName = extractPackageName(decodeUrl);
                        String appUrl = extractUrl(decodeUrl);
                        startOrDownloadApp(packName, appUrl);
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.error(RecommendActivity.class.getSimpleName(), "shouldOverrideUrlLoading: e = " + e);
                    }
                    return true;
                }
            });
        } else {
            //读取缓存
            webRecommend.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // Without a network, the cached page is preferred and a "no network" dialog is shown.
            webRecommend.loadUrl(recommendUrl);
            showMessageDialog("没有网络");
            LogUtils.debug("SampleShowActivity", "initWebView: 没网");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, and it closes the activity.
        int id = v.getId();
        if (id == R.id.iv_recommend_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Records the page view, then destroys the WebView and dismisses any message dialog.
        super.onDestroy();
        StatisticsManager.getInstance().recordPageView("应用推荐");
        webRecommend.destroy();
        if (messageDialog != null) {
            messageDialog.dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing restarts on every resume and is reported on every stop, so each visible period is
        // measured.
        timingRecord.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        timingRecord.end();
        timingRecord.report();
    }

    /**
     * Starts this activity from the given one and applies a right-in, left-out transition.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent(from, RecommendActivity.class);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.user_anim_in_right, R.anim.anim_out_left);
    }

    public void showMessageDialog(String message) {
        // The dialog is created once and reused; later calls only replace its message.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
        }
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    private void startOrDownloadApp(String packageName, String downloadUrl) {
        LogUtils.debug(RecommendActivity.class.getSimpleName(), "startOrDownloadApp: packageName = " + packageName + " downloadUrl = " + downloadUrl);
        // A null or empty package name goes straight to the browser. getLaunchIntentForPackage
        // returns null when the package has no launch intent, so startActivity throws. The catch
        // then logs the error and opens downloadUrl instead.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            } catch (Exception e) {
                LogUtils.error(RecommendActivity.class.getSimpleName(), "startOrDownloadApp: e = " + e);
                openInBrowser(downloadUrl);
            }
        } else {
            openInBrowser(downloadUrl);
        }
    }
}
