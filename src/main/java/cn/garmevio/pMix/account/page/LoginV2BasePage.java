/*
 * Base login/register page that keeps shared login state and common behaviour, with many empty
 * hooks for subclasses to override. initPage runs initData, initViews, initListeners and
 * initHandler in that order, so the user entry and the cancel listener exist before views and
 * listeners are built. Cancelling a loading dialog sets cancelled and calls onCancelled. After a
 * token is obtained, postLoginTask fetches the user info on a pool thread, saves it and reports
 * through onLoggedIn or onLoginFailed. showTip shows a shaking error banner that a Timer hides
 * after three seconds through the handler.
 */
package cn.garmevio.pMix.account.page;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.base.ILoginRegister;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.commonView.ErrorTipView;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.AnimUtils;
import cn.garmevio.pMix.account.util.LoadingDialogUtil;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.tianutils.KeyboardWatcher;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import frame.storage.UserPrefs;
import frame.util.ScreenScaleUtils;
import frame.util.ThreadPoolManager;

import cn.garmevio.pMix.account.UserInfoLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginV2BasePage extends IPage implements ILoginRegister {
    protected Context context;
    protected UsrInfoEntry userInfoEntry;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;
    protected FrameLayout frameLayout;
    protected FrameLayout.LayoutParams layoutParams;
    protected KeyboardWatcher dialog;
    protected boolean isLoading;
    protected boolean cancelled; //是否取消登录
    protected boolean paused; //是否暂停
    //region tip error
    protected ErrorTipView errorTipView;
    protected TextView tipText;
    protected Timer timer;
    protected TimerTask timerTask;
    //endregion
    //region 公共参数
    protected float scale;
    protected String phone;
    protected String account;
    protected String verifyCode;
    protected String password;
    protected String countryCode = "86";
    protected Handler handler;
    //endregion
    protected ImageView loadingImage;
    private DialogInterface.OnCancelListener cancelListener;
    protected int stage;

    public LoginV2BasePage(Context context, BaseSite site) {
        super(context, site);
    }

    @Override
    public void resetInput() {

    }

    @Override
    public void initHandler() {
        // Keeps a handler already supplied by setup. A new Handler binds to the calling thread's
        // Looper, so showTip's hide step runs on whichever thread called initPage.
        if (handler == null)
            handler = new Handler();
    }

    @Override
    public void startLoadingAnim() {
        if (loadingImage != null) {
            // Swaps in the loading drawable before spinning it. stopLoadingAnim undoes both steps
            // by clearing the animation and restoring the next icon.
            loadingImage.setImageResource(R.drawable.ic_login2_loading);
            AnimUtils.spinView(loadingImage, 500);
        }
    }

    @Override
    public void refreshViews() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void pausePage() {
        paused = true;
    }

    @Override
    public void stopLoadingAnim() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setImageResource(R.drawable.ic_login_next);
        }
    }

    @Override
    public void onData(HashMap<String, Object> params) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Releases the keyboard watcher after the base page has been torn down.
            dialog.release();
        }
    }

    protected void initPage() {
        // Context must be set first, because initData passes it to UsrInfoEntry.getInstance and
        // showLoading reuses it.
        context = getContext();
        initData();
        initViews();
        initListeners();
        initHandler();
    }

    @Override
    public void resumePage() {
        onResumed();
    }

    @Override
    public void showLoading(String msg) {
        // cancelListener is assigned only in initData, so a loading dialog shown before initPage
        // gets null instead of the cancel hook.
        LoadingDialogUtil.show(context, msg, cancelListener);
    }

    @Override
    public void dismissLoading() {
        if (LoadingDialogUtil.isShowing()) {
            LoadingDialogUtil.dismiss();
        }
    }

    @Override
    public void initData() {
        userInfoEntry = UsrInfoEntry.getInstance(context);
        // Fires when the user dismisses the loading dialog. The cancelled flag is later checked by
        // postLoginTask, so a login that has not started fetching is dropped.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                onCancelled();
            }
        };
    }

    protected void onCancelled() {

    }

    @Override
    public void setup(UsrInfoEntry entry, Handler handler) {
        // Overrides whatever initData or initHandler set if called afterwards. If called before,
        // initHandler keeps this handler.
        this.userInfoEntry = entry;
        this.handler = handler;
    }

    protected void showTip(String text) {
        // The delay is an absolute time rather than a duration. For example, a call at 1,000,000
        // ms schedules the hide for 1,003,000 ms.
        long delay = System.currentTimeMillis() + 3000;
        if (errorTipView.getVisibility() != View.VISIBLE)
            errorTipView.setVisibility(View.VISIBLE);
        tipText.setText(text);
        shake(errorTipView);
        // Cancelling the pending timer restarts the three-second countdown on every new tip. Both
        // fields are nulled here, so the next block always runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so the view change is posted
                    // to the handler. This requires initHandler or setup to have provided a
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // INVISIBLE hides the banner but keeps its layout space, so the
                            // content below does not jump.
                            if (errorTipView.getVisibility() != View.INVISIBLE)
                                errorTipView.setVisibility(View.INVISIBLE);
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                        }
                    });
                }
            };
            timer.schedule(timerTask, new Date(delay));
        }
    }

    protected void shake(View view) {
        // Moves the view right by the scaled 15 and back, twice, within 200 ms, ending at offset 0
        // so repeated shakes do not drift.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0.0f,
                ScreenScaleUtils.scaleFrom1080(15), 0.0f, ScreenScaleUtils.scaleFrom1080(15), 0.0f);
        animator.setDuration(200);
        animator.start();
    }

    protected void onLoggedIn(long userId, String accessToken) {

    }

    protected void onResumed() {

    }

    /** Back leaves the page the way its own back button does (onResumed). */
    @Override
    public void onBack() {
        onResumed();
    }

    public void startLoadingAnimation() {
        startLoadingAnim();
    }

    public void stopLoadingAnimation() {
        stopLoadingAnim();
    }

    protected void onLoginFailed() {
    }

    protected void postLoginTask(long userId, String accessToken) {
        // Holds the user id and token as time and key for use on the pool thread.
        class LoginRunnable implements Runnable {
            long time;
            String key;

            public LoginRunnable(long time, String key) {
                this.time = time;
                this.key = key;
            }

            @Override
            public void run() {
                // cancelled is read only when the runnable starts. A cancel that arrives after
                // fetchUserInfo has begun does not stop the callbacks below.
                if (!cancelled) {
                    //请求个人信息之前必须监听回调结果
                    UserInfoLoader.getInstance().setListener(new UserInfoLoader.LoadCallback() {
                        @Override
                        public void onSuccess(UserInfo info) {

                            // Stores and persists the fetched info before onLoggedIn, so overrides
                            // can read the saved user.
                            userInfoEntry.setUserInfo(info);
                            userInfoEntry.saveToSPFile(context);
                            onLoggedIn(time, key);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            onLoginFailed();
                        }

                    });
                    // The listener is registered on the shared loader instance just above, so each
                    // fetch reports to the most recently set callback.
                    UserInfoLoader.getInstance().fetchUserInfo(time, key, null);
                }
            }
        }

        // Runs the fetch off the calling thread through the normal pool queue.
        ThreadPoolManager.getInstance().executeNormal(new LoginRunnable(userId, accessToken));
    }

    /**
     * Static helper that sends the locally built profile and the stored access token to the update
     * endpoint. Nothing is sent when buildUserInfo returns null.
     */
    public static void updateUserInfo(Context context) {
        UserInfo userInfo = AccountManager.buildUserInfo(context);
        if (userInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("accessToken", UserPrefs.getString(context, "accessToken"));
            params.put("userId", userInfo.getUserId());
            params.put("nickname", userInfo.getNickname());
            params.put("sex", userInfo.getSex());
            params.put("userIcon", userInfo.getIcon());
            params.put("locationId", userInfo.getLocationId());
            params.put("birthdayYear", userInfo.getBirthYear());
            params.put("birthdayMonth", userInfo.getBirthMonth());
            params.put("birthdayDay", userInfo.getBirthDay());
            String upPost = RequestParam.updateUserInfoParam(params);
            // Both callbacks are empty, so the caller never learns whether the update succeeded.
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, upPost, new CallbackListener() {
                @Override
                public void success(JSONObject rs, String msg) {
                }

                @Override
                public void failure(int error, String msg, String cont) {
                }
            }, null);
        }
    }
}
