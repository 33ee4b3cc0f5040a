/*
 * Drives a profile-completion screen where the user supplies an avatar and a nickname before the
 * hosting activity finishes. createContentView inflates and binds the layout, records the page
 * entry and loads the avatar from headUrl, so setHeadUrl must be called first. It then registers
 * the fragment as a Validator on UserActivity and attaches the nickname watcher. While the user
 * types, the watcher truncates and filters the nickname, strips spaces, and enables the next
 * button only while text is present. submit checks the avatar, the nickname and the activity's
 * canSubmit, then sends the nickname update; userInfoListener finishes the activity with the
 * result on code 0.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import frame.toast.ToastUtils;
import frame.util.StringUtil;

/**
 * 完善资料界面
 */
public class UserPerfectFragment extends FrameFragment implements Validator {
    private static final String TAG = "UserPerfectFragment";

    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_nickname)
    EditText etNickName;
    @BindView(R.id.btn_next)
    RelativeLayout btnNext;
    @BindView(R.id.ll_warning)
    LinearLayout llWaring;
    @BindView(R.id.tv_warning_msg)
    TextView rvWaringMsg;

    /**
     * Avatar address supplied through setHeadUrl; initViews loads it only when it is non-empty,
     * and submit refuses to continue while it is empty.
     */
    private String headUrl;
    /**
     * Recomputed in afterTextChanged after every change to the nickname box, including rewrites
     * made by the watcher itself, and drives btnNext's enabled state.
     */
    private boolean hasNickName;
    /**
     * Set by the watcher from the result of the latest stripSpaces pass; showWarning reads it
     * together with the other two flags to decide whether the warning strip is shown.
     */
    private boolean hasSpaceWarning;
    private boolean hasInvalidInput;
    private boolean hasOtherWarning;

    private void reportPageEnter() {
        StatisticsManager.getInstance().recordAction("完善资料页");
    }

    /**
     * Runs after ButterKnife.bind, because etNickName is null until binding; registering as a
     * Validator lets the activity call isValid later.
     */
    private void bindNickNameWatcher() {
        ((UserActivity) getActivity()).addValidator(this);
        etNickName.addTextChangedListener(nickNameWatcher);
    }

    private void initViews() {

        // Glide decodes the address as a Bitmap and hands it to the anonymous target, where
        // BitmapChecker.check runs on it before it is shown in ivHead.
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(getContext()).load(headUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            Bitmap bitmap = BitmapChecker.check(resource);
                            ivHead.setImageBitmap(bitmap);
                        }

                    });
        }
        // On a fresh instance hasNickName is still false, so the next button starts disabled until
        // afterTextChanged sees text.
        btnNext.setEnabled(hasNickName);
        etNickName.setFocusable(true);
        etNickName.setFocusableInTouchMode(true);
        etNickName.requestFocus();
    }

    /**
     * Checks run in order: avatar, then nickname, then the activity's canSubmit. The first failure
     * returns without sending anything, and only the first two failures show a tip.
     */
    private void submit() {

        String nickname = etNickName.getText().toString();
        if (TextUtils.isEmpty(headUrl)) {
            ((UserActivity) getActivity()).showTip("请上传头像");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ((UserActivity) getActivity()).showTip("请输入昵称");
            return;
        }
        if (!((UserActivity) getActivity()).canSubmit()) {
            return;
        }

        // A null cached UserInfo leaves nothing to update, so the user is told to log in again and
        // no request is sent.
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info == null) {
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
            return;
        }
        info.setNickname(nickname);
        User user = UserManager.getInstance().getAccount();
        // The listener is registered before the update is sent, so the reply is caught even if it
        // arrives at once. It removes itself on its first callback, and onDestroy removes it as
        // well.
        UserManager.getInstance().addUserInfoListener(userInfoListener);
        UserInfoUpdater.getInstance().updateUserInfo(info, user.getAccessToken(), user.getRefreshToken(), UserInfoUpdater.FLAG_NICKNAME);
        // A stored status callback is fired once and then cleared from UserManager, so the same
        // callback does not run again on a later submit.
        Validator statusCallback = UserManager.getInstance().getStatusCallback();
        if (statusCallback != null) {
            statusCallback.isValid();
            UserManager.getInstance().setStatusCallback(null);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy: ");
        // Besides logging, this records a page view, detaches the fragment from the activity's
        // list and unregisters userInfoListener, so a late reply is not delivered to this
        // fragment.
        StatisticsManager.getInstance().recordPageView("完善资料页");
        ((UserActivity) getActivity()).removeFragment(this);
        UserManager.getInstance().removeUserInfoListener(userInfoListener);
    }

    @OnClick({R.id.rl_head, R.id.btn_next, R.id.iv_photo})
    public void onViewClicked(View view) {
        // Tapping the avatar row asks the activity to show the fragment registered as USER_HEAD.
        // The next button runs submit.
        switch (view.getId()) {
            case R.id.rl_head:

                ((UserActivity) getActivity()).showFragment("USER_HEAD", true);
                break;
            case R.id.btn_next:
                LogUtils.log(TAG, "onViewClicked:btn_next ");
                submit();

                break;
        }
    }

    @Override
    protected void createContentView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The view is inflated without attaching it to container and handed to FrameFragment
        // through setRootView. Binding must precede initViews and bindNickNameWatcher because both
        // use bound views.
        View v = inflater.inflate(
                R.layout.user_fragment_perfect,
                container,
                false);
        setRootView(v);
        LogUtils.log(TAG, "onBaseCreateView: ");
        ButterKnife.bind(this, v);
        reportPageEnter();
        initViews();
        bindNickNameWatcher();
    }


    /**
     * Each user edit goes through three passes: truncation to 16 by StringUtil.truncate,
     * StringUtil.filter, and space removal. A pass that rewrites the text calls setText, which
     * fires onTextChanged again. handleChange is cleared first, so that nested call skips the
     * passes.
     */
    private TextWatcher nickNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: typing a space into "ab" gives "a b". stripSpaces rewrites it to "ab", the
            // nested callback from setText sees handleChange false and does nothing, and
            // hasSpaceWarning becomes true, so the space message is shown.
            if (this.handleChange) {
                truncateToLength(etNickName, 16);
                filterInput(etNickName);
                boolean hassp = stripSpaces(etNickName);
                hasSpaceWarning = hassp;
                showWarning(hassp, getResources().getString(R.string.user_nick_have_space));
            }
            // This is reset after every callback, so only the single nested call right after a
            // rewrite is skipped, and the next pass's rewrite is guarded in the same way.
            this.handleChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also runs for the watcher's own rewrites, so the button state follows the text
            // after truncation, filtering and space removal.
            hasNickName = !TextUtils.isEmpty(etNickName.getText().toString());
            btnNext.setEnabled(hasNickName);
        }

        // 为 false 时跳过由代码自身 setText 引起的那次回调
        private boolean handleChange = true;

        // Removes every plain space character and returns whether one was found; other whitespace
        // is kept. Example: "ab c" with the cursor at 3, just after a typed space, gives cursor 2
        // and "abc", so the cursor lands where the space was.
        private boolean stripSpaces(EditText et) {
            String itemtext = et.getText().toString();
            boolean r = !TextUtils.isEmpty(itemtext) && itemtext.contains(" ");
            if (r) {
                this.handleChange = false;
                String newtext = itemtext.replace(" ", "");
                int cursor = et.getSelectionStart() - 1; //获取光标的位置
                et.setText(newtext);
                // setSelection beyond the text would be out of range, so the position is clamped
                // to the new length, and to 0 when the cursor was at the start.
                if (cursor > newtext.length()) { //对设置后的text做修正处理
                    cursor = newtext.length();
                }
                if (cursor < 0) {
                    cursor = 0;
                }
                et.setSelection(cursor); //保证修改之后,光标在删除前的位置上
            }
            return r;
        }

        /**
         * 截取数据
         */
        private void truncateToLength(EditText et, int size) {
            // StringUtil.truncate decides how the limit is measured. When its result differs, the
            // text is replaced and the cursor moves one back, clamped. Example: 17 characters with
            // the cursor at 17 give 16 characters with the cursor at 16.
            String itemtext = et.getText().toString();
            String newtext = StringUtil.truncate(itemtext, size);
            if (!(itemtext).equals(newtext)) {
                this.handleChange = false;
                int cursor = et.getSelectionStart() - 1;
                et.setText(newtext);
                if (cursor > newtext.length()) { //对设置后的text做修正处理
                    cursor = newtext.length();
                }
                if (cursor < 0) {
                    cursor = 0;
                }
                et.setSelection(cursor); //保证修改之后,光标在删除前的位置上
            }
        }

        private void filterInput(EditText et) {
            String itemtext = et.getText().toString();
            // The field is rewritten only when StringUtil.filter changes the text; the cursor is
            // placed by the same minus-one-and-clamp rule as the other passes.
            String newtext = StringUtil.filter(itemtext);
            if (!itemtext.equals(newtext)) {
                this.handleChange = false;
                int cursor = et.getSelectionStart() - 1; //获取光标的位置
                et.setText(newtext);
                if (cursor > newtext.length()) { //对设置后的text做修正处理
                    cursor = newtext.length();
                }
                if (cursor < 0) {
                    cursor = 0;
                }
                et.setSelection(cursor); //保证修改之后,光标在删除前的位置上
            }
        }
    };


    /**
     * initViews reads headUrl only once, so the avatar is loaded only if this is called before the
     * content view is created; a later call affects only submit's check.
     */
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * 移除当前界面并退出登录
     * @return 总是 true
     */
    @Override
    public boolean isValid() {
        ((UserActivity) getActivity()).removeFragment(this);
        ((UserActivity) getActivity()).handleBack();
        ((UserActivity) getActivity()).refreshFragments();
        // Logout runs after the fragment has been removed and the activity has handled back and
        // refreshed its fragments.
        UserManager.getInstance().logout();
        return true;
    }

    /**
     * Visibility depends only on the three flags; show only decides whether msg replaces the
     * current text. Example: after a stripped space, both are true and the strip shows the space
     * message. A later edit with no space hides it unless another flag is set.
     */
    private void showWarning(boolean show, String msg) {
        boolean invalidFlag = hasSpaceWarning || hasInvalidInput || hasOtherWarning;
        if (invalidFlag) {
            llWaring.setVisibility(View.VISIBLE);
            if (show) {
                rvWaringMsg.setText(msg);
            }
        } else {
            llWaring.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply to submit's update. It unregisters itself at once and posts the UI work to
     * the main handler, skipping it when the fragment has no activity. Code 0 returns the info as
     * RESULT_OK under EXTRA_COMPLETE_USERINFO and finishes; any other code shows a toast and
     * leaves the form open for another try.
     */
    UserInfoListener userInfoListener = new UserInfoListener() {
        @Override
        public void onUserInfoChanged(final int code, UserInfo info) {
            UserManager.getInstance().removeUserInfoListener(this);
            CoreApplication.getInstance().mainHandler.post(() -> {
                if (null == getActivity()) {
                    return;
                }
                if (code == 0) {
                    Intent ii = new Intent();
                    ii.putExtra(UserManager.EXTRA_COMPLETE_USERINFO, info);
                    getActivity().setResult(Activity.RESULT_OK, ii);
                    getActivity().finish();
                } else {
                    ToastUtils.show(getContext(), "提交用户信息异常，请重新提交");
                }
            });
        }
    };
}
