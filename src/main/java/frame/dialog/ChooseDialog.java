/*
 * Shows a single-choice list dialog. Callers set the title, message, text gravity and item
 * strings. show() writes them into the views, starts a 400 ms fade-in and rebuilds one borderless
 * radio button per item, with thin dividers between them. Tapping a button reports its item index
 * to the ChooseListener, and the dialog stays open after a choice. dismiss() runs a fade-out and
 * closes the window through dismissDialog only when the animation reaches its end value. Setters
 * only store values, so they must be called before show() to take effect.
 */
package frame.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;

import com.elnenor.frame.dialog.BaseDialog;
import com.elnenor.frame.util.ScreenUtils;
import frame.util.BangUtils;

import java.util.List;

/**
 * 单选列表对话框
 */
public class ChooseDialog extends BaseDialog implements View.OnClickListener {
    private RadioGroup choiceGroup;
    private TextView titleView;
    private TextView messageView;
    private ImageView blurBackground;

    /**
     * Receives the index of the tapped item. While it is null, taps are ignored.
     */
    private ChooseListener chooseListener;

    private String title;
    private String message;
    /**
     * Item labels in display order. Each label's index becomes its button's view id, and a null
     * list leaves the group with no buttons.
     */
    private List<String> items;

    private ValueAnimator animator;

    /**
     * Applied to the message view on every show(). The default is centered.
     */
    private int gravity = Gravity.CENTER;
    private LinearLayout dialogMain;
    private View bgView;

    public ChooseDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_choose);

        // When BangUtils.hasBang is true, the window is forced out of fullscreen layout before the
        // views are looked up.
        if (BangUtils.hasBang(context)) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        // Views must be looked up before initListeners, which attaches click handlers to
        // dialogMain and bgView.
        applyFullScreen();
        initListeners();
    }

    private void applyFullScreen(){
        dialogMain = findViewById(R.id.ll_dialog_main);
        blurBackground = findViewById(R.id.iv_blur_background);
        bgView = findViewById(R.id.view_bg);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        choiceGroup = findViewById(R.id.rg_choose);
    }

    private void initListeners() {
        // These empty listeners make the panel and the backdrop clickable, so they consume taps
        // without acting on them.
        dialogMain.setOnClickListener(view -> {});
        bgView.setOnClickListener(v -> {
        });
    }

    public void setBlurBitmap(Bitmap bitmap){
        blurBackground.setImageBitmap(bitmap);
    }

    /**
     * Only stored. On the next show(), a null or empty title hides the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void dismiss() {
        // Replaces the immediate close with the exit fade. The window itself closes later, in
        // dismissDialog.
        animateSlide(false);
    }

    @Override
    public void onClick(View v) {
        if (chooseListener != null) {
            // The id is the item index set in init(). For items ["A","B"], a tap on "B" reports 1.
            chooseListener.onChoose(v.getId());
        }
    }

    @Override
    public void show() {
        // The window is shown first. The views are filled and the buttons built afterwards.
        super.show();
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
        messageView.setGravity(gravity);

        animateSlide(true);

        // Buttons are rebuilt on every show, which drops any enabled state set earlier through
        // setItemEnabled.
        init();
    }

    private void init() {
        // Clearing first keeps repeated show() calls from stacking duplicate buttons.
        choiceGroup.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setGravity(Gravity.CENTER);
            // A transparent button drawable hides the radio circle, so each choice shows as a
            // plain centered text row.
            button.setButtonDrawable(android.R.color.transparent);
            button.setId(i);
            // Above API level M the color list is loaded with the theme-taking overload. Otherwise
            // it uses the one-argument form.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                button.setTextColor(context.getResources().getColorStateList(R.color.color_blue_btn_text,null));
            }
            else {
                button.setTextColor(context.getResources().getColorStateList(R.color.color_blue_btn_text));
            }
            button.setText(items.get(i));
            // The size is given in raw pixels taken from the dimension resource, so no sp scaling
            // is added.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.xx_53));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.xx_132));
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(this);

            choiceGroup.addView(button);
            // A divider follows every button except the last, so n items give 2n−1 children, with
            // button i at child index 2i. Three items give 5 children.
            if(i != items.size() - 1) {
                View view = new View(context);
                RadioGroup.LayoutParams dividerParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.xx_1));
                view.setLayoutParams(dividerParams);
                view.setBackgroundResource(R.color.black);
                choiceGroup.addView(view);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTextGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemEnabled(int position, boolean isEnabled) {
        // position is a raw child index that counts dividers, so button i sits at 2i. Positions at
        // or past the child count are ignored, and the call only has an effect once show() has
        // built the children.
        if(position < choiceGroup.getChildCount()) {
            choiceGroup.getChildAt(position).setEnabled(isEnabled);
        }
    }

    @Override
    public void dismissDialog() {
        // Bypasses the overridden dismiss() and closes the window at once. The exit animation
        // calls this when it finishes.
        super.dismiss();
    }

    private void animateSlide(final boolean show) {
        // 根据屏幕的高度及主布局高度计算动画移动的距离
        final int endLength = (ScreenUtils.getScreenHeight(getContext()) + dialogMain.getHeight()) / 2;

        // A call made while an animation is running cancels it, and the new animation starts from
        // its own start value.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Example: a 1920 px screen and a 600 px panel give endLength 1260, so showing runs
        // -1260→0 and dismissing runs 0→1260.
        final int startLength = show ? -endLength : 0;
        final int targetLength = show ? 0 : endLength;//显示动画是从屏幕外部开始的
        animator = ValueAnimator.ofInt(startLength, targetLength);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();

            // Alpha is 1 minus the value's share of the span. On show, -1260 gives 0 and 0 gives
            // 1; on dismiss, 630 gives 0.5. Only contentView fades, and nothing is moved.
            float alpha = 1 - Math.abs(value * 1f / (targetLength - startLength));
            contentView.setAlpha(alpha);

            // The window closes only when the exit animation delivers its final value.
            if (!show && value == targetLength) {
                dismissDialog();
            }
        });
        animator.start();
    }

    public void setListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    public interface ChooseListener {
        /**
         * which is the zero-based index into the items list.
         */
        void onChoose(int which);
    }
}
