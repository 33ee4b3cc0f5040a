/*
 * Shows the signed-in user's profile and lets the user edit it, manage the account-deletion
 * request, sign out and check for updates. createContentView binds the views, then initPage and
 * refreshData run in that order: the cached location list must exist before updateInfoViews
 * formats the area. Profile data comes from the local UserInfoTable, and later UserManager change
 * callbacks repaint it on the main handler. The deletion state lives in delAccountStatus. Network
 * callbacks for the status check, the deletion request and its cancellation set it, and the
 * delete-row click reads it. Registrations made in initPage are undone in onDestroy.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.util.AccountCallback;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.userdb.UserInfoTable;
import cn.garmevio.pMix.account.LocationManager2;
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.Location;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;
import cn.garmevio.pMix.user.output.fragment.dlg.LoadingView;
import cn.garmevio.pMix.user.output.fragment.dlg.LogoutDialog;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import frame.storage.UserPrefs;
import frame.toast.ToastUtils;
import cn.garmevio.pMix.update2.UpdateManager;
import frame.view.alpha.AlphaRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a UserInfoListener so profile edits made elsewhere repaint these views, and as a
 * Validator registered on the hosting UserActivity.
 */
public class UserInfoFragment extends FrameFragment implements UserInfoListener,Validator {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_exit_login)
    TextView tvExitLogin;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rl_nickname)
    RelativeLayout rlNickname;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.rl_area)
    RelativeLayout rlArea;
    @BindView(R.id.rl_update_psd)
    RelativeLayout rlUpdatePsd;
    @BindView(R.id.tv_updata)
    TextView tvUpdate;
    @BindView(R.id.rl_update_info)
    RelativeLayout rlUpdataInfo;
    @BindView(R.id.rl_bind_phone)
    AlphaRelativeLayout rlBindPhone;
    @BindView(R.id.iv_head)
    ImageView ivUserHead;
    @BindView(R.id.iv_phone_arr)
    ImageView ivPhoneArr;

    /**
     * Created on the first delete-account click and reused on later clicks; onDestroy dismisses it
     * and drops the reference.
     */
    private LogoutDialog logoutDialog;
    /**
     * Built lazily by initDatePicker on the first birthday click, then reused with a fresh date
     * each time it is shown.
     */
    private TimePickerView datePicker;
    @BindView(R.id.loadview)
    LoadingView mLoadingDlg;

    /**
     * Server-side deletion state as last known here; the delete-row click reads it to choose
     * between submitting a request and cancelling one.
     */
    private @AccountStatus
    int delAccountStatus = AccountStatus.Null;

    @BindView(R.id.rl_del_account)
    AlphaRelativeLayout rlDelAccount;
    @BindView(R.id.tv_del_account)
    TextView tvDelAccount;
    @BindView(R.id.line5)
    View mLine5;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * Filled by initPage before refreshData runs, so formatAddress always receives the list loaded
     * for this fragment.
     */
    private List<Location> locations;

    /**
     * Repaints every profile row from one UserInfo. Both refreshData and change notifications call
     * it, so it must be run on the main thread.
     */
    @SuppressLint("SetTextI18n")
    private void updateInfoViews(UserInfo userInfo) {

        // Loads through the application context, so the request is not bound to this fragment's
        // lifecycle; the bitmap passes through BitmapChecker before display.
        Glide.with(CoreApplication.getInstance())
                .load(userInfo.getIcon()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        Bitmap bm = BitmapChecker.checkBitmap(bitmap);
                        ivUserHead.setImageBitmap(bm);
                    }
                });
        tvNickName.setText(userInfo.getNickname());
        tvSex.setText(userInfo.getSex());

        try {
            // A birth year of "0" means no birthday is stored and shows as blank. Otherwise
            // Integer.valueOf parses month and day, and a null or non-numeric part throws before
            // setText runs. The exception is caught and logged, and the old text stays.
            if (TextUtils.equals(userInfo.getBirthYear(),"0")){
                tvBirthday.setText("");
            }else {
                tvBirthday.setText(userInfo.getBirthYear() + "-" + HexUtils.twoDigits(Integer.valueOf(userInfo.getBirthMonth())) + "-" + HexUtils.twoDigits(Integer.valueOf(userInfo.getBirthDay())));
            }
        }catch (Exception e){
            LogUtils.e("UserInfoFragment","refreshInfo: e = "+e);
        }
        String fullAddress = LocationManager2.getInstance().formatAddress(userInfo.getLocationId(), locations);
        tvArea.setText(fullAddress);

        // With a stored mobile number the password row is shown and the bind row is disabled.
        // Without one the bind row is enabled and shows its arrow, so the user can bind a phone or
        // email.
        String mobile = UsrInfoEntry.getInstance(getContext()).getmMobile();
        if(!TextUtils.isEmpty(mobile)){
            rlUpdatePsd.setVisibility(View.VISIBLE);
            // Falls back to "login_type_app" when no login type is saved. That type hides the bind
            // row completely, while any other type shows the number in it.
            String loginType = UserPrefs.getInstance().getStringOr(getContext(),"login_type","login_type_app");
            if(loginType.equals("login_type_app")){
                mLine5.setVisibility(View.GONE);
                rlBindPhone.setVisibility(View.GONE);
                ivPhoneArr.setVisibility(View.GONE);
                rlBindPhone.setEnabled(false);
            }else {
                tvPhone.setText(mobile);
                ivPhoneArr.setVisibility(View.GONE);
                rlBindPhone.setEnabled(false);
            }
        }else{
            rlUpdatePsd.setVisibility(View.GONE);
            mLine5.setVisibility(View.VISIBLE);
            rlBindPhone.setEnabled(true);
            ivPhoneArr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server whether a deletion request is pending and repaints the delete row to match.
     * The loading view stays up until either callback hides it.
     */
    private void checkDelAccountStatus() {
        mLoadingDlg.show();
        User user = UserManager.getInstance().getAccount();
        String postParams = RequestParam.checkAccountStatus(user.getUserId(), user.getAccessToken());
        HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT_STATUS, postParams, new CallbackListener() {
            @Override
            public void failure(int errorCode, String error, String url) {
                // new Handler() binds to the looper of the thread that delivers the callback, and
                // the UI work runs as a message posted to it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                       if(mLoadingDlg != null){
                           mLoadingDlg.hide();
                       }
                        AccountManager.notifyNetworkError(getContext());
                    }
                });
            }

            @Override
            public void success(JSONObject object, String url) {
                // An empty object sets Null first, but the try block still runs. get returns null,
                // unboxing it throws, and the catch sets Null again.
                if (object.isEmpty()) {
                    delAccountStatus = AccountStatus.Null;
                }

                try {
                    // The cast unboxes an Integer, so a missing or differently typed value throws
                    // and is caught. A status other than 0 or 1 keeps the previous state.
                    int status = (int) object.get("status");
                    if (status == 0) {
                        delAccountStatus = AccountStatus.Apply;
                    } else if (status == 1) {
                        delAccountStatus = AccountStatus.CancelApply;
                    }
                } catch (Exception e) {
                    delAccountStatus = AccountStatus.Null;
                }

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The views are checked before use because the reply can arrive after the
                        // view is gone. The row stays hidden until the first status reply arrives.
                        if (tvDelAccount != null && rlDelAccount != null) {
                            if (delAccountStatus == AccountStatus.Apply) {
                                tvDelAccount.setText(R.string.user_cancel_del_account);
                                tvDelAccount.setTextColor(0xFFFA2626);
                            } else {
                                tvDelAccount.setText(R.string.user_del_account);
                                tvDelAccount.setTextColor(0xFFAAAAAA);
                            }
                            rlDelAccount.setVisibility(View.VISIBLE);
                        }
                        if(mLoadingDlg != null){
                            mLoadingDlg.hide();
                        }
                    }
                });
            }
        }, "checkAccountStatus");
    }

    /**
     * Clears the stored account; the caller finishes the activity afterwards.
     */
    private void logout() {
        AccountCallback.logoutAndClear(getActivity());
    }

    /**
     * Registration here pairs with the removal calls in onDestroy. The cast assumes the host
     * activity is a UserActivity.
     */
    private void initPage() {
        StatisticsManager.getInstance().recordAction("个人资料");
        registerUserInfoListener();
        locations = LocationManager2.getInstance().getLocations(getContext());

        ((UserActivity)getActivity()).addValidator(this);
    }

    /**
     * The picker allows dates from 1 January 1900 up to now. On confirm it writes the date into
     * the cached UserInfo and sends it with FLAG_BIRTHDAY. If the cached info is null, only a
     * toast is shown.
     */
    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar start = Calendar.getInstance();
        start.set(1900, 0, 1); //开始日期，下限
        Calendar end = Calendar.getInstance();//终点为当前系统时间
        datePicker = new TimePickerView.Builder(getContext(), (date, v) -> {//选中事件回调
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo == null) {
                ToastUtils.show(getContext(), "用户信息异常，请重新登录");
                return;
            }
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            userInfo.setBirthYear(String.valueOf(cd.get(Calendar.YEAR)));
            // Calendar.MONTH is zero-based, so picking March gives 2, which is stored as "3".
            userInfo.setBirthMonth(String.valueOf(cd.get(Calendar.MONTH)+1));
            userInfo.setBirthDay(String.valueOf(cd.get(Calendar.DAY_OF_MONTH)));
            User user = UserManager.getInstance().getAccount();
            UserInfoUpdater.getInstance().updateUserInfo(userInfo, user.getAccessToken(), user.getRefreshToken(), UserInfoUpdater.FLAG_BIRTHDAY);
        }).setDate(selectedDate)//系统当前时间
                .setRangDate(start, end)//起始终止年月日确定边界
                .setLayoutRes(R.layout.user_pickerview_custom_time, v -> {
                    // Replaces the picker's default buttons. Finish calls returnData, which fires
                    // the selection callback above, before dismissing; cancel only dismisses.
                    TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                    TextView cancelTv = (TextView) v.findViewById(R.id.iv_cancel);
                    finishTv.setOnClickListener(view -> {
                        datePicker.returnData();
                        datePicker.dismiss();
                    });
                    cancelTv.setOnClickListener(view -> datePicker.dismiss());
                }).setType(new boolean[]{true, true, true, false, false, false})//显示年月日类型
                .isCenterLabel(false).setDividerColor(Color.RED).build();
    }

    private void registerUserInfoListener() {
        UserManager.getInstance().addUserInfoListener(this);
    }

    /**
     * 弹出日期选择器
     */
    private void showDateChoose() {
        // Records the event, then checks that cached profile data exists before anything else, so
        // the picker is never built or shown without it.
        StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_修改生日));
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
            return;
        }
        if (null == datePicker)
            initDatePicker();
        Calendar calendar = Calendar.getInstance();
        try {
            // Presets the picker to the stored birthday. A year of 0 leaves today's date, and a
            // null day falls back to the 1st. If parsing fails partway, the fields already set
            // stay, so the picker can open on a mixed date.
            int birthYear = Integer.valueOf(userInfo.getBirthYear());
            if(birthYear != 0){
                calendar.set(Calendar.YEAR, Integer.valueOf(userInfo.getBirthYear()));
                calendar.set(Calendar.MONTH, Integer.valueOf(userInfo.getBirthMonth()) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(userInfo.getBirthDay() != null ? userInfo.getBirthDay() : "1"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            datePicker.setDate(calendar);
            datePicker.show();
        }catch (Exception e){
            LogUtils.e("UserInfoFragment","showDateChoose: e = "+e);
        }
    }

    private void showDelAccountDialog() {
        // The listener is attached only once, when the dialog is first created.
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(getContext());

            logoutDialog.setListener(new LogoutDialog.LogoutDialogListener() {
                @Override
                public void onSure() {
                    User user = UserManager.getInstance().getAccount();
                    // Submits the deletion request with "0" as the last argument. The success path
                    // records Apply, while delAccount sends "1" and records CancelApply.
                    String postParams = RequestParam.delAccount(user.getUserId(), user.getAccessToken(), "", "0");
                    HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT, postParams, new CallbackListener() {
                        @Override
                        public void failure(int errorCode, String error, String url) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    AccountManager.notifyNetworkError(getContext());
                                }
                            });
                        }

                        @Override
                        public void success(JSONObject object, String url) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The response body is not read; any success callback sets
                                    // Apply and switches the row to the cancel label.
                                    delAccountStatus = AccountStatus.Apply;

                                    if (tvDelAccount != null) {
                                        tvDelAccount.setText(R.string.user_cancel_del_account);
                                        tvDelAccount.setTextColor(0xFFFA2626);
                                    }
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }, "delAccount");
                }

                @Override
                public void onThinkAgain() {

                }
            });

        }

        logoutDialog.show();
    }

    /**
     * Repaints from the local table when a row exists for the current user id. It queries the
     * deletion status in every case, which also shows the loading view.
     */
    public void refreshData() {

        UserInfo userInfo = UserInfoTable.getInstance().getUserInfo(UserManager.getInstance().getUserId());
        if(userInfo != null){
            updateInfoViews(userInfo);
        }
        checkDelAccountStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if(mLoadingDlg != null){
            mLoadingDlg.hide();
        }
        StatisticsManager.getInstance().recordPageView("个人资料");

        ((UserActivity)getActivity()).removeValidator(this);
        UserManager.getInstance().removeUserInfoListener(this);
    }

    /**
     * One handler serves all clickable rows. Several cases cast the host to UserActivity and
     * switch to a named child fragment.
     */
    @OnClick({R.id.rl_head, R.id.rl_nickname, R.id.rl_birthday, R.id.rl_area, R.id.rl_update_psd,
            R.id.tv_exit_login, R.id.rl_update_info, R.id.rl_bind_phone, R.id.rl_del_account, R.id.rl_sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                if (UserManager.getInstance().getAccount() != null){
                    ((UserActivity) getActivity()).showFragment("USER_HEAD", true);
                } else {
                    ToastUtils.show(getContext(), "用户信息异常，请重新登录");
                }
                break;
            case R.id.rl_nickname://修改昵称
                ((UserActivity) getActivity()).showFragment("USER_NICKNAME", true);
                break;
            case R.id.rl_birthday://修改生日日期
                showDateChoose();
                break;
            case R.id.rl_area://选择国家
                ((UserActivity) getActivity()).showFragment("USER_COUNTRY", true);
                break;
            case R.id.rl_sex://选择性别
                ((UserActivity) getActivity()).showFragment("USER_SEX", true);
                break;
            case R.id.rl_update_psd:
                StatisticsManager.getInstance().recordStringRes(R.string.侧栏_个人信息_个人信息页_修改密码);
                ((UserActivity) getActivity()).showFragment("USER_PASSWORD", true);
                break;
            // The account is cleared before the activity finishes.
            case R.id.tv_exit_login:
                StatisticsManager.getInstance().recordStringRes(R.string.侧栏_个人信息_个人信息页_退出登录);
                logout();
                getActivity().finish();
                break;
            case R.id.rl_update_info:{
                //新版本检测
                UpdateManager.getInstance().checkUpdate(getActivity());
            }
            break;
            case R.id.rl_bind_phone: {//绑定手机或邮箱

                LoginActivitySite.openBindActivity(getContext());

            }
            break;
            case R.id.rl_del_account:
                // Null or CancelApply opens the confirmation dialog to submit a request. Apply
                // skips the dialog and cancels the pending request straight away.
                if (delAccountStatus == AccountStatus.Null || delAccountStatus == AccountStatus.CancelApply) {
                    showDelAccountDialog();
                } else {
                    delAccount();
                }
                break;
        }
    }

    /**
     * Cancels a pending deletion request. On success the state becomes CancelApply, so the next
     * click opens the submit dialog again.
     */
    private void delAccount() {
        mLoadingDlg.show();
        User user = UserManager.getInstance().getAccount();
        String postParams = RequestParam.delAccount(user.getUserId(), user.getAccessToken(), "", "1");
        HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT, postParams, new CallbackListener() {
            @Override
            public void failure(int errorCode, String error, String url) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mLoadingDlg != null){
                            mLoadingDlg.hide();
                        }
                        AccountManager.notifyNetworkError(getContext());
                    }
                });
            }

            @Override
            public void success(JSONObject object, String url) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        delAccountStatus = AccountStatus.CancelApply;
                        if (tvDelAccount != null) {
                            tvDelAccount.setText(R.string.user_del_account);
                            tvDelAccount.setTextColor(0xFFAAAAAA);
                        }
                        if(mLoadingDlg != null){
                            mLoadingDlg.hide();
                        }
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "delAccount");
    }

    /**
     * ButterKnife must bind before initPage and refreshData run, because both use the bound views
     * such as mLoadingDlg.
     */
    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.user_fragment_info, container, false);
        setRootView(contentView);
        ButterKnife.bind(this, contentView);

        initPage();
        refreshData();
    }

    /**
     * Apply and CancelApply match the server status values 0 and 1. Null (-1) is only used in this
     * fragment, for an unknown or unreadable status.
     */
    private @interface AccountStatus {
        int Null = -1;
        int Apply = 0;
        int CancelApply = 1;
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm:ss" with Locale.CHINA.
     */
    private String formatDate(Date parse) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(parse);
    }

    @Override
    public void onUserInfoChanged(int changeType, UserInfo userInfo) {
        LogUtils.i("UserInfoFragment", "initUserInfo: userInfo = " + userInfo);

        if (changeType == 0) {
            CoreApplication.getInstance().mainHandler.post(() -> {
                if(userInfo != null && getContext() != null){
                    updateInfoViews(userInfo);
                }
            });
        }else if(changeType == 1){
            if(!UserManager.getInstance().isLoggedIn()){
                Activity activity = getActivity();
                if(activity != null){
                    activity.finish();
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_登录状态返回));
        return false;
    }
}
