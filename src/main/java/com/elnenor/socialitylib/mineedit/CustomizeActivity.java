/*
 * Collects one line of custom text, such as a tag or topic, and hands it back to the screen that
 * started it. onCreate sets up the views first, then reads the "PAGETITLE" and "CUSTOMIZE_TYPE"
 * extras, then attaches the listeners. An input filter and a text watcher work together on the
 * text: it can't start with a space, can't contain a newline, and can't grow past a weighted
 * length of maxLength. The complete button is enabled only while the text is non-empty, and
 * tapping it returns the text under "CUSTOMIZE" with RESULT_OK. customizeType decides which
 * analytics event is logged on focus, on cancel and on save.
 */
package com.elnenor.socialitylib.mineedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

public class CustomizeActivity extends BaseActivityV2 implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView completeButton;
    private EditText customizeEdit;
    /**
     * customizeType is compared against three string resources to choose an analytics event; any
     * other value, including null, logs no event.
     */
    private String pageTitle,customizeType;

    /**
     * Context used by the listeners and the keyboard helpers; it is set to null in onDestroy.
     */
    private Context activity;
    /**
     * Budget in weighted units: Chinese characters and punctuation count 2, any other character
     * counts 1. So 20 allows 10 Chinese characters or 20 Latin letters.
     */
    private int maxLength = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_customize);
        StatusBarUtil2.setStatusBarTransparent(this);

        initView();
        // Must run after initView, because it writes the title into titleView.
        loadIntentData();
        initData();
        initListener();

    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        completeButton = (TextView) findViewById(R.id.tvComplete);
        completeButton.setVisibility(View.VISIBLE);
        // The button starts disabled because the field starts empty; afterTextChanged turns it on
        // and off after that.
        completeButton.setEnabled(false);
        customizeEdit = (EditText) findViewById(R.id.et_customize);
        // Returning "" from the filter drops the whole inserted chunk; returning null accepts it
        // unchanged.
        customizeEdit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 禁止以空格开头
                if (dest.length() == 0 && source.length() > 0 && source.charAt(start) == ' ') {
                    // This applies only while the field is empty and the first inserted character
                    // is a space; pasting " ab" into an empty field inserts nothing at all.
                    return "";
                }

                // A newline anywhere in the chunk rejects the whole chunk, not just the newline,
                // so pasting "a\nb" inserts nothing.
                if (source.length() > 0) {
                    for (int i = 0; i < source.length(); i++) {
                        char tempChar = source.charAt(i);
                        if (tempChar == '\n') {
                            return "";//禁止输入的字符
                        }
                    }
                    return null;
                }
                return null;
            }
        }});
        ViewUtils.setCursorColor(customizeEdit, activity.getResources().getColor(R.color.social_app_main_color));
        // The keyboard is shown 50 ms later through the view's message queue, not called directly
        // inside onCreate.
        customizeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showKeyboard(customizeEdit);
            }
        }, 50);
    }

    private void loadIntentData() {
        pageTitle = getIntent().getStringExtra("PAGETITLE");
        customizeType = getIntent().getStringExtra("CUSTOMIZE_TYPE");
        titleView.setText(pageTitle);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        completeButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        customizeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The first two branches log the same event; a type that matches none of the
                    // three logs nothing.
                    if(getString(R.string.mine_my_interest_txt).equals(customizeType)){
                        EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_输入自定义我的标签);
                    }else if(getString(R.string.mine_my_txt).equals(customizeType)){
                        EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_输入自定义我的标签);
                    }else if(getString(R.string.mine_hotchattopic_txt).equals(customizeType)){
                        EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_输入自定义话题);
                    }
                }
            }
        });
        customizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state and colour are checked again after every change, including the
                // truncating setText calls further down, which run while this watcher is still
                // attached and so trigger it again on the shortened text.
                if (s.length() > 0) {
                    completeButton.setEnabled(true);
                    completeButton.setTextColor(activity.getResources().getColor(R.color.social_app_main_color));
                } else {
                    completeButton.setEnabled(false);
                    completeButton.setTextColor(activity.getResources().getColor(R.color.unchange));
                }

                //总字符长度
                int strLength = 0;
                //第一个截断的位置
                int cutLength = -1;
                //标点字符
                int punctCount = 0;
                // This loop builds the weighted length and sets cutLength to the index of the
                // first character that pushes the total past maxLength. For example, 11 Chinese
                // characters reach 20 at i=9 and 22 at i=10, so cutLength is 10 and ten characters
                // are kept.
                for (int i = 0; i < s.length(); i++) {
                    char tempKey = s.charAt(i);
                    if (ViewUtils.isChinese(tempKey)) {
                        strLength += 2;
                    }
                    //标点
                    else if (ViewUtils.isPunctuation(tempKey)) {
                        strLength += 2;
                        // punctCount counts punctuation marks since the last reset; they don't
                        // have to be next to each other. When a third mark arrives, the text is
                        // cut before it if fewer than 2 units remain. Example: 14 letters followed
                        // by three commas weigh 14, 16, 18, then 20, which leaves 0, so the text
                        // becomes the 14 letters and two commas. If room remains, the counter goes
                        // back to 0 and is then incremented to 1.
                        if (punctCount == 2) {
                            if (maxLength - strLength < 2) {
                                // The watcher is detached around this setText so the cut doesn't
                                // run this method again; the cursor is then put back at the end.
                                customizeEdit.removeTextChangedListener(this);
                                customizeEdit.setText(s.subSequence(0, i));
                                //设置焦点到文本框结尾
                                customizeEdit.setSelection(customizeEdit.getText().length());
                                customizeEdit.addTextChangedListener(this);
                                return;
                            } else {
                                punctCount = 0;
                            }
                        }
                        punctCount++;
                    } else {
                        strLength += 1;
                    }

                    if (strLength > maxLength && cutLength == -1) {
                        cutLength = i;
                    }
                }
                // For an over-budget text, the final replacement keeps everything before cutLength
                // and moves the cursor to the end.
                if (strLength > maxLength) {
                    //判断结尾是否为标点
                    if (s.length() > 0 && ViewUtils.isPunctuation(s.charAt(s.length() - 1))) {
                        customizeEdit.setText(s.subSequence(0, cutLength - 1));
                    } else
                        customizeEdit.setText(s.subSequence(0, cutLength));

                    customizeEdit.setText(s.subSequence(0, cutLength));
                    customizeEdit.setSelection(customizeEdit.getText().length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and logs the cancel event for the current type, then passes to the
        // superclass back handling; no result is set here.
        ViewUtils.hideKeyboard(activity);
        if(getString(R.string.mine_my_interest_txt).equals(customizeType)){
            EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_取消自定义我的标签);
        }else if(getString(R.string.mine_my_txt).equals(customizeType)){
            EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_取消自定义我的标签);
        }else if(getString(R.string.mine_hotchattopic_txt).equals(customizeType)){
            EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_取消自定义话题添加);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The back icon goes through onBackPressed, so it logs the same cancel event.
            onBackPressed();
        } else if (v == completeButton) {
            if(getString(R.string.mine_my_interest_txt).equals(customizeType)){
                EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_保存自定义我的标签);
            }else if(getString(R.string.mine_my_txt).equals(customizeType)){
                EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_保存自定义我的标签);
            }else if(getString(R.string.mine_hotchattopic_txt).equals(customizeType)){
                EventTracker.onEvent(activity,R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_保存自定义话题);
            }
            ViewUtils.hideKeyboard(activity);
            //返回自定义标签
            Intent data = new Intent();
            // The text is returned as the field holds it, already shaped by the filter and the
            // watcher.
            data.putExtra("CUSTOMIZE", customizeEdit.getText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context is dropped when the activity is destroyed.
        activity = null;
    }
}
