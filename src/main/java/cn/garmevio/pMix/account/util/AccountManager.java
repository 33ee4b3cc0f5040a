/*
 * Keeps the logged-in account in UserPrefs under string keys and turns it into User and UserInfo
 * objects. saveTokens and saveUserInfo write server responses field by field. buildUserSession and
 * buildUserInfo read the same keys back and save the objects to UserTable and UserInfoTable, and
 * refreshUserInfo hands them to UserManager. isLoggedIn needs user_id, accessToken and login_type.
 * checkTokenExpiry uses expireTime to choose between clearSession and requestTokenRefresh, whose
 * reply lands in AccountCallback. The class also caches a blurred background bitmap in static
 * state and wraps a few keyboard calls.
 */
package cn.garmevio.pMix.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.GetUsrInfoBeen;
import cn.garmevio.pMix.account.been.RefreshTokenBeen;
import cn.garmevio.pMix.userdb.UserInfoTable;
import cn.garmevio.pMix.userdb.UserTable;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;
import cn.garmevio.utils.BlurUtil;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import frame.storage.UserPrefs;
import frame.util.BitmapUtils;
import frame.util.ResourceViewUtils;
import frame.view.blurkit.BlurHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountManager extends ApiActions {

    /**
     * Request code passed to UserActivity.startForResult in openUserActivity.
     */
    public static final int LOGIN_REQUEST_CODE = 17;

    /**
     * Shared counter; AccountCallback.logoutAndClear resets it to 0 through setRequestCount.
     */
    public static AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Cached result of getBlurBackground, kept until clearBackground nulls it.
     */
    public static Bitmap blurBackground;

    public static String pendingAccount = null;
    /**
     * When non-empty, getBlurBackground decodes this path instead of the default drawable;
     * changing it has no effect while a bitmap is cached.
     */
    public static String bgPicPath;

    public static void showNetworkError(final Context context) {


        // The context must be an Activity, and nothing is shown once it is finishing.
        if (!((Activity) context).isFinishing()) {
            TipDialog dialog = TipDialog.createDialog(context, TipDialog.MODE_TWO);
            dialog.setMessage(context.getResources().getString(R.string.bad_network_tip));
            dialog.show();
        }
    }

    public static void notifyNetworkError(final Context context) {

        showNetworkError(context);
    }


    public static void openUserActivity(Context context) {
        Activity activity = (Activity) context;
        // Captures the current screen and a blurred copy of it and passes both to UserActivity;
        // the result returns under LOGIN_REQUEST_CODE (17).
        Bitmap bm = BitmapUtils.captureView(activity.getWindow().getDecorView());
        UserActivity.startForResult(activity, bm, BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, 0.2f), "PERFECT_TAG", true, LOGIN_REQUEST_CODE);

    }

    public static void requestTokenRefresh(Context context) {
        String userId = UserPrefs.getString(context, "user_id");
        String refreshToken = UserPrefs.getString(context, "refreshToken");


        // The stored user_id must be a numeric string, since Long.parseLong requires it.
        String refreshTokenParam = RequestParam.refreshTokenParam(Long.parseLong(userId), refreshToken);

        AccountCallback accountCallback = new AccountCallback(context);
        // The "refresh_token" tag routes the reply to that branch of AccountCallback.success or
        // failure.
        HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, refreshTokenParam, accountCallback, "refresh_token");
    }

    public static void saveUserInfo(Context context, GetUsrInfoBeen usrInfoBeen) {
        // A null context or bean writes nothing. Numbers are stored as strings through
        // String.valueOf, e.g. zoneNum 86 becomes "86", and buildUserInfo reads them back as
        // strings.
        if (context == null || usrInfoBeen == null) return;
        UserPrefs.putString(context, "nickName", usrInfoBeen.getNickname());
        UserPrefs.putString(context, "head_icon_url", usrInfoBeen.getUserIcon());
        UserPrefs.putString(context, "sex", usrInfoBeen.getSex());
        UserPrefs.putString(context, "mobile", usrInfoBeen.getMobile());
        UserPrefs.putString(context, "zone_num", String.valueOf(usrInfoBeen.getZoneNum()));
        UserPrefs.putString(context, "signature", usrInfoBeen.getSignature());
        UserPrefs.putString(context, "birth_year", String.valueOf(usrInfoBeen.getBirthdayYear()));
        UserPrefs.putString(context, "birth_month", String.valueOf(usrInfoBeen.getBirthdayMonth()));
        UserPrefs.putString(context, "birth_day", String.valueOf(usrInfoBeen.getBirthdayDay()));
        UserPrefs.putString(context, "location_id", String.valueOf(usrInfoBeen.getLocationId()));
        UserPrefs.putString(context, "free_credit", String.valueOf(usrInfoBeen.getFreeCredit()));
        UserPrefs.putString(context, "last_login_time", String.valueOf(usrInfoBeen.getLastLoginTime()));
        UserPrefs.putString(context, "register_time", String.valueOf(usrInfoBeen.getRegTime()));


        // A single commit after all the puts, as in saveTokens and logoutAndClear.
        UserPrefs.getInstance().commit(context);

    }


    public static void saveTokens(Context context, RefreshTokenBeen refreshTokenBeen) {
        if (context == null || refreshTokenBeen == null) return;
        // user_id is overwritten with the id in the refresh response. The expireTime stored here
        // is what checkTokenExpiry compares with the clock in seconds.
        UserPrefs.putString(context, "user_id", String.valueOf((refreshTokenBeen.getUserId())));
        UserPrefs.putString(context, "accessToken", refreshTokenBeen.getAccessToken());
        UserPrefs.putString(context, "refreshToken", refreshTokenBeen.getRefreshToken());
        UserPrefs.putString(context, "expireTime", String.valueOf(refreshTokenBeen.getExpireTime()));
        UserPrefs.putString(context, "appId", String.valueOf(refreshTokenBeen.getAppId()));
        UserPrefs.putString(context, "addTime", String.valueOf(refreshTokenBeen.getAddTime()));
        UserPrefs.putString(context, "updateTime", String.valueOf(refreshTokenBeen.getUpdateTime()));

        UserPrefs.getInstance().commit(context);
    }

    public static String getLoginType(Context context) {
        String loginType = UserPrefs.getString(context, "login_type");
        // An empty or missing type counts as "login_type_app", the same value checkLoginExpired
        // exempts.
        return TextUtils.isEmpty(loginType) ? "login_type_app" : loginType;
    }

    public static Bitmap getBlurBackground(Context mContext) {
        // Lookup order is the cached bitmap, then bgPicPath, then R.drawable.main_pic_bg1. A null
        // decode is cached as null, so the next call tries again.
        if (blurBackground != null) return blurBackground;
        if (!TextUtils.isEmpty(bgPicPath)) {
            blurBackground = decodeBlurredBitmap(mContext, bgPicPath);
            return blurBackground;
        }
        blurBackground = decodeBlurredBitmap(mContext, R.drawable.main_pic_bg1);
        return blurBackground;
    }

    public static void clearBackground() {
        blurBackground = null;
    }

    /**
     * src is either a path string or a drawable resource id, as the two callers pass.
     */
    private static Bitmap decodeBlurredBitmap(Context mContext, Object src) {
        Bitmap decoded = Utils.DecodeImage(mContext, src, 0, -1, -1, -1);
        if (decoded != null) {
            // The blur works on a mutable ARGB_8888 copy. The decoded source is recycled unless
            // the blur handed back that same object, so the caller owns only the returned bitmap.
            Bitmap dst = decoded.copy(Bitmap.Config.ARGB_8888, true);
            dst = BlurUtil.sBlurEffectOrder(mContext, dst, 25, ResourceViewUtils.getColor(mContext, R.color.login_glass), 1);

            if (dst != decoded) {
                decoded.recycle();
            }
            return dst;
        }
        return null;
    }


    public static void hideKeyboard(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is skipped when the input method reports that it is inactive.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static void focusAndShowKeyboard(Context context, EditText view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open; focus is
        // requested first so the view receives the input.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public static boolean isInputMethodActive(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive();
    }


    public static UserInfo buildUserInfo(Context context) {
        String userId = UserPrefs.getString(context, "user_id");
        String zoneNum = UserPrefs.getString(context, "zone_num");
        String mobile = UserPrefs.getString(context, "mobile");
        String nickName = UserPrefs.getString(context, "nickName");
        String iconUrl = UserPrefs.getString(context, "head_icon_url");
        String sex = UserPrefs.getString(context, "sex");
        String birthYear = UserPrefs.getString(context, "birth_year");
        String birthMonth = UserPrefs.getString(context, "birth_month");
        String birthDay = UserPrefs.getString(context, "birth_day");
        String signature = UserPrefs.getString(context, "signature");
        String locationId = UserPrefs.getString(context, "location_id");

        String registerTime = UserPrefs.getString(context, "register_time");

        // Returns null and writes nothing when no user_id is stored; otherwise the built UserInfo
        // is also saved to UserInfoTable.
        if (!TextUtils.isEmpty(userId)) {
            UserInfo usr = new UserInfo();
            usr.setUserId(Integer.valueOf(userId));
            usr.setNickname(nickName);
            usr.setIcon(iconUrl);
            usr.setSex(sex);
            usr.setMobile(mobile);
            usr.setAreaCode(zoneNum);
            usr.setSignature(signature);
            usr.setBirthYear(birthYear);
            usr.setBirthMonth(birthMonth);
            usr.setBirthDay(birthDay);
            usr.setLocationId(locationId);
            // Stored in seconds, kept in milliseconds
            usr.setRegisterTime(registerTime == null ? 0 : Integer.valueOf(registerTime) * 1000L);

            UserInfoTable.getInstance().saveUserInfo(usr);
            return usr;
        }
        return null;
    }

    public static User buildUserSession(Context context) {
        String userId = UserPrefs.getString(context, "user_id");
        String accessToken = UserPrefs.getString(context, "accessToken");
        String refreshToken = UserPrefs.getString(context, "refreshToken");
        String expireTime = UserPrefs.getString(context, "expireTime");

        String appId = UserPrefs.getString(context, "appId");
        String addTime = UserPrefs.getString(context, "addTime");

        // Both user_id and accessToken are required. appId and addTime fall back to 0 when absent,
        // and the saved User goes to UserTable.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
            User user = new User();
            user.setUserId(Long.parseLong(userId));
            user.setAccessToken(accessToken);
            user.setExpireTime(Long.parseLong(expireTime));
            user.setRefreshToken(refreshToken);
            user.setAppId(appId == null ? 0 : Integer.parseInt(appId));
            user.setAddTime(addTime == null ? 0 : Long.parseLong(addTime));

            UserTable.getInstance().saveUser(user);

            return user;
        }
        return null;
    }


    public static boolean isLoggedIn(Context context) {
        String userId = UserPrefs.getString(context, "user_id");
        String accessToken = UserPrefs.getString(context, "accessToken");
        String loginType = UserPrefs.getString(context, "login_type");

        // All three keys must be non-empty; for example, stored tokens with no login_type count as
        // logged out.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(loginType);
    }

    public static void refreshUserInfo(Context context) {
        // Both builders run, and each saves to its table, before the check; UserManager is updated
        // only when both objects were built.
        User user = buildUserSession(context);
        UserInfo info = buildUserInfo(context);
        if (user != null && info != null) {
            UserManager.getInstance().setUserData(user, info);
        }
    }

    public static void checkTokenExpiry(Context context) {
        if (!isLoggedIn(context)) return;
        String expireTime = UserPrefs.getString(context, "expireTime");
        // Without a stored expiry, nothing happens.
        if (TextUtils.isEmpty(expireTime)) return;
        // expireTime is in seconds, like now. The threshold is 172800 s: with 200000 s left the
        // session is kept through clearSession, and with 100000 s left a refresh is requested.
        long now = System.currentTimeMillis() / 1000;
        // Refresh only when the token expires within two days
        boolean isTwoDaysBefore = Long.parseLong(expireTime) - now > 2 * 24 * 3600;


        if (isTwoDaysBefore) {
            clearSession(context);
        } else {
            AccountManager.requestTokenRefresh(context);
        }
    }

    public static void clearSession(Context context) {

        String userId = UserPrefs.getString(context, "user_id");
        String accessToken = UserPrefs.getString(context, "accessToken");
    }


    public static String[] getSessionCredentials(Context context) {
        if (!isLoggedIn(context)) {
            return null;
        }
        // Returns {user_id, accessToken} in that order, or null when isLoggedIn fails.
        String[] credentials = new String[2];
        String userId = UserPrefs.getString(context, "user_id");
        String accessToken = UserPrefs.getString(context, "accessToken");

        credentials[0] = userId;
        credentials[1] = accessToken;
        return credentials;
    }

    public static String getSessionValue(Context context, String key) {
        // Reads any UserPrefs key directly, with no login check.
        return UserPrefs.getString(context, key);
    }

    public static boolean isChinaLocale(Context context) {
        // Uses the country code of the configuration locale; only "CN" counts, and the language is
        // ignored.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if (country.equals("CN")) {
            return true;
        }
        return false;
    }

    public static boolean hasMobileBound(Context context) {

        String mobile = UserPrefs.getString(context, "mobile");
        // A stored mobile needs at least two characters: "1" counts as unbound and "12" as bound.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites the shared counter atomically.
     */
    public static void setRequestCount(int count) {
        requestCount.set(count);
    }

    public static int getRequestCount() {
        return requestCount.get();
    }

}
