/*
 * Lets the user edit a nickname and submit it. createContentView inflates the layout and fills the
 * EditText from UserManager; only after that does it attach a TextWatcher, which passes each edit
 * through StringUtils.truncate with limit 16, removes invalid characters and spaces, and shows a
 * warning when spaces were removed. Tapping tv_update validates the text, writes it into the
 * UserInfo, shows a loading animation, registers this fragment as a UserInfoListener and asks
 * UserInfoUpdater to save it. onUserInfoChanged unregisters, then either goes back (opType 0) or
 * restores the form, closing the activity if the user is no longer logged in.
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

import frame.toast.ToastUtils;
import frame.util.StringUtils;

/**
 * 修改昵称
 */
public class UserNicknameFragment extends FrameFragment implements UserInfoListener {

    @BindView(R.id.tv_update)
    TextView tvUpdate;

    @BindView(R.id.et_nickname)
    EditText etNickName;

    @BindView(R.id.rl_middle)
    RelativeLayout rlMiddle;

    @BindView(R.id.ll_warning)
    LinearLayout llWaring;

    @BindView(R.id.tv_warning_msg)
    TextView rvWaringMsg;

    @BindView(R.id.ll_load_anim)
    LinearLayout llLoadAnim;

    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;

    /**
     * Written by the watcher after each processed edit. showWarning reads it to decide whether the
     * warning row is visible.
     */
    private boolean hasSpace;

    private boolean hasLengthError;

    private boolean hasIllegalChar;

    /**
     * Order matters. loadNickname sets the EditText before addNicknameWatcher attaches the
     * watcher, so the stored nickname appears unaltered, without truncation or filtering; only
     * later edits are processed.
     */
    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_fragment_nickname, container, false);
        setRootView(v);
        ButterKnife.bind(this, v);

        loadNickname();

        addNicknameWatcher();
    }

    private void addNicknameWatcher() {
        etNickName.addTextChangedListener(nicknameWatcher);
    }

    /**
     * Each fix rewrites the text with setText, which calls this watcher again before returning.
     * ignoreChange makes that inner call skip the fixes and reset the flag, so the outer call goes
     * on to its next fix without recursing.
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {

        // false while the watcher itself rewrites the text, so that change is not processed again
        boolean ignoreChange = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The fixes run in this order: length, invalid characters, then spaces. Each reads the
            // text left by the previous one, and only the space check feeds the warning.
            if (ignoreChange) {
                limitLength(etNickName, 16);
                filterIllegalChars(etNickName);
                boolean hasSpace = removeSpaces(etNickName);
                UserNicknameFragment.this.hasSpace = hasSpace;
                showWarning(hasSpace, getResources().getString(R.string.user_nick_have_space));
            }
            // Reset on every call. After a rewrite's inner call the flag is true again, ready for
            // the next fix and the next user edit.
            ignoreChange = true;
        }

        // Returns whether a space was found. The cursor is read before setText moves it, then
        // placed one left of its old spot, clamped to 0..new length. Example: typing a space after
        // "ab" gives "ab " with cursor 3, which becomes text "ab" with cursor 2.
        private boolean removeSpaces(EditText editText) {
            String content = editText.getText().toString();
            boolean hasSpace = !TextUtils.isEmpty(content) && content.contains(" ");

            if (hasSpace) {
                ignoreChange = false;
                String changed = content.replace(" ","");
                int selection = editText.getSelectionStart() - 1;
                editText.setText(changed);
                if (selection > changed.length()) {
                    selection = changed.length();
                }
                if (selection < 0) {
                    selection = 0;
                }
                editText.setSelection(selection);
            }

            return hasSpace;
        }

        // Replaces the text only when StringUtils.truncate with maxLength returns something
        // different. The cursor is restored the same way as in removeSpaces.
        private void limitLength(EditText text, int maxLength) {
            String content = text.getText().toString();
            String changed = StringUtils.truncate(content, maxLength);
            boolean notSame = !content.equals(changed);

            if (notSame) {
                ignoreChange = false;
                int selection = text.getSelectionStart() - 1;
                text.setText(changed);
                if (selection > changed.length()) {
                    selection = changed.length();
                }
                if (selection < 0) {
                    selection = 0;
                }
                text.setSelection(selection);
            }
        }

        // Same pattern, using StringUtils.removeInvalidChars, which decides which characters go.
        // The cursor moves back by exactly one, however many characters were removed, and is then
        // clamped.
        private void filterIllegalChars(EditText text) {

            String content = text.getText().toString();
            String changed = StringUtils.removeInvalidChars(content);
            boolean notSame = !content.equals(changed);
            if (notSame) {
                ignoreChange = false;
                int selection = text.getSelectionStart() - 1;
                text.setText(changed);
                if (selection > changed.length()) {
                    selection = changed.length();
                }
                if (selection < 0) {
                    selection = 0;
                }

                text.setSelection(selection);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the submit button and preloads the current nickname. With no UserInfo, it shows a
     * toast and returns, leaving the field empty and unfocused.
     */
    private void loadNickname() {

        tvUpdate.setVisibility(View.VISIBLE);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
            return;
        }

        etNickName.setText(userInfo.getNickname());

        // The focusable flags are set before requestFocus, because a view that cannot take focus
        // ignores that request.
        etNickName.setFocusable(true);
        etNickName.setFocusableInTouchMode(true);
        etNickName.requestFocus();
    }

    /**
     * Only tv_update is bound to this handler, so the switch has just one active case.
     */
    @OnClick(R.id.tv_update)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update:
                submitNickname();
                break;
            default:
                break; } }

    /**
     * Checks run in order: empty text, network via the host activity, then stored UserInfo. Any
     * failure returns before the button is disabled, so it stays usable. The casts require the
     * host to be a UserActivity, or they throw ClassCastException.
     */
    private void submitNickname() {
        String nickname = etNickName.getText().toString();

        if (TextUtils.isEmpty(nickname)) {
            ((UserActivity)getActivity()).showMessage("请填写昵称");
            return;
        }

        if (!((UserActivity)getActivity()).checkNetwork()) {
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            ToastUtils.show(getContext(), "用户信息异常，请重新登录");
            return;
        }

        // Stays disabled until onUserInfoChanged re-enables it, which blocks duplicate submissions
        // while the request is pending.
        tvUpdate.setEnabled(false);
        // The nickname is written into the UserInfo obtained from UserManager, and that object is
        // then passed to the updater with FLAG_NICKNAME.
        userInfo.setNickname(nickname);
        showLoading(true);
        // Registered before the update starts, so this fragment is already listening when any
        // callback arrives. onUserInfoChanged unregisters it again.
        UserManager.getInstance().addUserInfoListener(this);
        User user = UserManager.getInstance().getAccount();
        UserInfoUpdater.getInstance().updateUserInfo(userInfo, user.getAccessToken(), user.getRefreshToken(), UserInfoUpdater.FLAG_NICKNAME);
    }

    /**
     * Unregistering here too covers a fragment that is destroyed while an update is still pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserInfoListener(this);
    }

    /**
     * The row is visible while any of the three flags is set. Its text changes only when condition
     * is true; otherwise the previous message remains.
     */
    private void showWarning(boolean condition, String warnMsg){
        boolean show = hasSpace || hasLengthError || hasIllegalChar;
        if (show) {
            llWaring.setVisibility(View.VISIBLE);
            if (condition) {
                rvWaringMsg.setText(warnMsg);
            }
        } else {
            llWaring.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the form for the loading row and starts or stops the image's frame animation. The
     * drawable of iv_load_img must be an AnimationDrawable, or the cast throws.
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

    /**
     * Handled once per submission: the listener is removed at once. View updates run in a runnable
     * posted to CoreApplication's mainHandler, since Android views may only be changed on the UI
     * thread.
     */
    @Override
    public void onUserInfoChanged(int opType, UserInfo userInfo) {
        UserManager.getInstance().removeUserInfoListener(this);
        CoreApplication.getInstance().mainHandler.post(() -> {
            tvUpdate.setEnabled(true);
            // opType 0 leaves through handleBack with the loading row still showing. Any other
            // value restores the form and finishes the activity if the user is no longer logged
            // in. getActivity() is null-checked because the fragment may have detached before the
            // runnable ran.
            if(opType == 0) {
                UserActivity userActivity = (UserActivity) getActivity();
                if(userActivity != null) {
                    userActivity.handleBack();
                }
            } else {
                showLoading(false);
                if(!UserManager.getInstance().isLoggedIn()) {
                    Activity activity = getActivity();
                    if(activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }
}
