/*
 * Edits one short text value and returns it to the caller. loadIntentData fills the field from the
 * DEFAULT, HINT and PAGETITLE extras. A text watcher shows the delete icon, enables saving only
 * when the text differs from DEFAULT, and cuts text whose weighted length passes maxLength. Saving
 * returns the text under DEFAULT. Back may ask for confirmation when the text was changed on the
 * completion flow.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

public class EditNickNameActivity extends BaseActivityV2 implements View.OnClickListener {
    private ImageView backButton;
    private ImageView deleteIcon;
    private TextView titleView;
    private TextView completeView;
    private EditText nickNameEdit;
    private Intent intent;
    private Context context;
    private boolean isModified;
    private String defaultNickName;
    private boolean isCompletion;//用来判断是否处在完善初始信息页面
    /**
     * A limit in weighted units: full-width and emoji chars count 2, and all other chars count 1.
     */
    private int maxLength = 18;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EditNickNameActivity.this;
        setContentView(R.layout.activity_edit_nickname);
        StatusBarUtil2.initStatusBar(EditNickNameActivity.this);
        initViews();
        initListeners();
        initData();
        // Runs after the listeners are attached, so setting the default text goes through the
        // watcher. The delete icon then shows, and complete stays disabled because the text equals
        // DEFAULT.
        loadIntentData();
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        completeView = (TextView) findViewById(R.id.tvComplete);
        completeView.setVisibility(View.VISIBLE);
        completeView.setEnabled(false);
        nickNameEdit = (EditText) findViewById(R.id.et_nickname);
        nickNameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any char from start to the end of source is a space or newline, the whole
                // inserted chunk is replaced with "", so pasting "ab c" inserts nothing. Returning
                // null keeps the input as typed.
                for (int i = start; i < source.length(); i++) {
                    if (source.charAt(i) == ' ' || source.charAt(i) == '\n') {
                        return "";
                    }
                }
                return null;
            }
        }});
        ViewUtils.setCursorColor(nickNameEdit, context.getResources().getColor(R.color.social_app_main_color));
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_icon);
        // Opens the keyboard on the field 50 ms after views are set up, not inside initViews
        // itself.
        nickNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showKeyboard(nickNameEdit);
            }
        }, 50);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        completeView.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        completeView.setOnClickListener(this);
        nickNameEdit.setOnClickListener(this);

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while it works because the setText calls below would
                // re-enter it. Each return path attaches it again.
                nickNameEdit.removeTextChangedListener(this);
                if (s.length() > 0) {
                    // Text equal to DEFAULT counts as unmodified. Clearing the field disables
                    // saving but leaves isModified as it was.
                    deleteIcon.setVisibility(View.VISIBLE);
                    //根据字符串的内容判断是否需要是能否修改了
                    if (s.toString().equals(defaultNickName)) {
                        //不可以修改
                        completeView.setEnabled(false);
                        completeView.setTextColor(context.getResources().getColor(R.color.unchange));
                        isModified = false;
                    } else {
                        isModified = true;
                        completeView.setEnabled(true);
                        completeView.setTextColor(context.getResources().getColor(R.color.social_app_main_color));
                    }
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    completeView.setEnabled(false);
                    completeView.setTextColor(context.getResources().getColor(R.color.unchange));
                }
                // index records the first char at which the running weight goes past maxLength; it
                // stays -1 if the text fits.
                int totalLength = 0;
                int index = -1;
                int oneByteCharacterCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (ViewUtils.isFullWidthChar(c)) {
                        totalLength += 2;
                    } else if (ViewUtils.isEmojiChar(c)) {
                        totalLength += 2;
                        if (oneByteCharacterCount == 2) {
                            if (maxLength - totalLength < 2) {
                                nickNameEdit.setText(s.subSequence(0, i));
                                nickNameEdit.setSelection(nickNameEdit.getText().length());
                                nickNameEdit.addTextChangedListener(this);
                                return;
                            }
                            oneByteCharacterCount = 0;
                        }
                        oneByteCharacterCount++;
                    } else {
                        totalLength += 1;
                    }
                    if (totalLength > maxLength && index == -1) {
                        index = i; //记录超过最大值的位置
                    }
                }
                // For example, ten full-width chars weigh 20 units. The total first exceeds 18 at
                // i = 9, so index is 9 and nine chars (18 units) are kept. If the last char is an
                // emoji, one more char is dropped.
                if (totalLength > maxLength) {
                    if (s.length() > 0 && ViewUtils.isEmojiChar(s.charAt(s.length() - 1))) {
                        nickNameEdit.setText(s.subSequence(0, index - 1));
                    } else {
                        nickNameEdit.setText(s.subSequence(0, index));
                    }
                    nickNameEdit.setSelection(nickNameEdit.getText().length());
                }
                nickNameEdit.addTextChangedListener(this);
            }
        });
    }

    private void loadIntentData() {
        intent = getIntent();
        defaultNickName = intent.getStringExtra("DEFAULT");
        String hint = intent.getStringExtra("HINT");
        nickNameEdit.setHint(hint);
        if (!TextUtils.isEmpty(defaultNickName)) {
            nickNameEdit.setText(defaultNickName);
            nickNameEdit.setSelection(nickNameEdit.getText().length());
        }
        // Read only by onBackPressed, where it decides whether a changed value needs a
        // confirmation dialog.
        isCompletion = intent.getBooleanExtra("ISCOMPLETION", false);
        String pageTitle = intent.getStringExtra("PAGETITLE");
        titleView.setText(pageTitle);
    }


    @Override
    public void onBackPressed() {

        // The exit event is recorded on every back press, including those that then show the
        // dialog.
        EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_昵称修改页_退出昵称修改页);
        ViewUtils.hideKeyboard(context);
        // Only a changed value on the completion flow asks for confirmation; the dialog's listener
        // just finishes. Neither path sets a result.
        if (isModified && isCompletion) {
            DialogUtils.showExitEditDialog(context, nickNameEdit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == completeView) {
            EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_昵称修改页_保存);
            // A fresh Intent is used, so the result carries only the edited text under DEFAULT and
            // none of the launch extras.
            Intent intent = new Intent();
            intent.putExtra("DEFAULT", nickNameEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == deleteIcon) {
            // Clearing the field runs the watcher, which hides the delete icon and disables the
            // complete button.
            nickNameEdit.setText("");
        }
    }

}
