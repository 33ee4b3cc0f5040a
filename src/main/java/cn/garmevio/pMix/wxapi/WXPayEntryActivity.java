/*
 * Receives the result of a WeChat payment. The SDK delivers it in an Intent, which this activity
 * passes to an IWXAPI instance, and the SDK then calls onResp on this same object. onResp maps the
 * result code to the success, fail or cancel method of the shared wxListener in
 * PayCallbackManager, then closes the activity. The window is an untitled, transparent frame, so
 * it shows nothing of its own.
 */
package cn.garmevio.pMix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.elnenor.beautypaylibrary.callback.PayCallbackManager;
import com.elnenor.beautypaylibrary.util.Logger2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调通知接口
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(this);
        ViewGroup.LayoutParams containerParams = new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(container, containerParams);
        container.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        Logger2.log(TAG, "onCreate: WX WXPay ");
        // Created once per instance and reused by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, "wxaef5453d7ce68469");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest delivery; otherwise a reused
        // instance would still return the first Intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 5 reach the listener; any other type skips the switch and the
        // activity still closes.
        if (resp.getType() == 5) {
            Logger2.log(TAG, "onResp: errCode = " + resp.errCode + " ; errStr = " + resp.errStr);
            switch (resp.errCode) {
                case 0:
                    //支付成功
                    if (PayCallbackManager.getInstance().wxListener != null) {
                        PayCallbackManager.getInstance().wxListener.onSuccess();
                    }
                    break;
                // Codes -1, -3, -4 and -5 have no body of their own and fall through into default,
                // so each ends in onFail, as does any unlisted code.
                case -1:
                    //签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常
                case -3:
                    //发送失败
                case -4:
                    //认证被否决
                case -5:
                    //不支持错误
                default:
                    //支付失败
                    if (PayCallbackManager.getInstance().wxListener != null) {
                        PayCallbackManager.getInstance().wxListener.onFail();
                    }
                    break;
                // Although it is written after default, -2 still matches this case directly, so a
                // user cancel calls onCancel, not onFail.
                case -2:
                    //用户取消
                    if (PayCallbackManager.getInstance().wxListener != null) {
                        PayCallbackManager.getInstance().wxListener.onCancel();
                    }
                    break;
            }
        }
        // Runs for every response, so the activity closes once any result arrives.
        finish();
    }
}
