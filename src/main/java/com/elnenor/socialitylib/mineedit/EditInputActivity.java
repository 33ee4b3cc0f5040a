/*
 * Lets the user edit one text value, whose mode is picked from intent extras: a 30-char
 * single-line introduction when INTRODUCE is set, a company name whose title matches
 * mine_company_title, or any other 60-char single-line value. onCreate must read the intent before
 * applyIntentData and register listeners before it, because setting the default text fires the
 * watcher that fills the counter and the Complete button state. Input filters, the watcher and
 * updateCount all share maxLength. Introduction text goes to EditPresenter and returns through
 * onSaveSuccess; other modes hand the text back at once via setResult under TYPE_NAME.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.mineedit.presenter.EditContract;
import com.elnenor.socialitylib.mineedit.presenter.EditPresenter;

public class EditInputActivity extends BaseActivityV2 implements View.OnClickListener, EditContract.ResultCallback {

    private Context context;
    private ImageView backIcon;
    private TextView titleView;
    private TextView completeView;
    private TextView exampleView;
    private TextView countView;
    private EditText editText;
    private Intent intent;
    private String pageTitle;
    private String defaultText;
    private boolean isIntroduce;
    private EditPresenter presenter;
    /**
     * Length cap set in applyIntentData; in company mode it counts width units, with double-width
     * characters worth 2, so the screen shows half of it.
     */
    private int maxLength;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_input);
        StatusBarUtil2.setImmersive(this);//设置状态栏浸透
        initViews();
        readIntent();
        initPresenter();
        initListeners();
        applyIntentData();
    }

    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        completeView = (TextView) findViewById(R.id.tvComplete);
        completeView.setVisibility(View.VISIBLE);
        // Complete stays disabled until the watcher sees text that differs from the default.
        completeView.setEnabled(false);
        completeView.setGravity(Gravity.CENTER_VERTICAL);
        editText = (EditText) findViewById(R.id.edit);
        editText.setBackground(null);
        ViewUtils.setCursorColor(editText, context.getResources().getColor(R.color.social_app_main_color));
        exampleView = (TextView) findViewById(R.id.tvExample);
        countView = (TextView) findViewById(R.id.textCount);
        // Showing the keyboard is posted 50 ms later rather than called directly while the views
        // are being set up.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSoftInput(editText);
            }
        }, 50);
    }

    private void readIntent() {
        intent = getIntent();
        pageTitle = intent.getStringExtra("PAGETITLE");
    }

    private void applyIntentData() {
        // The default of 0 equals View.VISIBLE, so the example view shows unless the caller passes
        // another visibility.
        int visible = intent.getIntExtra("VISIBILITY", 0);
        String hint = intent.getStringExtra("HINT");
        defaultText = intent.getStringExtra("DEFAULT");
        isIntroduce = intent.getBooleanExtra("INTRODUCE", false);
        titleView.setText(pageTitle);
        if (isIntroduce) {
            exampleView.setVisibility(visible);
            maxLength = 30;
            editText.setFilters(new InputFilter[]{noNewlineFilter, new InputFilter.LengthFilter(maxLength)});
        } else if (getString(R.string.mine_company_title).equals(pageTitle)) {
            maxLength = 80;
            // Company mode has no LengthFilter; its width-based cap is enforced afterwards in
            // updateCount.
            editText.setFilters(new InputFilter[]{companyFilter});
        } else {
            maxLength = 60;
            editText.setFilters(new InputFilter[]{noNewlineFilter, new InputFilter.LengthFilter(maxLength)});
        }
        // Only the empty-default branch sets the counter here; with a default, setText triggers
        // afterTextChanged, which computes the count and leaves Complete disabled because the text
        // equals defaultText.
        if (TextUtils.isEmpty(defaultText)) {
            if (!TextUtils.isEmpty(hint)) editText.setHint(hint);
            if (getString(R.string.mine_company_title).equals(pageTitle)) {
                // 80 width units show as 0/40.
                countView.setText("0/" + maxLength / 2);
            } else {
                countView.setText("0/" + maxLength);
            }
        } else {
            editText.setText(defaultText);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void initPresenter() {
        presenter = new EditPresenter(context);
        presenter.setCallback(this);
    }

    @Override
    public void initListeners() {
        backIcon.setOnTouchListener(ViewUtils.getPressAlphaListener(0.8f));
        completeView.setOnTouchListener(ViewUtils.getPressAlphaListener(0.8f));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEvent(context, R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_填写毕业院校);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener removes itself because updateCount may call setText, which would
                // otherwise re-enter this callback; it is added back at the end.
                editText.removeTextChangedListener(this);
                updateCount(s);
                String text = editText.getText().toString();
                // 当EditText无内容，或者EditText内容与当前页面的 defaultText 内容不一致时，completeView 可点击
                if (text.length() == 0 || !text.equals(defaultText)) {
                    completeView.setEnabled(true);
                    completeView.setTextColor(getResources().getColor(R.color.social_app_main_color));
                } else {
                    completeView.setEnabled(false);
                    completeView.setTextColor(Color.parseColor("#bcbcbc"));
                }
                editText.addTextChangedListener(this);
            }
        });
        backIcon.setOnClickListener(this);
        completeView.setOnClickListener(this);
        exampleView.setOnClickListener(this);
    }

    /**
     * Recounts after each change, trims text past maxLength and writes the counter; in company
     * mode it shows width units halved.
     */
    private void updateCount(Editable s) {
        if (getString(R.string.mine_company_title).equals(pageTitle)) {
            // 双宽字符计 2，其余计 1
            int i = 0, begin = -1;
            for (int index = 0; index < s.length(); index++) {
                if (ViewUtils.isDoubleWidthChar(s.charAt(index))) {
                    i += 2;
                } else {
                    i += 1;
                }
                // begin marks the first character whose width pushes the total past the cap, so
                // everything from it on is cut. Example: 41 double-width chars reach 80 units at
                // index 39 and 82 at index 40, so begin is 40 and 40 chars remain, shown as 40/40.
                if (i > maxLength && begin == -1) begin = index;
            }
            if (i > maxLength) {
                s.delete(begin, s.length());
                // After trimming, the counter is set to the cap itself rather than recounted.
                i = maxLength;
                editText.setText(s);
                editText.setSelection(editText.getText().length());
            }
            countView.setText((i / 2) + "/" + maxLength / 2);
        } else {
            int i = s.length();
            if (i > maxLength) {
                s.delete(-1, s.length());
                i = maxLength;
                editText.setText(s);
                editText.setSelection(editText.getText().length());
            }
            countView.setText(i + "/" + maxLength);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit event is logged only outside introduction mode, both for the system back key
        // and for the back icon.
        if (!isIntroduce) {
            EventTracker.trackEvent(context, R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_退出毕业院校选择);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            // In introduction mode with the keyboard open, the first tap on back only hides the
            // keyboard; a second tap leaves.
            if (ViewUtils.isSoftInputShown(this) && isIntroduce) {
                ViewUtils.hideSoftInput(this);
            } else {
                onBackPressed();
            }
        } else if (v == completeView) {
            save();
        }
    }

    @Override
    public void onSaveSuccess(BaseModel baseModel) {
        // Any code other than 0 leaves the screen open with nothing stored or returned.
        if (baseModel.getCode() == 0) {
            String txt = editText.getText().toString();
            // The text is saved to preferences before the result is returned to the caller under
            // TYPE_NAME.
            PreferenceUtil.saveIntroduce(this, txt);
            setResult(RESULT_OK, getIntent().putExtra("TYPE_NAME", txt));
            finish();
        }
    }

    /**
     * Introduction text goes to the presenter and the screen closes only in onSaveSuccess; other
     * modes return the text and close at once.
     */
    private void save() {
        if (!isIntroduce) {
            EventTracker.trackEvent(context, R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_保存毕业院校);
        }
        final String txt = editText.getText().toString();
        if (isIntroduce) {
            if (ViewUtils.isSoftInputShown(this)) {
                ViewUtils.hideSoftInput(this);

                // Submitting waits 200 ms after hiding the keyboard and reads the field again when
                // the delay ends, so the text sent is what the field holds at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String txt = editText.getText().toString();
                        if (isIntroduce) {
                            presenter.submitIntroduce(txt);
                        }
                    }
                }, 200);
            } else {
                presenter.submitIntroduce(txt);
            }
        } else {
            setResult(RESULT_OK, getIntent().putExtra("TYPE_NAME", txt));
            finish();
        }
    }

    // 限制不以空格或换行开头
    private InputFilter noNewlineFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text unchanged and returning an empty string drops
            // it.
            if (source.length() > 0) {
                // In an empty field, an insertion starting with a space or newline is dropped.
                if (dest.length() == 0 &&
                        (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
                    return "";
                }
                if (source.charAt(start) == '\n') {
                    // Elsewhere, an insertion whose first character is a newline is replaced as a
                    // whole by one space, so typing Enter gives a space.
                    return " ";
                }
            }
            return null;
        }
    };

    // 限制不以空格开头
    private InputFilter companyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0) {
                // Only a leading space is blocked in an empty field; leading newlines are handled
                // by the loop below.
                if (dest.length() == 0 &&
                        source.charAt(start) == ' ') {
                    return "";
                }
                for (int i = start; i < source.length(); i++) {
                    // The whole insertion is dropped if any of its characters is flagged by
                    // ViewUtils.isFilteredChar or if it starts with a newline.
                    if (ViewUtils.isFilteredChar(source.charAt(i)) || source.charAt(start) == '\n') {
                        return "";
                    }
                }
            }
            return null;
        }
    };
}
