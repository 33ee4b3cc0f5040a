/*
 * Holds the signed-in account, profile, token and id in memory and mirrors the login flag and id
 * into UserSession. At startup clearData, then init, restores a saved session. The profile is
 * fetched at once, or after a connectivity broadcast when offline. Loads go through UserInfoLoader
 * and edits through UserInfoUpdater, each with a callback installed here that updates state and
 * fans results out to the listeners. setUserData and logout are the sign-in and sign-out entry
 * points.
 */
package cn.garmevio.pMix.receiver2;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.AccountCallback;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.listener.LoginStateListener;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.userdb.UserInfoTable;
import cn.garmevio.pMix.userdb.UserTable;
import cn.garmevio.pMix.network2.NetReceiver;
import cn.garmevio.pMix.account.UserInfoLoader;
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.session.UserSession;

import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;

import frame.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a process-wide holder for the account, profile and token. Listeners are called on
 * whichever thread runs the notifying method, each notification going to the listeners registered
 * when it starts, so a listener may remove itself while it is notified.
 */
public class UserManager {
    public static String EXTRA_COMPLETE_USERINFO = "COMPLETE_USEINFO_EXTRA";
    private static UserManager instance;
    private User account;
    private UserInfo userInfo;
    private String token;
    private List<UserInfoListener> userInfoListeners;
    private List<LoginStateListener> loginStateListeners;
    /**
     * Mirrors the flag that setLoggedIn writes to UserSession. init never sets it, so it turns
     * true only after a successful profile fetch or setUserData.
     */
    private boolean loggedIn;
    private SimpleDateFormat dateFormat;
    private long userId;
    private Validator statusCallback;

    /**
     * Package-private so UnregisterReceiverTask can unregister it; only registerNetworkReceiver
     * assigns it.
     */
    NetReceiver networkReceiver;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public User getAccount() {
        return account;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Run at start: drops the account and profile a logout left behind; a signed-in person's stay
     * for init to read.
     */
    public void clearData() {
        if (UserSession.getInstance().isLogin()) {
            return;
        }
        UserTable.getInstance().clearAll();
        UserInfoTable.getInstance().clearAll();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The lookup uses the current userId, which is 0 after logout. The token follows the reloaded
     * account, as in init.
     */
    public void loadAccount() {
        this.account = UserTable.getInstance().getUser(userId);
        setToken(account.getAccessToken());
    }

    /**
     * 清除账号相关
     */
    private void clearAccountCache(Context context) {
        AccountCallback.logoutAndClear(context);
    }


    /**
     * init installs this updater callback on every start, whether or not someone is signed in.
     * Success reports the profile object held here; this callback does not replace it.
     */
    private void registerLoginCallback(Context context) {

        UserInfoUpdater.getInstance().setListener(new UserInfoUpdater.UpdateCallback() {
            @Override
            public void onSuccess(int flags) {
                applyUpdateFlags(flags);
                if (userInfoListeners != null) {
                    for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
                        listener.onUserInfoChanged(UserInfoListener.STATUS_SUCCESS, userInfo);
                    }
                }
            }

            @Override
            public void onFailure(int flags, int code, String message) {
                // Posting to the main handler shows the toast from the main thread, whichever
                // thread delivers the failure.
                CoreApplication.getInstance().mainHandler.post(() -> {
                    ToastUtils.show(CoreApplication.getInstance(), message);
                });

                // Code 2 also wipes the stored account through AccountCallback before the
                // listeners hear of the failure.
                if (code == 2) {
                    clearAccountCache(context);
                }

                if (userInfoListeners != null) {
                    for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
                        listener.onUserInfoChanged(UserInfoListener.STATUS_FAILURE, userInfo);
                    }
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    /**
     * The callback is installed first, and then the fetch starts with the account's id and tokens,
     * so account must be non-null.
     */
    public void refreshUserInfo(Context context) {
        UserInfoLoader.getInstance().setListener(new UserInfoLoader.LoadCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                userInfo = info;
                // setLoggedIn(true) already sends STATUS_SUCCESS to every profile listener, so
                // each successful fetch notifies them twice: once there and once after the save
                // below. It also uploads a login record, and the loginTime of 0 below makes
                // refreshInfo report no login time.
                setLoggedIn(true);
                refreshInfo(userInfo, 0);
                UserInfoTable.getInstance().saveUserInfo(info);
                if (userInfoListeners != null) {
                    for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
                        listener.onUserInfoChanged(UserInfoListener.STATUS_SUCCESS, info);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == 2) {
                    clearAccountCache(context);
                }

                if (userInfoListeners != null) {
                    for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
                        // userInfo can still be null here, for example on the first fetch after
                        // init, which never loads a profile from the table.
                        listener.onUserInfoChanged(UserInfoListener.STATUS_FAILURE, userInfo);
                    }
                }
            }
        });

        UserInfoLoader.getInstance().fetchUserInfo(account.getUserId(), account.getAccessToken(), account.getRefreshToken());
    }


    public Validator getStatusCallback() {
        return statusCallback;
    }

    public void setStatusCallback(Validator statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * For a signed-in session, the id, account and token are restored from UserSession and
     * UserTable. loggedIn stays false until the profile fetch succeeds.
     */
    public void init(Context context) {
        boolean loggedIn = UserSession.getInstance().isLogin();
        registerLoginCallback(context);
        if (loggedIn) {
            userId = UserSession.getInstance().getUserId();
            account = UserTable.getInstance().getUser(userId);
            // This id normally equals the session id, so setUserId skips the session write; for
            // example, session 42 and account 42 store nothing.
            setUserId(account.getUserId());
            setToken(account.getAccessToken());

            if (NetworkUtils.isConnected(context)) {
                refreshUserInfo(context);
            } else {
                registerNetworkReceiver(context);
            }
        }
    }

    private void registerNetworkReceiver(Context context) {
        networkReceiver = new NetReceiver();
        networkReceiver.setListener(new NetReceiver.NetStateListener() {
            @Override
            public void onNetworkChanged(boolean isConnected) {
                if (isConnected) {
                    // Each connected broadcast posts its own task. A later task finds the receiver
                    // already unregistered, catches the IllegalArgumentException and returns, so
                    // only the first task refreshes.
                    CoreApplication.getInstance().mainHandler.post(new UnregisterReceiverTask(UserManager.this, context));
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    public void removeUserInfoListener(UserInfoListener listener) {
        if (userInfoListeners != null) {
            userInfoListeners.remove(listener);
        }
    }

    public long getUserId() {
        return userId;
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        if (loginStateListeners != null) {
            loginStateListeners.remove(listener);
        }
    }

    /**
     * The account and profile are stored before setLoggedIn(true), so the notified listeners and
     * the uploaded login record see the new account; account must be non-null.
     */
    public void setUserData(User account, UserInfo userInfo) {
        this.account = account;
        this.userInfo = userInfo;
        setUserId(account.getUserId());
        setToken(account.getAccessToken());
        setLoggedIn(true);
    }

    /**
     * The flag is written to UserSession first. Then login-state listeners are told, then profile
     * listeners get STATUS_SUCCESS with the current profile, both when logging in and when logging
     * out. A login record is uploaded only when the flag is true.
     */
    public void setLoggedIn(boolean loggedIn) {
        UserSession.getInstance().setLogin(loggedIn);
        this.loggedIn = loggedIn;
        if (loginStateListeners != null) {
            for (LoginStateListener listener : new ArrayList<>(loginStateListeners)) {
                listener.onLoginStateChanged(loggedIn);
            }
        }

        if (userInfoListeners != null) {
            for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
                listener.onUserInfoChanged(UserInfoListener.STATUS_SUCCESS, userInfo);
            }
        }

        if (loggedIn) {
            UserInfoLoader.getInstance().uploadLoginRecord(account);
        }
    }


    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Listeners are told first, while userInfo still holds the departing profile. The stored
     * profile is deleted by the current id before setUserId(0) writes 0 to the session.
     */
    public void logout() {
        // 清除信息
        setLoggedIn(false);
        UserInfoTable.getInstance().deleteUserInfo(userId);
        setUserId(0);
        userInfo = null;
        account = null;
    }

    /**
     * Writes to UserSession only when the id changes; the field is assigned either way.
     */
    private void setUserId(long userId) {
        if (this.userId != userId) {
            UserSession.getInstance().setUserId(userId);
        }
        this.userId = userId;
    }


    /**
     * Each set bit fires one statistics event with that bit's integer resource, checked in the
     * order 8, 4, 2, 1, 0x10, 0x20. For example, flags 0x0A fires bit 8's event, then bit 2's, and
     * flags 0 fires none.
     */
    private void applyUpdateFlags(int flags) {
        // 进行统计
        if ((flags & 8) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改头像));
        }

        if ((flags & 4) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改性别));
        }

        if ((flags & 2) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改昵称));
        }

        if ((flags & 1) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改密码));
        }

        if ((flags & 0x10) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改地区));
        }

        if ((flags & 0x20) != 0) {
            StatisticsManager.getInstance().onIntEvent(CoreApplication.getInstance().getResources().getInteger(R.integer.注册登录_修改生日));
        }
    }



    /**
     * Builds the strings for one detailed statistics record, passing null for anything
     * unavailable. A null userInfo still records an event carrying only the login time, if any.
     */
    public void refreshInfo(UserInfo userInfo, long loginTime) {
        String userId = null;
        String sex = null;
        String birthday = null;
        String mobile = null;
        String loginTimeStr;
        String registerTime = null;

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }

        // loginTime is epoch milliseconds, boxed to a Long and formatted through DateFormat's
        // Number handling. A value of 0 gives null instead of a formatted epoch.
        if (loginTime == 0) {
            loginTimeStr = null;
        } else{
            loginTimeStr = dateFormat.format(loginTime);
        }


        if (userInfo != null) {
            userId = String.valueOf(userInfo.getUserId());
            sex = userInfo.getSex();
            mobile = userInfo.getMobile();
            try{
                // A birth year of "0" leaves birthday null. If building the birthday throws, the
                // exception is logged and birthday stays null, while the other fields are still
                // sent.
                if (!TextUtils.equals(userInfo.getBirthYear(), "0")) {
                    birthday = userInfo.getBirthYear() + "-" + HexUtils.format(Integer.valueOf(userInfo.getBirthMonth())) + "-" +
                                HexUtils.format(Integer.valueOf(userInfo.getBirthDay()));
                }

            } catch (Exception e) {
                LogUtils.error("UserInfoFragment", "refreshInfo: e = " + e);
            }
            registerTime = dateFormat.format(userInfo.getRegisterTime());
        }



        StatisticsManager.getInstance().recordDetailedEvent(userId, sex, birthday, mobile,
                loginTimeStr, registerTime);
    }

    /**
     * The list is created lazily, and a listener already present (by equals) is not added again,
     * so it gets one notification per event.
     */
    public void addUserInfoListener(UserInfoListener userInfoListener) {
        if (userInfoListeners == null) {
            userInfoListeners = new ArrayList<>();
        }

        if (!userInfoListeners.contains(userInfoListener)) {
            userInfoListeners.add(userInfoListener);
        }
    }


    /**
     * Unlike addUserInfoListener, this has no duplicate check, so a listener added twice is
     * notified twice per change until it is removed twice.
     */
    public void addLoginStateListener(LoginStateListener listener) {
        if (loginStateListeners == null) {
            loginStateListeners = new ArrayList<>();
        }
        loginStateListeners.add(listener);
    }
}
