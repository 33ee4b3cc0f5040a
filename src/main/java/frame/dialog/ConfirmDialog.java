/*
 * Shows a confirm dialog with a title, a message and two text buttons over an optional blurred
 * image. Setters store the strings and the bitmap. show() opens the window, and updateViews then
 * fills the views and starts a 400 ms fade-in. Either button reports BUTTON_LEFT or BUTTON_RIGHT
 * to the inherited listener and then dismisses, while a backdrop tap dismisses without reporting.
 * dismiss() fades out and closes through dismissDialog when the fade ends, whereas init() closes
 * at once.
 */
package frame.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;

import com.elnenor.frame.dialog.BaseDialog;
import com.elnenor.frame.util.ScreenUtils;
import frame.util.BangUtils;

/**
 * 带左右两个按钮的确认对话框
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Values passed to onSelect. MessageDialog reuses BUTTON_RIGHT for its single button.
     */
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_RIGHT = 1;

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView blurBackground;

    private String title;
    private String message;
    private String rightText;
    private String leftText;

    /**
     * Kept so that every show() can apply it again, unless it has been recycled by then.
     */
    private Bitmap blurBitmap;

    private ValueAnimator animator;

    private LinearLayout dialogMain;

    private View bgView;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);

        if (BangUtils.hasBang(context)) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        // Views must be looked up before initListeners attaches click handlers to them.
        applyFullScreen();
        initListeners();
    }

    private void applyFullScreen(){
        dialogMain = findViewById(R.id.ll_dialog_main);
        blurBackground = findViewById(R.id.iv_blur_background);
        bgView = findViewById(R.id.view_bg);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_btn1);
        rightButton = findViewById(R.id.tv_btn2);
    }

    private void updateViews(){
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

        // A null or empty label keeps the button text from the layout instead of blanking it.
        if(!TextUtils.isEmpty(leftText)){
            leftButton.setText(leftText);
        }

        if(!TextUtils.isEmpty(rightText)){
            rightButton.setText(rightText);
        }

        // A recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if(blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBackground.setImageBitmap(blurBitmap);
        }

        // The fade starts only after all texts and the image are in place.
        animateSlide(true);
    }

    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
        // Also applies the bitmap at once when the image view exists, so one set while the dialog
        // is showing appears without another show().
        if (blurBackground != null) {
            blurBackground.setImageBitmap(blurBitmap);
        }
    }

    public void setRightText(String buttonText) {
        rightText = buttonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through the exit fade. The window closes only when the fade reaches
        // its end value.
        animateSlide(false);
    }

    @Override
    public void show() {
        super.show();
        updateViews();
    }

    private void initListeners() {
        bgView.setOnClickListener(v -> {
            dismiss();
        });
        leftButton.setOnClickListener(v -> {
            // The listener hears the choice before the exit fade starts.
            if (listener != null) {
                listener.onSelect(BUTTON_LEFT);
            }
            dismiss();
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(BUTTON_RIGHT);
            }
            dismiss();
        });
    }

    /**
     * Closes the window immediately through the base dismiss, with no animation and no listener
     * call.
     */
    public void init() {
        super.dismiss();
    }

    public void setLeftText(String buttonText) {
        leftText = buttonText;
    }

    public void setLeftVisibility(int visibility) {
        // Acts on the view at once, not at show(). updateViews never resets it, so the setting
        // lasts across later shows.
        leftButton.setVisibility(visibility);
    }

    /**
     * 做一个进入与退出的动画
     *
     * @param show true 为显示，false 为退出
     */
    private void animateSlide(final boolean show) {
        // 根据屏幕的高度及主布局高度计算动画移动的距离
        final int endLength = (ScreenUtils.getScreenHeight(getContext()) + dialogMain.getHeight()) / 2;

        // A show request during a running animation is dropped. A dismiss request cancels the
        // running animation and starts the exit animation.
        if (animator != null && animator.isRunning()) {
            if (show) {
                return;
            }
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

            // Alpha is 0 at the far end and 1 at zero. At -630 during show, it is 0.5.
            float alpha = 1 - Math.abs(value * 1f / (targetLength - startLength));
            contentView.setAlpha(alpha);

            // Only the exit animation's final value triggers the close.
            if (!show && value == targetLength) {
                dismissDialog();
            }
        });
        animator.start();
    }
}
