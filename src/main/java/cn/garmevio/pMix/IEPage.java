package cn.garmevio.pMix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.AppMarket.AppMarketLayout;
import cn.garmevio.AppMarket.BottomAdvBar;
import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.TengXunBlog;
import cn.garmevio.blogcore.WeiXinBlog;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.MyBitmapFactoryV2;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import my.Share.Share;
import my.Share.ShareSendBlog;
import my.Share.WebViewActivity;

/**
 * Layout is built in code rather than inflated, so every constructor funnels into initialize and
 * the three constructors behave the same.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class IEPage extends RelativeLayout implements IPage{

    // Request code for the file chooser; onActivityResult_2 uses it to tell an upload result apart
    // from the blog authorization results.
    public final static int FILECHOOSER_RESULTCODE = 1;

    // View ids assigned in code so RelativeLayout rules can refer to siblings, for example the
    // title image is placed RIGHT_OF ID_BTN_RETURN.
    private final static int ID_LAYOUT_TOPBAR = 11;
    private final static int ID_BTN_RETURN = 12;
    private final static int ID_PROBAR_BAR = 13;
    private final static int ID_BTN_CLOSE = 14;

    private ImageView mTitleView;
    private WebView mWebView;
    private ImageButton mBtnReturn;
    private ImageButton mBtnClose;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private BottomAdvBar advBar;
    private LinearLayout advLayout;

    // Spinner dialog shared by downloadImage and the per-platform send steps; each step dismisses
    // and nulls it before replacing it so only one is on screen.
    public ProgressDialog mProgressDialog;

    // Pending WebView upload callback set by openFileChooser and completed exactly once in
    // onActivityResult_2, which then clears it.
    public ValueCallback<Uri> mUploadMessage;

    // Chooses how the page closes: true finishes the hosting Activity, false asks
    // MainActivity.main to remove this page as a popup.
    private boolean mParentIsActivity = false;

    // Blog helpers are created lazily on the first share to their platform and released in
    // onClose.
    private SinaBlog mSina;
    private TengXunBlog mQQ;
    private WeiXinBlog mWeiXin;
    private QzoneBlog2 mQzone;

    public IEPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public IEPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public IEPage(Context context) {
        super(context);
        initialize(context);
    }

    // Builds the view tree top to bottom: title bar, progress strip, WebView with weight 1 so it
    // takes the leftover height, then an initially hidden ad strip.
    private void initialize(Context context)
    {
        // Blog configuration is initialised before any view is built so later share calls find it
        // ready.
        Share.initBlogConfig();

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        this.addView(mainLayout, linearParams);

        // The top bar is a RelativeLayout so the background image, back button, title image,
        // centred title and close button can overlap.
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout topBarlayout = new RelativeLayout(context);
        mainLayout.addView(topBarlayout, linearParams);
        topBarlayout.setId(ID_LAYOUT_TOPBAR);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView mImgTitleBarBg = new ImageView(context);
        mImgTitleBarBg.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.example_bg));
        mImgTitleBarBg.setBackgroundDrawable(bmDrawable);
        topBarlayout.addView(mImgTitleBarBg, rParams);

        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBtnReturn = new ImageButton(context);
        mBtnReturn.setButtonImage(R.drawable.exampleback_out, R.drawable.exampleback_over);
        topBarlayout.addView(mBtnReturn, rParams);
        // Back goes through WebView history first and leaves the page only when there is nothing
        // left to go back to; this cast requires the page to be hosted by an Activity context.
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mWebView.canGoBack())
                {
                    mWebView.goBack();
                }
                else
                {
                    Activity act = (Activity)getContext();
                    act.onBackPressed();
                }
            }
        });
        mBtnReturn.setId(ID_BTN_RETURN);

        rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.RIGHT_OF, ID_BTN_RETURN);
        rParams.leftMargin = Utils.getRealPixel(1);
        mTitleView = new ImageView(context);
        mTitleView.setScaleType(ImageView.ScaleType.FIT_XY);
        topBarlayout.addView(mTitleView, rParams);
        mTitleView.setImageResource(R.drawable.page_titile_bg);

        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The filter caps any title set through setTitle at 10 characters, because TextView
        // applies its input filters to setText too.
        mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        topBarlayout.addView(mTitle, rParams);


        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rParams.rightMargin = Utils.getRealPixel2(10);
        mBtnClose = new ImageButton(context);
        mBtnClose.setBackgroundResource(R.drawable.next_a);
        topBarlayout.addView(mBtnClose, rParams);
        // Uses the same close rule as parseCommand, driven by mParentIsActivity.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!mParentIsActivity) {
                    MainActivity.main.closePopupPage(IEPage.this);
                }
                else{
                    Activity act = (Activity)getContext();
                    act.finish();
                }
            }
        });
        mBtnClose.setId(ID_BTN_CLOSE);

        // The close button starts hidden; nothing here makes it visible again.
        mBtnClose.setVisibility(View.GONE);
        // The horizontal progress strip is 0 to 100 to match WebChromeClient progress values and
        // stays hidden until a load reports progress below 100.
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(5));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setMinimumHeight(3);
        mProgressBar.setId(ID_PROBAR_BAR);
        mainLayout.addView(mProgressBar, linearParams);
        mProgressBar.setVisibility(View.GONE);

        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearParams.weight = 1.0f;
        mWebView = new WebView(context);
        WebSettings webSettings = mWebView.getSettings();

        // Cache and database directories are private app directories; the app cache is capped at
        // 20971520 bytes, which is 20 MiB.
        String appCacheDir = context.getDir("iecache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheMaxSize(20971520);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setJavaScriptEnabled(true); // 可用JS
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String databasePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDatabaseEnabled(true);

        // Form data and passwords are stored by the WebView, and single-column layout reflows text
        // to the view width.
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Layer type is set by name through Utils, so the WebView renders in software.
        Utils.setLayerType(mWebView, "LAYER_TYPE_SOFTWARE");
        mWebView.setWebViewClient(new WebViewImpl());
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setVerticalScrollBarEnabled(false);
        // Any download the page starts is not fetched here but handed to the system as a VIEW
        // intent for the URL.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        mainLayout.addView(mWebView, linearParams);
        // Ad strip height scales with screen width at 100/640; for a 1080-pixel-wide screen that
        // is 108000 / 640 = 168 pixels after integer division.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100 * Utils.getScreenW() /640);
        advLayout = new LinearLayout(context);
        advLayout.setVisibility(View.GONE);
        mainLayout.addView(advLayout, llParams);
    }

    // Called after every finished page load, so each load creates a fresh BottomAdvBar whose
    // callback decides whether the strip is shown.
    public void checkAdStates() {
        advBar = new BottomAdvBar(getContext());
        advBar.setOnCallBackListener(mCallBack);
        advBar.initialize();
    }

    // Receives the ad bar's show or hide decision; it does nothing when advBar is already null, so
    // a late callback after hiding is ignored.
    public AppMarketLayout.AdViewCallBack mCallBack = new AppMarketLayout.AdViewCallBack() {
        @Override
        public void onShowAdView(boolean isTrue) {
            // On show, the strip's old children are removed before the current bar is added, so
            // repeated loads never stack several bars.
            if (advBar != null){
                if (isTrue){
                    if (advLayout != null){
                        advLayout.removeAllViews();
                        advLayout.addView(advBar);
                        advLayout.setVisibility(VISIBLE);
                    }
                } else{
                    // On hide, the strip is collapsed and the bar reference dropped, so later
                    // callbacks for it are ignored.
                    advLayout.setVisibility(GONE);
                    advBar = null;
                }
            }
        }
    };

    // Returns null once onClose has run, as do the other WebView accessors' targets.
    public WebView getWebView()
    {
        return mWebView;
    }

    public void loadUrl(String url)
    {
        mWebView.loadUrl(url);
    }

    // The text passes through the 10-character length filter set in initialize.
    public void setTitle(String resId)
    {
        mTitle.setText(resId);
    }

    public void setOwnerFlag(boolean isActivity)
    {
        mParentIsActivity = isActivity;
    }

    private void parseCommand(String command)
    {
        if(command != null)
        {
            String instruction = null;
            ArrayList<String> args = new ArrayList<>();

            // The instruction begins 3 characters after "://"; without "://" no instruction is
            // found and nothing is done later.
            int pos = command.indexOf("://");
            if(pos != -1)
            {
                pos += 3;
                int pos1 = command.indexOf("/", pos);
                if(pos1 == -1)
                {
                    pos1 = command.indexOf("?", pos);
                }
                if(pos1 == -1)
                {
                    pos1 = command.length();
                }
                instruction = command.substring(pos, pos1);
            }
            // The query is taken from the first "?" anywhere in the string and split on "&" with
            // no decoding; decoding happens later in shareTo.
            pos = command.indexOf("?");
            if(pos != -1)
            {
                String params = command.substring(pos + 1);
                if(params != null)
                {
                    String[] arr = params.split("&");
                    for(int i = 0; i < arr.length; i++)
                    {
                        args.add(arr[i]);
                    }
                }
            }
            // Nothing runs unless an instruction was found and MainActivity.main exists.
            if((instruction != null) && (MainActivity.main != null))
            {
                // Every instruction except "action_bindpoco" and "action_share" closes the page;
                // those two leave it open, and only "action_share" does further work here.
                if((!instruction.equals("action_bindpoco")) && (!instruction.equals("action_share")))
                {
                    if(!mParentIsActivity) {
                        MainActivity.main.closePopupPage(this);
                    }
                    else{
                        Activity act = (Activity)getContext();
                        act.finish();
                    }
                }
                // Sharing needs at least one argument; keys missing from the query stay as empty
                // strings.
                if(instruction.equals("action_share"))
                {
                    if(args.size() > 0)
                    {
                        String content = "";
                        String platform = "";
                        String callbackurl = "";
                        String imgurl = "";
                        String[] pair;
                        for(int i = 0; i < args.size(); i++)
                        {
                            // Each argument must split into exactly two parts on "=", so a value
                            // holding a raw "=" or an argument with no value is skipped; unknown
                            // keys are ignored and a repeated key keeps its last value.
                            pair = args.get(i).split("=");
                            if(pair.length == 2)
                            {
                                if(pair[0].equals("shareplatform"))
                                {
                                    platform = pair[1];
                                }
                                else if(pair[0].equals("sharetxt"))
                                {
                                    content = pair[1];
                                }
                                else if(pair[0].equals("sharelink"))
                                {
                                    callbackurl = pair[1];
                                }
                                else if(pair[0].equals("shareimg"))
                                {
                                    imgurl = pair[1];
                                }
                            }
                        }
                        // The platform key selects the branch in shareTo; an empty or unknown key
                        // matches no branch and nothing is sent.
                        shareTo(platform, content, imgurl, callbackurl);
                    }
                }
            }
        }
    }

    // Decodes the percent-encoded arguments, then for the chosen platform either sends straight
    // away using a stored token or binds the account first and sends in the bind callback. Every
    // path downloads the image to the same local file before sending.
    private void shareTo(String platform, String text, String org_imgurl, String org_callbackurl)
    {
        String decode = null;
        try {
            // Text is decoded as UTF-8; if decoding throws, content stays null and is passed on as
            // null.
            decode = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String content = decode;
        // Image and link URLs use the one-argument decode, which uses the platform default
        // charset.
        final String imgurl = URLDecoder.decode(org_imgurl);
        final String callbackurl = URLDecoder.decode(org_callbackurl);
        // Shared completion handler for the sina and qq paths; it may be called from a worker
        // thread, so it posts to the main looper before touching the dialog or showing a toast.
        final ShareSendBlog.SendBlogListener listener = new ShareSendBlog.SendBlogListener(){
            @Override
            public void onSendFinish(final boolean success, final String errMsg, String weiboID)
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run()
                    {
                        if((mProgressDialog != null) && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if(success)
                        {
                            Toast.makeText(getContext(), "发送完成", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(getContext(), "发送失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        // Single local path reused by every platform; downloadFile writes the image here and the
        // send step reads it back.
        final String img = Utils.getImageFile(getContext());
        // Five platform keys are handled: "sina", "qqzone", "qq", "wxcircle" and "weixin".
        if(platform.equals("sina"))
        {
            if(mSina == null)
            {
                mSina = new SinaBlog(getContext());
            }
            // A stored non-empty token skips binding; the token is set on the helper right before
            // sending.
            if((Configure.getSinaToken() != null) && (Configure.getSinaToken().length() > 0)) {
                downloadImage(imgurl, img, new Runnable() {
                    public void run() {
                        mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送新浪微博中...");
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The dialog is shown on the main thread inside the download callback,
                        // while the network send runs on its own thread and reports through
                        // listener.
                        new Thread(new Runnable() {
                            public void run() {
                                mSina.SetAccessToken(Configure.getSinaToken());
                                String response = mSina.SendMsg(content, img, null, null);
                                if ((response != null) && (response.length() > 0)) {
                                    // A send counts as successful only when a non-empty response
                                    // came back and LAST_ERROR equals 12289; an empty or null
                                    // response always reports failure.
                                    listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
                                } else {
                                    listener.onSendFinish(false, null, null);
                                }
                            }
                        }).start();
                    }
                });
            } else {
                // Without a token, binding is tried through SSO first; on success the account
                // fields are saved and the same download-then-send sequence runs.
                mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
                    @Override
                    public void success(String accessToken, String expiresIn, String uid, String userName, String nickName) {

                        // Save time is stored in whole seconds since the epoch; token secret and
                        // refresh token are stored as empty strings.
                        String saveTime = String.valueOf(System.currentTimeMillis() / 1000);

                        Configure.setSinaId(uid);
                        Configure.setSinaToken(accessToken);
                        Configure.setSinaSaveTime(saveTime);
                        Configure.setSinaTokenSecret("");
                        Configure.setSinaUserName(userName);
                        Configure.setSinaWeiboUserNick(nickName);
                        Configure.setSinaRefreshToken("");
                        Configure.setSinaExpiresIn(expiresIn);
                        Configure.setSinaSwitch(true);

                        // The configuration is written to storage before sending, so the token
                        // survives even if the send fails.
                        Configure.saveConfig(getContext());

                        downloadImage(imgurl, img,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送新浪微博中...");
                                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        new Thread(new Runnable() {
                                            public void run() {
                                                String response = mSina.SendMsg(content, img, null, null);
                                                if ((response != null) && (response.length() > 0)) {
                                                    listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
                                                } else {
                                                    listener.onSendFinish(false, null, null);
                                                }
                                            }
                                        }).start();
                                    }
                                });
                    }

                    @Override
                    public void fail() {
                        // SSO binding failed: fall back to web authorization
                        Intent it = new Intent(getContext(), WebViewActivity.class);
                        it.putExtra("_BLOG_TYPE_", 1);
                        // The web authorization Activity is started with request code 28792, and
                        // its result reaches mSina only when the host forwards it to
                        // onActivityResult_2.
                        it.putExtra("_BLOG_URL_", mSina.GetAuthorizeUrl2());
                        ((Activity) getContext()).startActivityForResult(it, 28792);
                        // The callback registered here runs once the forwarded authorization
                        // result is processed; it saves the account the same way as the SSO path
                        // and then sends.
                        mSina.setBindSinaCallback(new SinaBlog.BindSinaCallback() {

                            @Override
                            public void success(String accessToken, String expiresIn, String uid, String userName, String nickName) {
                                String saveTime = String.valueOf(System.currentTimeMillis() / 1000);

                                Configure.setSinaId(uid);
                                Configure.setSinaToken(accessToken);
                                Configure.setSinaSaveTime(saveTime);
                                Configure.setSinaTokenSecret("");
                                Configure.setSinaUserName(userName);
                                Configure.setSinaWeiboUserNick(nickName);
                                Configure.setSinaRefreshToken("");
                                Configure.setSinaExpiresIn(expiresIn);
                                Configure.setSinaSwitch(true);

                                Configure.saveConfig(getContext());
                                downloadImage(imgurl, img,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送新浪微博中...");
                                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        String response = mSina.SendMsg(content, img, null, null);
                                                        if ((response != null) && (response.length() > 0)) {
                                                            listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
                                                        } else {
                                                            listener.onSendFinish(false, null, null);
                                                        }
                                                    }
                                                }).start();
                                            }
                                        });
                            }

                            @Override
                            public void fail() {
                                // Binding failure ends the share with a message box and nothing is
                                // sent.
                                Utils.msgBox(getContext(), "绑定新浪微博失败");
                            }
                        });
                    }
                });
            }
        }
        else if(platform.equals("qqzone"))
        {
            if(mQzone == null)
            {
                mQzone = new QzoneBlog2(getContext());
            }
            // The "qqzone" path shows no send dialog of its own after the download; the SDK send
            // reports upload failure through its listener, which shows a toast, while success
            // shows nothing.
            if((Configure.getQzoneAccessToken() != null) && (Configure.getQzoneAccessToken().length() > 0))
            {
                downloadImage(imgurl, img, new Runnable(){
                    public void run()
                    {
                        mQzone.SetAccessToken(Configure.getQzoneAccessToken());
                        mQzone.setOpenId(Configure.getQzoneOpenId());
                        mQzone.SendMsgWithSDK(content, img, "POCO相机", "POCO相机",
                                new QzoneBlog2.SendQzoneListener() {
                            @Override
                            public void uploadFail() {
                                String errMsg = "发送QQ空间失败：errorMsg:上传图片到QQ空间相册失败";

                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void uploadSuccess() {
                            }
                        });
                    }
                });
            }
            else
            {
                // Binding goes through the SDK; on success the token, open id and nickname are
                // saved before the same download-then-send runs.
                mQzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback(){
                    public void success(String accessToken, String expiresIn, String openId, String nickname)
                    {
                        String mQzoneSaveTime = String.valueOf(System.currentTimeMillis() / 1000);
                        Configure.setQzoneAccessToken(accessToken);
                        Configure.setQzoneExpiresIn(expiresIn);
                        Configure.setQzoneOpenId(openId);
                        Configure.setQzoneSaveTime(mQzoneSaveTime);
                        Configure.setQzoneNickName(nickname);
                        Configure.setQzoneSwitch(true);
                        Configure.saveConfig(getContext());

                        downloadImage(imgurl, img, new Runnable(){
                            public void run()
                            {
                                mQzone.SendMsgWithSDK(content, img, "POCO相机", "POCO相机",
                                        new QzoneBlog2.SendQzoneListener() {
                                    @Override
                                    public void uploadFail() {
                                        String errMsg = "发送QQ空间失败：errorMsg:上传图片到QQ空间相册失败";

                                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void uploadSuccess() {
                                    }
                                });
                            }
                        });
                    }

                    public void fail()
                    {
                        // One specific error code gets an explanatory alert with a single OK
                        // button and no click handler; any other code gets a generic message box.
                        switch(mQzone.LAST_ERROR)
                        {
                            case 20496:
                                AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
                                dlg.setTitle("提示");
                                dlg.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
                                dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
                                dlg.show();
                                break;
                            default:
                                Utils.msgBox(getContext(), "绑定QQ空间失败");
                                break;
                        }
                    }
                });
            }
        }
        else if(platform.equals("qq"))
        {
            if(mQQ == null)
            {
                mQQ = new TengXunBlog(getContext());
            }
            // The "qq" path needs both a token and a token secret; if either is missing or empty,
            // web authorization runs instead.
            if((Configure.getQQToken() != null) &&
                    (Configure.getQQToken().length() > 0) &&
                    (Configure.getQQTokenSecret() != null) &&
                    (Configure.getQQTokenSecret().length() > 0))
            {
                downloadImage(imgurl, img, new Runnable() {
                    public void run() {
                        mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送腾讯微博中...");
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // sendToQQWeibo starts its own thread, so the dialog shown just above
                        // stays until listener dismisses it.
                        sendToQQWeibo(Configure.getQQToken(), Configure.getQQOpenId(), content, img, listener);
                    }
                });
            }
            else {
                // Authorization reuses request code 28792; the result is routed to mQQ by
                // onActivityResult_2.
                Intent it = new Intent(getContext(), WebViewActivity.class);
                it.putExtra("_BLOG_TYPE_", 2);
                it.putExtra("_BLOG_URL_", mQQ.GetAuthorizeUrl());

                ((Activity)getContext()).startActivityForResult(it, 28792);
                // On success the open id is saved from uid and the freshly granted token and uid
                // are sent directly rather than re-read from Configure.
                mQQ.setBindQQCallback(new TengXunBlog.BindQQCallback()
                {
                    public void success(final String accessToken, String expiresIn, final String uid, String userName, String userNickName)
                    {
                        String saveTime = String.valueOf(System.currentTimeMillis() / 1000);
                        Configure.setQQOpenId(uid);
                        Configure.setQQToken(accessToken);
                        Configure.setQQSaveTime(saveTime);

                        Configure.setQQUserName(userName);
                        Configure.setQQWeiboUserNick(userNickName);
                        Configure.setQQExpiresIn(expiresIn);
                        Configure.setQQSwitch(true);
                        Configure.saveConfig(getContext());
                        downloadImage(imgurl, img, new Runnable(){
                            public void run()
                            {
                                mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送腾讯微博中...");
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                sendToQQWeibo(accessToken, uid, content, img, listener);
                            }
                        });
                    }

                    public void fail()
                    {
                        Utils.msgBox(getContext(), "绑定腾讯微博失败");
                    }
                });
            }
        }
        else if(platform.equals("wxcircle"))
        {
            if(mWeiXin == null)
            {
                mWeiXin = new WeiXinBlog(getContext());
            }
            // The send is tried only when the messaging app is installed; otherwise a toast is
            // shown and no image is downloaded.
            if(!mWeiXin.isWXAppInstalled())
            {
                Toast.makeText(getContext(), "还没有安装微信，需要安装后才能分享", Toast.LENGTH_LONG).show();
            }
            else {
                // Runs on the main thread after the download, decoding a scaled thumbnail from the
                // local file before sending the link.
                downloadImage(imgurl, img, new Runnable() {
                    public void run() {
                        boolean success;
                        //get bmp
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // The first decode reads only the image size without allocating pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(img, opts);
                        opts.inSampleSize = 1;
                        int org_w = opts.outWidth;
                        int org_h = opts.outHeight;
                        // The larger side picks the sample size: below 300 it stays 1, otherwise
                        // it is side / 150, so a 1200x800 image gets 1200 / 150 = 8 and decodes at
                        // 150x100.
                        int org_size = org_w >= org_h?org_w:org_h;
                        if(org_size >= 300)
                        {
                            opts.inSampleSize = org_size / 150;
                        }
                        // Memory estimate at 4 bytes per pixel, evaluated left to right in int:
                        // for 1200x800 and sample size 8, 1200 / 8 = 150, times 800 = 120000,
                        // divided by 8 = 15000, times 4 = 60000 bytes.
                        long mem_max = (long)(Runtime.getRuntime().maxMemory() * MyBitmapFactoryV2.MEM_SCALE);
                        long mem_require = org_w / opts.inSampleSize * org_h / opts.inSampleSize * 4;
                        if (mem_require > mem_max) {
                            // If the estimate exceeds the allowed share of heap, the sample size
                            // is recomputed as the square root of full-size bytes over the limit,
                            // rounded up, which brings the decoded size to roughly the limit or
                            // below.
                            double p = Math.sqrt(((long)org_w) * ((long)org_h) * 4 / (double) mem_max);
                            opts.inSampleSize = (int) Math.ceil(p);
                        }
                        // Keeps the sample size at least 1 whichever branch set it.
                        if(opts.inSampleSize < 1)
                        {
                            opts.inSampleSize = 1;
                        }
                        opts.inJustDecodeBounds = false;
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap thumb = BitmapFactory.decodeFile(img, opts);

                        // The false flag selects the non-session target; the same flag is passed
                        // to the error toast so a version error names the right feature.
                        success = mWeiXin.sendUrlToWeiXin(callbackurl, content, null, thumb, false);
                        if (!success) {
                            showWeiXinErrorMessage(getContext(), mWeiXin.LAST_ERROR, false);
                        }
                        // The thumbnail is recycled right after sending so its pixels are not held
                        // until the next collection.
                        if (thumb != null && !thumb.isRecycled()) {
                            thumb.recycle();
                            System.gc();
                        }
                    }
                });
            }
        }
        else if(platform.equals("weixin"))
        {
            if(mWeiXin == null)
            {
                mWeiXin = new WeiXinBlog(getContext());
            }
            if(!mWeiXin.isWXAppInstalled())
            {
                Toast.makeText(getContext(), "还没有安装微信，需要安装后才能分享", Toast.LENGTH_LONG).show();
            }
            else {
                downloadImage(imgurl, img, new Runnable() {
                    public void run() {
                        boolean success;
                        //get bmp
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(img, opts);
                        opts.inSampleSize = 1;
                        int org_w = opts.outWidth;
                        int org_h = opts.outHeight;
                        int org_size = org_w >= org_h?org_w:org_h;
                        if(org_size >= 300)
                        {
                            opts.inSampleSize = org_size / 150;
                        }
                        long mem_max = (long)(Runtime.getRuntime().maxMemory() * MyBitmapFactoryV2.MEM_SCALE);
                        long mem_require = org_w / opts.inSampleSize * org_h / opts.inSampleSize * 4;
                        if (mem_require > mem_max) {
                            double p = Math.sqrt(((long)org_w) * ((long)org_h) * 4 / (double) mem_max);
                            opts.inSampleSize = (int) Math.ceil(p);
                        }
                        if(opts.inSampleSize < 1)
                        {
                            opts.inSampleSize = 1;
                        }
                        opts.inJustDecodeBounds = false;
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap thumb = BitmapFactory.decodeFile(img, opts);

                        // Same thumbnail steps as the "wxcircle" branch; only the true flag
                        // differs, selecting the session target and its version message.
                        success = mWeiXin.sendUrlToWeiXin(callbackurl, content, null, thumb, true);
                        if (!success) {
                            showWeiXinErrorMessage(getContext(), mWeiXin.LAST_ERROR, true);
                        }
                        if (thumb != null && !thumb.isRecycled()) {
                            thumb.recycle();
                            System.gc();
                        }
                    }
                });
            }
        }
    }

    // Shows a spinner, fetches imgurl into img on a worker thread, then on the main thread
    // dismisses the spinner and either runs cb or shows a failure toast. cb therefore always runs
    // on the main thread and may show dialogs.
    private void downloadImage(final String imgurl, final String img, final Runnable cb)
    {
        // An older dialog is dismissed first so the new spinner replaces it.
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressDialog.show(IEPage.this.getContext(), "", "发送中...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        new Thread(new Runnable(){
            public void run()
            {
                final boolean ok = downloadFile(imgurl, img);
                // The result is posted to the main looper because dialog and toast calls must run
                // on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run()
                    {
                        if(mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if(ok) {
                            cb.run();
                        }
                        else
                        {
                            Toast.makeText(IEPage.this.getContext(), "图片分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    // Sends text and the local image file on a new thread and reports to listener; with a null or
    // empty token it starts no thread and never calls listener.
    private void sendToQQWeibo(final String token, final String openid, final String content, final String file, final ShareSendBlog.SendBlogListener listener)
    {
        // Success here is any non-empty response, with no LAST_ERROR check; a null listener is
        // allowed and simply gets no report.
        if((token != null) && (!"".equals(token))){
            new Thread(new Runnable(){
                public void run()
                {
                    if(mQQ == null)
                    {
                        mQQ = new TengXunBlog(getContext());
                    }
                    mQQ.SetAccessToken(token);
                    mQQ.SetUID(openid);
                    String response = mQQ.SendMsg(content, file, null, null);
                    // The helper is created here if onClose or nothing else has set it yet.
                    if((response != null) && (response.length() > 0))
                    {
                        if(listener != null)
                        {
                            listener.onSendFinish(true, null, null);
                        }
                    }
                    else {
                        if(listener != null) {
                            listener.onSendFinish(false, null, null);
                        }
                    }
                }
            }).start();
        }
    }

    // Maps a send error code to a toast; the session flag only changes the text for 20498, and any
    // code not listed shows nothing.
    public static void showWeiXinErrorMessage(Context context, int error_code, boolean WXSceneSession) {
        switch (error_code) {
            case 20496:
                Toast.makeText(context, "还没有安装微信，需要安装后才能分享。", Toast.LENGTH_LONG).show();
                break;
            case 20498:
                if (WXSceneSession)
                    Toast.makeText(context, "该功能在微信4.0以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(context, "朋友圈功能在微信4.2以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG).show();
                }
                break;
            case 20499:
                Toast.makeText(context, "缩略图出现问题。", Toast.LENGTH_LONG).show();
                break;
            case 16386:
                Toast.makeText(context, "URL地址出现问题。", Toast.LENGTH_LONG).show();
                break;
            case 20500:
                Toast.makeText(context, "图片不存在，请检查图片路径。", Toast.LENGTH_LONG).show();
        }
    }

    // Downloads url to localfile with a GET and returns true only after an HTTP 200 response; null
    // arguments, other status codes and any exception return false.
    public boolean downloadFile(String url, String localfile) {
        boolean ok = false;
        if((url != null) && (localfile != null)) {
            int contentSize = 0;
            boolean b_exist = false;
            long l_fileSize = 0;
            File tempfile = new File(localfile);
            // The existing file's length is kept so a file already holding the same number of
            // bytes is not fetched again.
            if (tempfile.exists()) {
                b_exist = true;
                l_fileSize = tempfile.length();
            }
            HttpURLConnection con = null;
            try {
                URL _url = new URL(url);
                con = (HttpURLConnection) _url.openConnection();
                con.setRequestMethod("GET");
                // Timeouts are 20 seconds to connect and 30 seconds per read; a timeout throws and
                // is turned into false below.
                con.setConnectTimeout(20000);
                con.setReadTimeout(30000);
                con.setDoInput(true);
                con.connect();
                // Content length is -1 when the server sends no length, which never matches an
                // existing file's length, so the file is downloaded again.
                if (con.getResponseCode() == 200) {
                    contentSize = con.getContentLength();
                    // an existing file of the same size is reused without downloading again
                    if ((!b_exist) || (l_fileSize != contentSize)) {
                        // Data is streamed in 10240-byte chunks straight to the file, overwriting
                        // it; the streams are closed in nested finally blocks even when a read
                        // fails.
                        InputStream is = con.getInputStream();
                        try {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            int l = -1;
                            byte[] buffer = new byte[10240];
                            FileOutputStream fos = new FileOutputStream(localfile);
                            try {
                                while ((l = is.read(buffer, 0, buffer.length)) != -1) {
                                    fos.write(buffer, 0, l);
                                }
                            } finally {
                                fos.close();
                            }
                            bos.close();
                        } finally {
                            is.close();
                        }
                    }
                    // Reached both after a fresh download and when the existing file was reused.
                    ok = true;
                }
            } catch (Exception e) {
                ok = false;
                PLog.out(e.getMessage());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return ok;
    }

    // Returns true after stepping back in WebView history so the caller stops there; false lets
    // the caller handle back itself.
    @Override
    public boolean onBack() {
        boolean result = false;
        if(mWebView.canGoBack())
        {
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    // Destroying the page releases the same resources as closing it; the lifecycle hooks here all
    // return false.
    @Override
    public boolean onDestroy() {
        onClose();
        return false;
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }
    @Override
    public void onRestore() {
    }

    // Handles results the host forwards: the file chooser result completes the upload, and any
    // other request code is offered to every blog helper that exists.
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if(requestCode == FILECHOOSER_RESULTCODE)
        {
            // With no pending upload the chooser result is left unhandled and false is returned.
            if (null == mUploadMessage) return result;

            result = true;
            // A cancelled choice or missing data still completes the callback with null, so the
            // page's upload request is always answered.
            mUploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
            mUploadMessage = null;
        }
        else
        {
            // Each helper receives the result and checks the code itself; 28792 is passed as the
            // code its authorization Activity used.
            if(mSina != null)
            {
                mSina.onActivityResult(requestCode, resultCode, data, 28792);
            }
            if(mQQ != null)
            {
                mQQ.onActivityResult(requestCode, resultCode, data, 28792);
            }
            if(mQzone != null)
            {
                mQzone.onActivityResult(requestCode, resultCode, data);
            }
        }

        return result;
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    // Stops and destroys the WebView and releases every blog helper; after this mWebView is null,
    // so the back button, loadUrl and onBack must not run again.
    @Override
    public void onClose() {
        if(mWebView != null)
        {
            mWebView.stopLoading();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }

        // Each helper's clear methods run before its reference is dropped; mWeiXin only has its
        // reference dropped.
        if(mSina != null)
        {
            mSina.ClearAll();
            mSina.clear();
            mSina = null;
        }
        if(mQQ != null)
        {
            mQQ.ClearAll();
            mQQ.clear();
            mQQ = null;
        }
        if(mQzone != null)
        {
            mQzone.ClearAll();
            mQzone.clear();
            mQzone = null;
        }
        mWeiXin = null;
    }

    // Intercepts custom-scheme links before the WebView tries to load them, and refuses pages with
    // SSL errors.
    private class WebViewImpl extends WebViewClient
    {
        /**
         * Returns true for consumed links so the WebView does not load them; other URLs use the
         * default behaviour.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean result = false;
            PLog.out("shouldOverrideUrlLoading:" + url);
            if(url.startsWith("photomixer://") || url.startsWith("photomixer://"))
            {
                parseCommand(url);
                result = true;
            }
            else if(url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url="))
            {
                String _url = url.substring("userotherbrowser://url=".length());
                try {
                    Uri uri = Uri.parse(_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
                catch (Exception ex)
                {}
                // The link is consumed even when no Activity can open it, since start failures are
                // swallowed above.
                result = true;
            }
            else
            {
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        /**
         * loadUrl calls do not pass through shouldOverrideUrlLoading, so command and external
         * links loaded directly are caught here; the default handler then runs only for ordinary
         * pages.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(url.startsWith("photomixer://") || url.startsWith("photomixer://"))
            {
                parseCommand(url);
            }
            else if(url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url="))
            {
                String _url = url.substring("userotherbrowser://url=".length());
                try {
                    Uri uri = Uri.parse(_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
                catch (Exception ex)
                {}
            }
            else
            {
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * The null check skips work once onClose has destroyed the WebView.
         */
        public void onPageFinished(WebView view, String url)
        {
            if(mWebView != null)
            {
                mWebView.requestFocus();
                // Focus is requested so the page can take keyboard input, and the ad check is
                // repeated after every completed load.
                checkAdStates();
            }
            super.onPageFinished(view, url);
        }
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            PLog.out("onReceivedError:" + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            PLog.out("onReceivedSslError");
            // Cancelling the handler aborts the load of any page whose certificate fails.
            handler.cancel();
        }
    }

    // Drives the progress strip, logs JavaScript dialogs while keeping their default handling, and
    // opens a file chooser when the page asks for an upload.
    private class ChromeClient extends WebChromeClient
    {
        /**
         * Progress below 100 shows and updates the strip; reaching 100 hides it.
         */
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            if(newProgress < 100)
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            else
            {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            PLog.out("onJsAlert:" + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
            PLog.out("onJsConfirm:" + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
            PLog.out("onJsPrompt:" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,JsResult result) {
            PLog.out("onJsBeforeUnload:" + message);
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            PLog.out("onJsTimeout");
            return super.onJsTimeout();
        }

        /**
         * Each openFileChooser overload stores the callback and starts a chooser with
         * FILECHOOSER_RESULTCODE; the choice only arrives if the host forwards the result to
         * onActivityResult_2. This needs an Activity context.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            PLog.out("openFileChooser:" + acceptType);
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            ((Activity)getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
        {
            PLog.out("openFileChooser:" + acceptType);
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            ((Activity)getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * Without an accept type from the page, only images are offered.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            PLog.out("openFileChooser");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            ((Activity)getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
    }
}
