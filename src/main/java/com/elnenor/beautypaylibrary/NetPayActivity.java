/*
 * Hosts a payment page in a WebView. It posts the signed request from the launching Intent to a
 * URL taken from PayConfig and watches page URLs for success, error and card-binding markers.
 * Toolbar and hardware back actions become either history navigation or a quit-confirmation
 * dialog. Results go to netPayListener in PayCallbackManager: success when the page reaches the
 * return URL, cancel when the user confirms quitting. Toolbar colours and the dialog layout follow
 * PayConfig.productType.
 */
package com.elnenor.beautypaylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautypaylibrary.callback.PayCallbackManager;
import com.elnenor.beautypaylibrary.views.DialogFactory;
import com.elnenor.beautypaylibrary.views.JaneDialogFactory;
import com.elnenor.beautypaylibrary.views.PayDialog;
import cn.garmevio.pMix.R;

public class NetPayActivity extends AppCompatActivity {

    private static final String TAG = "NetPayActivity";

    private static final String THEME_JANE = "jane";
    private static final String THEME_BEAUTY_CAMERA = "beauty_camera";

    private TextView titleView;
    private WebView webView;
    private ImageView backButton;
    private RelativeLayout rootLayout, toolbarLayout;
    private String netPayUrl, signedParam;

    private PayDialog dialog;
    //退出对话框的视图
    private View dialogView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_pay);
        //避免应用被回收时，恢复宿主Activity的时候，还能有url
        if (PayConfig.url != null) {
            netPayUrl = PayConfig.useSandbox ? PayConfig.sandboxUrl : PayConfig.url;
        } else if (savedInstanceState != null) {
            netPayUrl = savedInstanceState.getString("netPayUrl");
        }

        // initViews must run first because initTheme and setListeners use the views it looks up.
        initViews();
        initTheme();
        setListeners();
    }

    protected void initViews() {
        webView = findViewById(R.id.webview_net_pay);
        rootLayout = findViewById(R.id.rl_root_ywt);
        toolbarLayout = findViewById(R.id.pay_toolbar_layout);
        titleView = findViewById(R.id.txt_mall_toolbar_title);
        backButton = findViewById(R.id.img_mall_toolbar_back);
    }


    protected void initTheme() {
        titleView.setText("招行一网通");
        // Must be read before setupWebView, which builds the POST body from it; a missing extra
        // yields the body "jsonRequestData=null".
        signedParam = getIntent().getStringExtra("signedParam");
        setupWebView();
        // A null productType makes this String switch throw NullPointerException; any other
        // unlisted value falls to default, which shares the jane branch.
        switch (PayConfig.productType) {
            case THEME_BEAUTY_CAMERA:
                //beauty_camera 主题一网通
                toolbarLayout.setBackgroundColor(Color.WHITE);
                backButton.setBackgroundResource(R.drawable.bm_nav_ic_back);
                titleView.setTextColor(getResources().getColor(R.color.bm_color_333333));
                break;
            default:
            case THEME_JANE:
                //jane 主题一网通
                toolbarLayout.setBackgroundResource(R.drawable.android_bg_90);
                backButton.setBackgroundResource(R.drawable.jane_nav_ic_back);
                titleView.setTextColor(getResources().getColor(R.color.bp_color_ffffff));
                break;
        }
    }


    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // The body is a single form field, encoded with the platform default charset by
        // getBytes().
        String postData = "jsonRequestData=" + signedParam;
        webView.postUrl(netPayUrl, postData.getBytes());

        //界面变化的时候执行的方法 , 比如说点击链接之后。
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This exact match on the return address is the only place success is reported;
                // finishPay follows, and the super result is still returned to the WebView.
                if (url.equals("http://www.shop.example/pay/return.do")) {
                    PayCallbackManager.getInstance().netPayListener.onSuccess();
                    finishPay();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // With the toolbar back button gone on the success page, only the hardware back
                // key remains, and onKeyDown consumes it for this URL.
                if (url.contains("MB_EUserP_PayOK")) { //设置没有后退图标
                    backButton.setVisibility(View.GONE);
                }
            }
        });

    }

    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the error page the button skips WebView history and goes straight to the quit
                // flow; elsewhere it steps back through history and reaches the dialog only when
                // no history is left.
                if (webView.getUrl().contains("MB_EUserP_PayError")) {
                    handleBack();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        handleBack();
                    }
                }
            }
        });
    }

    private void handleBack() {
        // Works as a toggle: a back action while the dialog is showing closes it; otherwise the
        // themed quit dialog opens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            switch (PayConfig.productType) {
                case THEME_BEAUTY_CAMERA:
                    //beauty_camera 主题退出对话框
                    showQuitDialog();
                    break;
                default:
                case THEME_JANE:
                    //jane 主题退出对话框
                    showJaneQuitDialog();
                    break;
            }
        }
    }


    private void showQuitDialog() {
        // Built on first use and kept in the field, so later back actions reuse the same dialog
        // and its bound buttons.
        if (dialog == null) {
            createQuitDialog();
        }
        dialog.show();
    }

    private void createQuitDialog() {
        dialog = new DialogFactory.DialogBuilder()
                .setContext(this)
                .setLayoutId(R.layout.dialog_quit_ywt_bm)
                .setRectId(R.id.layout_quit_netpay_rect)
                .setParent(rootLayout)
                .build();

        bindDialogButtons(dialog);
    }

    private void showJaneQuitDialog() {
        if (dialog == null) {
            createJaneQuitDialog();
        }
        dialog.show(this);
    }

    private void createJaneQuitDialog() {
        dialog = new JaneDialogFactory.JaneDialogBuilder()
                .setContext(this)
                .setLayoutId(R.layout.dialog_quit_ywt_jane)
                .setRectId(R.id.layout_quit_netpay_rect)
                .setParent(rootLayout)
                .build();

        bindDialogButtons(dialog);
    }


    private void bindDialogButtons(final PayDialog payDialog) {
        // Both buttons are looked up in the dialog view, so each dialog layout must contain
        // txt_confirm_dialog and txt_cancel_dialog.
        dialogView = payDialog.getView();
        TextView confirmView = dialogView.findViewById(R.id.txt_confirm_dialog);
        TextView cancelView = dialogView.findViewById(R.id.txt_cancel_dialog);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the quit reports a cancel, not a failure, before finishPay closes the
                // activity.
                if (PayCallbackManager.getInstance().netPayListener != null) {
                    PayCallbackManager.getInstance().netPayListener.onCancel();
                }
                finishPay();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // The WebView is detached from its parent before destroy() and the field is cleared
            // afterwards.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first matching branch wins, and only the back key is handled; other keys go to
        // super. Example: back on a URL containing NP_BindCard with history goes back one page,
        // and with no history it reaches handleBack. On a MB_EUserP_PayOK URL it returns true and
        // does nothing. A NP_PayPwdSign.aspx URL with no history falls to the last branch and
        // opens the dialog.
        String url = webView.getUrl();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_BindCard") &&
                webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserP_PayOK")) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserPay")) {
            handleBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_BindCard") && !webView.canGoBack()) {
            handleBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_PayPwdSign.aspx") && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("MB_EUserP_PayError")) {
            handleBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && url.contains("NP_BindCard")) {
            handleBack();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //内存不足回收该Activity时保存url
        outState.putString("netPayUrl", netPayUrl);
        super.onSaveInstanceState(outState);
    }

    public void finishPay() {
        // After this, later events reach no listener; the cast sets which setListener signature
        // receives the null.
        PayCallbackManager.getInstance().setListener((PayCallbackManager.PayListener) null);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This override and onRestoreInstanceState only delegate to super; the URL is saved by the
        // Bundle-only overload above and restored in onCreate.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
