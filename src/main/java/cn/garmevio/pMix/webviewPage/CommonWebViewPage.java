/*
 * Shows a web page inside a slide-to-close page, with a title bar, a thin loading bar, and a
 * reload placeholder shown while offline. onData reads the URL, inflates the layout, builds the
 * WebView in initViews, then calls refreshWebView, which either loads the URL or shows the
 * placeholder. The clients send some custom-scheme links and all downloads to the external
 * browser, drop links that are not http or ftp, drive the loading bar, and hand file-chooser
 * requests to openFileChooser2, answered through onPageResult. A keyboard watcher moves the
 * WebView's bottom margin, and onClose tears the WebView down.
 */
package cn.garmevio.pMix.webviewPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.page.SlideClosePage;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.webviewPage.site.CommonWebViewSite;
import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.KeyboardWatcher;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.frame.util.FileUtils;

import frame.util.ConnectivityUtils;
import frame.util.ScreenScaleUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class CommonWebViewPage extends SlideClosePage {

    protected String fallbackTitle;

    /**
     * Created in code by initViews rather than inflated; set to null by the delayed teardown in
     * onClose, which is why callbacks check it first.
     */
    private WebView webView;
    private ManProgressBar progressBar;
    private RelativeLayout.LayoutParams webViewParams;
    private String pageUrl;
    private Context context;
    private CommonWebViewSite site;
    private View noNetView;
    private TextView reloadButton;
    private TextView titleView;
    private KeyboardWatcher keyboardHelper;
    /**
     * Keyboard height while the soft keyboard is shown, 0 once it is hidden; applied as the
     * WebView's bottom margin.
     */
    private int bottomOffset;

    private Handler handler = new Handler();

    public static final String WEBVIEW_CACHE_DIR = "webview_cache";
    public static final String WEBVIEW_GPS_DIR = "webview_gps";

    /**
     * The cast means this page works only with a CommonWebViewSite; any other BaseSite subclass
     * throws ClassCastException here.
     */
    public CommonWebViewPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (CommonWebViewSite) site;
    }

    /**
     * Checks connectivity at the moment of the call. Online, the placeholder and loading bar are
     * hidden and pageUrl is loaded again if set. Offline, the WebView is hidden behind the
     * no-network view. Used both for the first load and by the reload button.
     */
    private void refreshWebView() {
        if (ConnectivityUtils.isNetworkConnected(getContext())) {
            noNetView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(pageUrl)) {
                loadPage(pageUrl);
            }
        } else {
            noNetView.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
        }
    }

    /**
     * Steps back in the WebView history only when there is history and the network is up.
     * Otherwise, including when offline with history, it leaves through the site with no share
     * params. The back key, the header back button and slide-to-close all end here.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack() && ConnectivityUtils.isNetworkConnected(context)) {
            webView.goBack();
        } else {
            site.openWithShareParams(null);
        }
    }

    private void initWebView() {
        configWebSettings(webView.getSettings());

        webView.setWebViewClient(new MyWebView.ErrorWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Links with this scheme, in either capitalization, return before super, so the
                // base client never sees their start.
                if (url.startsWith("camhomme://") || url.startsWith("Camhomme://")) {
                    return;
                }
                if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    String s = url.substring(23);
                    AppUtils.openInBrowser(getContext(), s);
                } else {
                    super.onPageStarted(webView, url, bitmap);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    String s = url.substring(23);
                    AppUtils.openInBrowser(getContext(), s);
                    return true;
                } else {
                    // Lower-casing with a fixed locale makes the scheme test case-insensitive, so
                    // "HTTPS:" passes as well as "https:". A "tel:" or "intent:" link starts with
                    // neither prefix and is swallowed by returning true.
                    String lowerCase = url.toLowerCase(Locale.ENGLISH);
                    if (lowerCase.startsWith("http") || lowerCase.startsWith("ftp")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        return true;//过滤不认识的
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives as 0 to 100. Below 100 the bar is shown and filled to
                // newProgress/100; for example, 40 fills 40 percent of its width. At 100 the bar
                // is hidden.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() != VISIBLE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setRate((newProgress * 1.0f) / 100.0f);
                } else {
                    progressBar.setVisibility(GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null) {
                    // The page title replaces the header text only when the site can share;
                    // otherwise the layout's text stays.
                    if (site.canShare()) {
                        titleView.setText(title);
                    }
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the chooser is handled and the callback will be
                // answered later. The base openFileChooser2 is empty, so an answer comes only if a
                // subclass stores the callback, where onPageResult delivers the picked file.
                openFileChooser2(null, filePathCallback);
                return true;
            }

            // These overloads carry no @Override and take the single-Uri callback form; each
            // passes it on with the array callback set to null.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser2(uploadFile, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser2(uploadFile, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser2(uploadFile, null);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                AppUtils.openInBrowser(getContext(), url);
            }
        });
    }

    /**
     * Hook for subclasses; callers pass null for whichever callback form they do not use.
     */
    protected void openFileChooser2(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> filePathCallbacks) {
    }

    @Override
    public void onClose() {
        super.onClose();
        // Loading about:blank and removing the listeners and clients first stops page work and
        // callbacks into this page. The destroy itself runs one second later on the view's queue,
        // and its null check keeps a second onClose within that second from destroying twice.
        if (null != webView) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setOnClickListener(null);
            webView.setOnTouchListener(null);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != webView) {
                        webView.stopLoading();
                        webView.destroyDrawingCache();
                        webView.destroy();
                        webView = null;
                        // Detaches the inflated page layout, including the container the WebView
                        // sat in.
                        removeAllViews();
                    }
                }
            }, 1000);
        }

        if (keyboardHelper != null) {
            keyboardHelper.release();
            // Cleared so that a later initViews, which checks for null, would build a fresh
            // watcher.
            keyboardHelper = null;
        }
    }

    @Override
    protected void onSlideClosed() {
        handleBack();
    }

    private void loadPage(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public static final String KEY_SELECT_PIC_PATH = "key_select_pic_path";

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        // Both request codes are handled alike. The array callback is preferred when both are set,
        // and a missing, empty or nonexistent path skips delivery. Afterwards any callback still
        // pending is answered with null, so a cancelled or failed pick still releases the page's
        // file input. Each callback is cleared after use, so it is never answered twice.
        if (requestCode == 2 || requestCode == 0x69) {
            if (params != null) {
                String path = (String) params.get(KEY_SELECT_PIC_PATH);
                if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {
                    Uri uri = Uri.fromFile(new File(path));
                    if (uri != null) {
                        if (filePathCallbacks != null) {
                            filePathCallbacks.onReceiveValue(new Uri[]{uri});
                            filePathCallbacks = null;
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uri);
                            filePathCallback = null;
                        }
                    }
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }

        super.onPageResult(requestCode, params);
    }

    /**
     * Pending file-chooser callbacks in single-Uri and array form; consumed and cleared in
     * onPageResult.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Wires the header, adds the WebView so it fills its container, and sets up the offline
     * placeholder and the keyboard watcher. Only then does it configure the WebView through
     * initWebView, which needs webView, progressBar and titleView already set.
     */
    private void initViews(View view) {
        TouchActionListener actionListener = new TouchActionListener() {
            @Override
            public void onTouchClick(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.fr_back: {
                        handleBack();
                        break;
                    }
                    // The reload button reruns the connectivity check, so the page loads only once
                    // the network is back.
                    case R.id.tv_reload: {
                        refreshWebView();
                    }
                    break;
                }
            }

            @Override
            public void onTouchDown(View v, MotionEvent event) {

            }

            @Override
            public void onTouchMove(View v, MotionEvent event) {

            }

            @Override
            public void onTouchUp(View v, MotionEvent event) {

            }

            @Override
            public void onTouchCancel(View v, MotionEvent event) {

            }
        };

        FrameLayout backBtn = view.findViewById(R.id.fr_back);
        titleView = view.findViewById(R.id.tv_title);
        backBtn.setOnTouchListener(actionListener);

        RelativeLayout webViewContainer = view.findViewById(R.id.rl_webView_container);

        progressBar = webViewContainer.findViewById(R.id.progressbar);
        webView = new WebView(getContext());
        // Black background when the site can share, white otherwise, matching the title rule in
        // onReceivedTitle.
        webView.setBackgroundColor(site.canShare() ? Color.BLACK : Color.WHITE);
        webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        webViewContainer.addView(webView, webViewParams);

        webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        noNetView = view.findViewById(R.id.ll_no_net);
        reloadButton = noNetView.findViewById(R.id.tv_reload);
        reloadButton.setOnTouchListener(actionListener);
        noNetView.setVisibility(View.GONE);

        // Built only once. Each time the keyboard changes, the listener reads the current layout
        // params back from the WebView. It sets bottomMargin to the keyboard height, or 0 when
        // hidden, and reapplies the params so the WebView ends above the keyboard.
        if (keyboardHelper == null) { // 后面加上bottomMargin
            keyboardHelper = new KeyboardWatcher((Activity) context, this, new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown(KeyboardWatcher watcher) {
                    if (webView != null) {
                        bottomOffset = watcher.getKeyboardHeight();
                        webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                        webViewParams.bottomMargin = bottomOffset;
                        webView.setLayoutParams(webViewParams);
                    }
                }

                @Override
                public void onKeyboardHidden(KeyboardWatcher watcher) {
                    if (webView != null) {
                        bottomOffset = 0;
                        webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                        webViewParams.bottomMargin = bottomOffset;
                        webView.setLayoutParams(webViewParams);
                    }
                }
            });
        }

        initWebView();
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes. The result is always 32 characters,
     * because each of the 16 digest bytes is masked to 0..255 and padded to two digits; for
     * example, 0x0A becomes "0a". On any failure it prints the stack trace and returns null.
     */
    public static String md5(String paramString) {
        String str;
        try {
            MessageDigest complete = MessageDigest.getInstance("MD5");
            complete.update(paramString.getBytes("UTF-8"));
            byte[] arrayOfByte = complete.digest();
            StringBuffer localStringBuffer = new StringBuffer();
            int i;
            for (i = 0; i < arrayOfByte.length; i++) {
                String tempStr = Integer.toHexString(arrayOfByte[i] & 0xFF);
                if (tempStr.length() == 1) {
                    localStringBuffer.append("0").append(tempStr);
                } else {
                    localStringBuffer.append(tempStr);
                }
            }
            str = localStringBuffer.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    /**
     * Protected so subclasses can change the settings. Cache and geolocation data go into
     * app-private directories with the same names as WEBVIEW_CACHE_DIR and WEBVIEW_GPS_DIR, which
     * getDir creates if absent.
     */
    protected void configWebSettings(WebSettings settings) {
        settings.setAppCachePath(getContext().getDir("webview_cache", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationDatabasePath(getContext().getDir("webview_gps", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
    }

    /**
     * Adds the 32 characters of md5(key) to the content bytes in turn, restarting at the first
     * once all 32 are used, then Base64-encodes without line breaks. For 40 content bytes, bytes 0
     * to 31 take key bytes 0 to 31 and bytes 32 to 39 take key bytes 0 to 7. Each sum wraps within
     * a byte, and both strings use the platform default charset.
     */
    public static byte[] encodeWithKey(String key, String content) {
        byte[] mk = md5(key).getBytes();
        byte[] aul = content.getBytes();
        int len1 = aul.length;
        int len2 = mk.length;
        int j = 0;
        for (int i = 0; i < len1; i++) {
            if (j == len2) {
                j = 0;
            }
            aul[i] += mk[j];
            j++;
        }
        return Base64.encode(aul, Base64.NO_WRAP);
    }

    @Override
    public void onData(HashMap<String, Object> params) {
        super.onData(params);
        // The URL arrives under "key_show_url"; without it pageUrl stays unset and refreshWebView
        // loads nothing.
        if (params != null && params.containsKey("key_show_url")) {
            pageUrl = (String) params.get("key_show_url");
        }
        View pageView = LayoutInflater.from(context).inflate(R.layout.page_common_webview, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the whole page is pushed down by the notch height plus 32 units
        // scaled from a 1920 reference.
        if (ScreenUtils.hasNotch) {
            layoutParams.topMargin += ScreenUtils.notchHeight + ScreenScaleUtils.scaleFrom1920(32);
        }
        addView(pageView, layoutParams);
        // initViews must run before refreshWebView, which uses the views it finds.
        initViews(pageView);

        refreshWebView();
    }

    @Override
    public void onBack() {
        handleBack();
    }
}
