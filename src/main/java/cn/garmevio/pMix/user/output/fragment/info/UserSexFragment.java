/*
 * Lets the user pick male or female and saves the choice as the profile's sex. createContentView
 * binds the views, then loadUserSex reads the cached UserInfo from UserManager, turns its sex
 * string into the selectedSex code and ticks the matching row. Tapping either row only moves the
 * tick. Tapping tv_update runs submitSex, which writes the chosen string into the UserInfo, asks
 * UserInfoUpdater to send it with FLAG_SEX, swaps the form for a loading animation and registers
 * this fragment as a listener. The result arrives in onUserInfoChanged.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.LogUtils;

import frame.toast.ToastUtils;

public class UserSexFragment extends FrameFragment implements UserInfoListener {


    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_sex_man)
    TextView tvSexMan;
    @BindView(R.id.iv_choose_man)
    ImageView ivChooseMan;
    @BindView(R.id.tv_sex_woman)
    TextView tvSexWoman;
    @BindView(R.id.iv_choose_woman)
    ImageView ivChooseWoman;

    @BindView(R.id.rl_middle)
    RelativeLayout rlMiddle;
    @BindView(R.id.ll_load_anim)
    LinearLayout llLoadAnim;
    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;
    // 0 未选择 1 男 2 女
    private int selectedSex;


    /**
     * 加载用户的性别信息
     */
    private void loadUserSex() {
        // When no profile is cached, the toast is shown but setSexSelection still runs with the
        // current selectedSex, which on first load is 0, so both ticks are cleared.
        UserInfo currentUser = UserManager.getInstance().getUserInfo();
        if (currentUser != null) {
            selectedSex = parseSex(currentUser.getSex());
        } else {
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
        }
        setSexSelection(selectedSex);
    }

    /**
     * 显示编辑按钮
     */
    private void showUpdateButton() {
        tvUpdate.setVisibility(View.VISIBLE);
    }


    /**
     * 提交用户选择的性别
     */
    private void submitSex() {
        LogUtils.log("UserSexFragment", "updateSex: ");
        // Returns before changing anything when UserActivity reports no network; the cast throws
        // ClassCastException if the host is not a UserActivity.
        if (!((UserActivity) getActivity()).checkNetwork()) {
            return;
        }
        // Disabled so a second tap cannot resubmit; the null-profile return below and
        // onUserInfoChanged enable it again.
        tvUpdate.setEnabled(false);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {   // 异常处理
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
            tvUpdate.setEnabled(true);
            return;
        }
        // Turns the code back into the strings parseSex accepts; code 0 sends an empty string.
        String sex = "";
        if (selectedSex == 1) sex = "男";
        else if (selectedSex == 2) sex = "女";
        userInfo.setSex(sex);
        User account = UserManager.getInstance().getAccount();
        UserInfoUpdater.getInstance().updateUserInfo(userInfo, account.getAccessToken(), account.getRefreshToken(), UserInfoUpdater.FLAG_SEX);
        showLoading(true);
        // 监听更新好的用户信息
        UserManager.getInstance().addUserInfoListener(this);
    }

    /**
     * ButterKnife.bind must run before loadUserSex, since setSexSelection uses the bound
     * ImageViews.
     */
    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 填充层
        View rootView = inflater.inflate(R.layout.user_fragment_sex, container, false);
        setRootView(rootView);
        // 注解
        ButterKnife.bind(this, rootView);
        // 初始化用户的性别
        loadUserSex();
        // 显示编辑按钮
        showUpdateButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregistered here, in case the fragment is destroyed before any reply arrives.
        UserManager.getInstance().removeUserInfoListener(this);
    }

    @OnClick({R.id.rl_man, R.id.rl_woman, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_man:
                LogUtils.log("UserSexFragment", "onViewClicked: " + 0);
                setSexSelection(1);
                break;
            case R.id.rl_woman:
                LogUtils.log("UserSexFragment", "onViewClicked: " + 1);
                setSexSelection(2);
                break;
            case R.id.tv_update:
                submitSex();
                break;
        }

    }


    /**
     * 设置用户的性别
     */
    private void setSexSelection(int sexCode){
        // Stores the code first, so submitSex sends the choice tapped last; codes other than 0, 1
        // and 2 are stored but change no icon.
        selectedSex = sexCode;
        switch (sexCode){
            case 0:
                ivChooseMan.setImageBitmap(null);
                ivChooseWoman.setImageBitmap(null);
                break;
            case 1:
                ivChooseMan.setImageResource(R.drawable.user_icon_select_choose);
                ivChooseWoman.setImageBitmap(null);
                break;
            case 2:
                ivChooseMan.setImageBitmap(null);
                ivChooseWoman.setImageResource(R.drawable.user_icon_select_choose);
                break;
        }
    }

    /**
     * 将性别从String转换为int
     *
     * @param sexString 用户信息的性别
     */
    private int parseSex(String sexString) {
        // Only exact text counts: "男" gives 1 and "女" gives 2; null, empty or any other text gives
        // 0.
        if (!TextUtils.isEmpty(sexString)) {
            if ("男".equals(sexString)) return 1;
            else if ("女".equals(sexString)) return 2;
        }
        return 0;
    }


    /**
     * 显示加载界面
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            rlMiddle.setVisibility(View.GONE);
            llLoadAnim.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivLoadImg.getDrawable()).start();
        } else {
            rlMiddle.setVisibility(View.VISIBLE);
            llLoadAnim.setVisibility(View.GONE);
            ((AnimationDrawable) ivLoadImg.getDrawable()).stop();
        }

    }

    @Override
    public void onUserInfoChanged(int code, UserInfo userInfo) {
        // Unregisters on the first reply, then posts the UI work to the main handler so it runs on
        // the main thread.
        UserManager.getInstance().removeUserInfoListener(this);
        CoreApplication.getInstance().mainHandler.post(() -> {
            tvUpdate.setEnabled(true);
            // Code 0 is success, and handleBack leaves the screen; any other code restores the
            // form, and if the user is no longer logged in the activity is finished.
            if (code == 0) {
                ((UserActivity) getActivity()).handleBack();
            } else {
                showLoading(false);
                if (!UserManager.getInstance().isLoggedIn()) {    // 用户已登出，关闭当前界面
                    Activity activity = getActivity();
                    if (activity != null) activity.finish();
                }
            }
        });
    }


}
