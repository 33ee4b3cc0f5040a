/*
 * Shows a debug dialog with six fixed items and passes the tapped item index to a
 * DebugChooseListener. The items are four mode and environment combinations, then Reset and a
 * close item. initData fills the title, message and items in the constructor. show() writes the
 * texts, starts a 500 ms slide-in and rebuilds the rows, drawing every row except the last at 20%
 * opacity. A TextWatcher on the password field restores full opacity while the trimmed text equals
 * a fixed code and dims the rows again otherwise. onClick compares the same code, so without it
 * only the close item reaches the listener.
 */
package frame.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;

import com.elnenor.frame.dialog.BaseDialog;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ScreenUtils;
import frame.util.BangUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用的模式与环境选择对话框，输入密码后选项才生效
 */
public class DebugDialog extends BaseDialog implements View.OnClickListener {
    private RadioGroup choiceGroup;
    private TextView titleView;
    private TextView messageView;
    private ImageView blurBackground;

    private DebugChooseListener chooseListener;

    private String title;
    private String message;
    /**
     * Filled by initData. "Reset" sits at index 4 and the close item "关闭" at index 5, the last
     * index, which needs no code.
     */
    private List<String> items;

    private ValueAnimator animator;

    private LinearLayout dialogMain;
    private View bgView;
    private EditText passwordInput;

    public DebugDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_debug);

        if (BangUtils.hasBang(context)) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        // initData must run before show() builds rows from items. applyFullScreen must run before
        // initListeners, which uses dialogMain, bgView and passwordInput.
        initData();
        applyFullScreen();
        initListeners();
    }

    private void applyFullScreen() {
        dialogMain = findViewById(R.id.ll_dialog_main);
        blurBackground = findViewById(R.id.iv_blur_background);
        bgView = findViewById(R.id.view_bg);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        choiceGroup = findViewById(R.id.rg_choose);
        passwordInput = findViewById(R.id.et_password_debug);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        title = "Debug Sellect";
        message = "Current :“环境”素材中心独有";
        items = new ArrayList<>();



        items.add("正式模式正式环境");
        items.add("正式模式测试环境");
        items.add("测试模式正式环境");
        items.add("测试模式测试环境");
        items.add("Reset");
        items.add("关闭");
    }

    private void initListeners() {
        // The empty listener makes the panel consume taps without acting on them.
        dialogMain.setOnClickListener(v -> {
        });
        bgView.setOnClickListener(v -> {
            LogUtils.log("AppChooseDialog", "initListener: bgView ");
            dismiss();
        });
        // textWatcher is a field initializer, which runs before this constructor body, so it is
        // already set here.
        passwordInput.addTextChangedListener(textWatcher);
    }

    private void updateViews() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        animateSlide(true);
    }

    @Override
    public void dismiss() {
        animateSlide(false);
    }

    @Override
    public void onClick(View v) {
        // The fixed code is checked again on every click except the close item. The faded look is
        // only visual and does not block the listener.
        if (chooseListener != null && (v.getId() == items.size() - 1
                || passwordInput.getText().toString().trim().equals("123321"))) {
            // The id is the row index. With six items, id 5 passes with an empty field, while id 0
            // needs the code.
            chooseListener.onChoose(v.getId());
        }
    }

    @Override
    public void show() {
        super.show();
        updateViews();

        // Rows are rebuilt dimmed on every show, whatever the field holds. The watcher only
        // changes them on the next edit.
        init();
    }

    private void init() {
        choiceGroup.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setGravity(Gravity.CENTER);
            button.setButtonDrawable(android.R.color.transparent);
            button.setBackgroundResource(R.drawable.select_dialog_choose_item);
            // This id is the item index that onClick reports.
            button.setId(i);
            button.setTextColor(Color.parseColor("#1C94F0"));
            button.setText(items.get(i));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.xx_53));
            RadioGroup.LayoutParams layoutP = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.xx_132));
            button.setLayoutParams(layoutP);
            button.setOnClickListener(this);

            choiceGroup.addView(button);
            // With dividers between rows, 6 items give 11 children: button i sits at child index
            // 2i, and the close button is last, at index 10.
            if (i != items.size() - 1) {
                View view = new View(context);
                RadioGroup.LayoutParams dividerParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.xx_1));
                view.setLayoutParams(dividerParams);
                view.setBackgroundResource(R.color.black);
                choiceGroup.addView(view);
            }
        }
        // 未输入密码前，除最后一项外都显示为半透明
        for (int i = 0; i < choiceGroup.getChildCount() - 1; i++) {
            choiceGroup.getChildAt(i).setAlpha(0.2f);

        }


    }

    /**
     * Runs after every edit of the password field. Only afterTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so surrounding spaces still match. The loop uses the same range
            // as init(), so the close button stays fully opaque in both branches.
            if (passwordInput.getText().toString().trim().equals("123321")) {
                for (int i = 0; i < choiceGroup.getChildCount() - 1; i++) {
                    choiceGroup.getChildAt(i).setAlpha(1f);
                }

            } else {
                for (int i = 0; i < choiceGroup.getChildCount() - 1; i++) {
                    choiceGroup.getChildAt(i).setAlpha(0.2f);
                }

            }

        }
    };

    public void setMessage(String message) {
        this.message = message;
    }

    private void animateSlide(final boolean show) {
        // 根据屏幕的高度及主布局高度计算动画移动的距离
        final int endLength = (ScreenUtils.getScreenHeight(getContext()) + dialogMain.getHeight()) / 2;

        // A show request while the 500 ms animation runs is dropped. A dismiss request cancels the
        // running animation and starts the exit animation.
        if (animator != null && animator.isRunning()) {
            if (show) {
                return;
            }
            animator.cancel();
        }

        // Example: a 1920 px screen and a 700 px panel give endLength 1310. Showing moves the
        // panel from -1310 down to 0, and dismissing moves it from 0 down to 1310.
        final int startLength = show ? -endLength : 0;
        final int targetLength = show ? 0 : endLength;//显示动画是从屏幕外部开始的
        animator = ValueAnimator.ofInt(startLength, targetLength);
        animator.setDuration(500);
        // Deceleration makes the panel move fastest at the start and settle slowly into place.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();

            // Example: during show with endLength 1310, a value of -655 gives alpha 0.5. At 0 it
            // is 1.
            float alpha = 1 - Math.abs(value * 1f / (targetLength - startLength));

            if (dialogMain != null) {
                // Here the panel is moved by the animated value and stays opaque. Only the blurred
                // image and the backdrop fade.
                dialogMain.setTranslationY(value);
            }

            blurBackground.setAlpha(alpha);
            bgView.setAlpha(alpha);

            // The window closes only when the exit slide delivers its final value.
            if (!show && value == targetLength) {
                dismissDialog();
            }
        });
        animator.start();
    }

    public void setListener(DebugChooseListener listener) {
        this.chooseListener = listener;
    }

    public interface DebugChooseListener {
        /**
         * which is the index into items, from 0 to 5.
         */
        void onChoose(int which);
    }
}
