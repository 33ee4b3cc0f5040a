/*
 * Runs the change-password screen inside UserActivity. createContentView binds the layout, shows
 * the update button, wires the visibility toggle of each password field and attaches one shared
 * watcher to both fields. The watcher strips spaces and truncates both fields to 20 on any edit.
 * Tapping update checks both lengths, sends the change, shows a loading animation and registers
 * this fragment as the UserInfoListener. onUserInfoChanged then unregisters it and, on the main
 * thread, goes back on success or restores the form on failure.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.PasswordUtil;
import com.elnenor.frame.util.LogUtils;

import frame.util.StringUtil;

public class UserPsdFragment extends FrameFragment implements UserInfoListener {

    @BindView(R.id.tv_update)
    TextView tvUpdate;

    @BindView(R.id.et_old_psd)
    EditText etOldPsd;

    @BindView(R.id.cb_eye_old_psd)
    CheckBox cbEyeOldPsd;

    @BindView(R.id.et_new_psd)
    EditText etNewPsd;

    @BindView(R.id.cb_eye_new_psd)
    CheckBox cbEyeNewPsd;

    @BindView(R.id.rl_middle)
    RelativeLayout rlMiddle;

    @BindView(R.id.ll_warning)
    LinearLayout llWarning;

    @BindView(R.id.tv_warning_msg)
    TextView tvWarningMsg;

    @BindView(R.id.ll_load_anim)
    LinearLayout llLoadAnim;

    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;

    /**
     * One watcher instance serves both fields, so an edit in either field rechecks both.
     */
    private void bindWatchers() {
        etOldPsd.addTextChangedListener(textWatcher);
        etNewPsd.addTextChangedListener(textWatcher);
    }

    private void setupViews() {
        tvUpdate.setVisibility(View.VISIBLE);
        PasswordUtil.bindPasswordToggle(etNewPsd, cbEyeNewPsd);
        PasswordUtil.bindPasswordToggle(etOldPsd, cbEyeOldPsd);
    }

    private void submitPsdChange() {
        String oldPwd = etOldPsd.getText().toString();
        String newPwd = etNewPsd.getText().toString();


        // StringUtil.getLength measures each password, and both must reach 8 or the length warning
        // shows and nothing is sent. Example: old length 10 and new length 7 show the warning.
        int oldLength = StringUtil.getLength(oldPwd);
        int newLength = StringUtil.getLength(newPwd);


        if (oldLength < 8 || newLength < 8) {
            llWarning.setVisibility(View.VISIBLE);
            tvWarningMsg.setText(getResources().getString(R.string.user_psd_min_length));
            return;
        }


        // The button stays disabled from the request until onUserInfoChanged re-enables it on the
        // main thread.
        tvUpdate.setEnabled(false);
        User user = UserManager.getInstance().getAccount();
        UserInfoUpdater.getInstance().changePassword(user.getUserId(), user.getAccessToken(), newPwd, oldPwd, user.getRefreshToken());
        showLoading(true);
        // The fragment listens only while a request is pending; it removes itself on the first
        // reply and again in onDestroy.
        UserManager.getInstance().addUserInfoListener(this);
    }

    @Override
    protected void createContentView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.user_fragment_psd,
                container,
                false);
        setRootView(v);

        // Binding must come before setupViews and bindWatchers, which both use the bound views.
        ButterKnife.bind(this, v);
        setupViews();
        bindWatchers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserManager.getInstance().removeUserInfoListener(this);
    }



    @OnClick({R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update:
                submitPsdChange();
                break;

        }
    }

    /**
     * Shared by both fields. A pass that rewrites a field clears handleChange before setText, so
     * the nested onTextChanged caused by setText only sets the flag back to true.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.log("UserPsdFragment", "beforeTextChanged: start = " + start + " count = " + count + " after =" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are processed on any edit, with spaces stripped before truncation.
            // Example: pasting "pass word" into the new field makes it "password" and shows the
            // space warning. A later edit with no space hides the strip, which also hides any
            // length warning from submitPsdChange.
            if (this.handleChange) {
                LogUtils.log("UserPsdFragment", "afterTextChanged");
                boolean ca = stripSpaces(etOldPsd);
                boolean cb = stripSpaces(etNewPsd);
                truncateToLength(etOldPsd, 20);
                truncateToLength(etNewPsd, 20);
                llWarning.setVisibility((ca || cb) ? View.VISIBLE : View.GONE);
                if (ca || cb) {
                    llWarning.setVisibility(View.VISIBLE);
                    tvWarningMsg.setText(getResources().getString(R.string.user_psd_have_space));
                } else {
                    llWarning.setVisibility(View.GONE);
                }
            }
            this.handleChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {


        }

        // 为 false 时跳过由代码自身 setText 引起的那次回调
        private boolean handleChange = true;

        // Returns whether the field held a plain space and removes them all. The cursor becomes
        // the previous start minus one, clamped to 0 and the new length, so it lands where a
        // just-typed space was.
        private boolean stripSpaces(EditText et) {
            String itemtext = et.getText().toString();
            boolean r = !TextUtils.isEmpty(itemtext) && itemtext.contains(" ");
            if (r) {
                this.handleChange = false;
                String newtext = itemtext.replace(" ", "");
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
            return r;
        }

        /**
         * 截取数据
         */
        private void truncateToLength(EditText et, int size) {
            // The 20 limit is measured by StringUtil.truncate. Example: 21 characters with the
            // cursor at 21 give 20 characters with the cursor at 20.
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
    };

    /**
     * Swaps the form for the loading row and starts or stops the frame animation. ivLoadImg's
     * drawable must be an AnimationDrawable, or the cast throws.
     */
    private void showLoading(boolean show) {
        if (show) {
            rlMiddle.setVisibility(View.GONE);
            llLoadAnim.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadImg.getDrawable();
            animationDrawable.start();
        } else {
            rlMiddle.setVisibility(View.VISIBLE);
            llLoadAnim.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivLoadImg.getDrawable();
            animationDrawable.stop();
        }
    }

    @Override
    public void onUserInfoChanged(final int code, UserInfo info) {


        // Unregistering first means this fragment handles only one reply per request.
        UserManager.getInstance().removeUserInfoListener(this);
        // UI changes are posted to the main handler. When getActivity is null the fragment is
        // detached, and the UI is left alone after the button is re-enabled.
        CoreApplication.getInstance().mainHandler.post(() -> {
            tvUpdate.setEnabled(true);
            LogUtils.log("UserPsdFragment", "userInfoChange: getActivity() = " + getActivity());
            if (null == getActivity()) {
                return;
            }
            // Code 0 lets the activity handle back. Otherwise the form comes back, and if
            // UserManager reports the user is no longer logged in, the activity is finished.
            if (code == 0) {
                ((UserActivity) getActivity()).handleBack();
            } else {
                showLoading(false);
                if (!UserManager.getInstance().isLoggedIn()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }
}
