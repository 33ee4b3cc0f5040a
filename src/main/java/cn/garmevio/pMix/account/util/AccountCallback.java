/*
 * Handles the results of the "get_user_info" and "refresh_token" account requests and performs
 * logout. A user-info failure with either of two codes calls AccountManager.requestTokenRefresh,
 * which posts a request tagged "refresh_token" back to a new AccountCallback. A failed refresh
 * then shows the logout dialog, which wipes the stored account first. Successful responses are
 * parsed with RouteUtils.parseJsonObject and written to UserPrefs only while
 * AccountManager.isLoggedIn holds. The static checkLoginExpired empties working directories and
 * logs out third-party accounts that have no bound mobile number.
 */
package cn.garmevio.pMix.account.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.GetUsrInfoBeen;
import cn.garmevio.pMix.account.been.RefreshTokenBeen;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.m.share.ShareManager;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.frame.util.FileUtils;
import com.alibaba.fastjson.JSONObject;

import frame.storage.StoragePaths;
import frame.storage.UserPrefs;

public class AccountCallback extends ApiActions implements CallbackListener {


    /**
     * Must be an Activity for showLogoutDialog, which casts it.
     */
    public Context context;

    public AccountCallback(Context context) {
        this.context = context;
    }

    /**
     * Clears prefs and commits, then clears the cached user info, the share and user managers and
     * the request counter. The two events are sent last, so their receivers already see the
     * emptied state.
     */
    public static void logoutAndClear(Context cxt) {
        UserPrefs.clearAll(cxt);
        UserPrefs.getInstance().commit(cxt);
        UsrInfoEntry.getInstance(cxt).clearAll();
        ShareManager.getInstance().logout();
        UserManager.getInstance().logout();
        AccountManager.setRequestCount(0);


        EventCenter.sendEvent(32);
        EventCenter.sendEvent(30);

    }

    public void showLogoutDialog() {
        TipDialog tips = TipDialog.createDialog(context, TipDialog.MODE_THIRTEEN);
        tips.setMessage(context.getString(R.string.log_out_msg_tip));
        tips.setListener(new TipDialog.ConfirmListener() {
            @Override
            public void onConfirm(TipDialog dialog) {
                // A non-Activity context fails this cast; the null and destroyed checks keep the
                // call off a dead page.
                Activity activity = (Activity) context;
                if (activity != null && !activity.isDestroyed()) {
                    PageNavigator.getCurrentPage(activity);
                }
            }

            @Override
            public void onCancel(TipDialog dialog) {
            }
        });
        // The account is cleared before the dialog appears, so cancelling still leaves the user
        // logged out; the dialog listener does no clearing itself.
        AccountCallback.logoutAndClear(context);

        tips.show();

    }

    @Override
    public void failure(int code, String message, String tag) {
        // tag must be non-null, and tags other than the two handled here are ignored. Only codes
        // 55953 and 55954 trigger a refresh; any other code is dropped.
        if (tag.equals("get_user_info")) {

            switch (code) {
                case 55953:
                    AccountManager.requestTokenRefresh(context);
                    break;
                case 55954:
                    AccountManager.requestTokenRefresh(context);
                    break;
                default:
                    break;
            }
        } else if (tag.equals("refresh_token")) {


            // Every code, 55955 included, ends in the logout dialog, so any failed refresh logs
            // the user out.
            switch (code) {
                case 55955:
                    showLogoutDialog();
                    break;
                default:
                    showLogoutDialog();
                    break;
            }
        }
    }

    @Override
    public void success(JSONObject jsonObject, String tag) {
        if (tag.equals("get_user_info")) {
            String data = jsonObject.toString();
            GetUsrInfoBeen usrInfoBeen = RouteUtils.parseJsonObject(data, GetUsrInfoBeen.class);
            // Because login is checked first, a response arriving after logoutAndClear is dropped
            // instead of writing profile fields back.
            if (AccountManager.isLoggedIn(context)) {
                AccountManager.saveUserInfo(context, usrInfoBeen);
            }

        } else if (tag.equals("refresh_token")) {
            String data = jsonObject.toString();
            RefreshTokenBeen refreshTokenBeen = RouteUtils.parseJsonObject(data, RefreshTokenBeen.class);
            if (AccountManager.isLoggedIn(context)) {
                // The new tokens, user_id included, replace the stored ones before clearSession
                // runs.
                AccountManager.saveTokens(context, refreshTokenBeen);
                AccountManager.clearSession(context);
            }
        }
    }

    /**
     * Deletes the whitespace directory and empties four working directories, then logs out a
     * third-party login that lacks a bound mobile number.
     */
    public static void checkLoginExpired(Context context) {
        // Clean up the working directories before checking the login state
        FileUtils.deleteFile(StoragePaths.getWhitespaceDir());
        FileUtils.clearDir(StoragePaths.getEditDir(), false);
        FileUtils.clearDir(StoragePaths.getProcessDir(), false);
        FileUtils.clearDir(StoragePaths.getVideoDir(), false);
        FileUtils.clearDir(StoragePaths.getSocialDir(), false);

        if (AccountManager.isLoggedIn(context)) {
            // isLoggedIn has just required login_type to be non-empty, so the account is logged
            // out exactly when its type differs from "login_type_app" and hasMobileBound is false.
            String loginType = UserPrefs.getString(context, "login_type");

            // Third-party logins without a bound mobile number are logged out
            if (!TextUtils.isEmpty(loginType) && !loginType.equals("login_type_app")
                    && !AccountManager.hasMobileBound(context)) {
                logoutAndClear(context);
            }
        }
    }

}
