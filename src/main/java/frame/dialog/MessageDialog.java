/*
 * Shows a message dialog with a title, a message and one confirm button over an optional blurred
 * image. Setters store the texts and the bitmap. show() opens the window, and updateViews then
 * fills the views and starts a 400 ms fade-in. The confirm button reports
 * ConfirmDialog.BUTTON_RIGHT to the inherited listener and dismisses, while a backdrop tap
 * dismisses without reporting. dismiss() fades out and closes the window through dismissDialog
 * once the fade ends.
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
 * @description 向用户传递一些信息的对话框，是确认对话框的简化版
 */
public class MessageDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ImageView blurBackground;

    private String message;
    private String title;

    private Bitmap blurBitmap;

    private LinearLayout dialogMain;
    private ValueAnimator animator;

    private View bgView;

    public MessageDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_msg);

        if (BangUtils.hasBang(context)) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        // init looks up the views and must come first, since applyFullScreen attaches click
        // handlers to bgView and confirmButton.
        init();
        applyFullScreen();
    }

    private void init() {
        dialogMain = findViewById(R.id.ll_dialog_main);
        blurBackground = findViewById(R.id.iv_blur_background);
        bgView = findViewById(R.id.view_bg);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        confirmButton = findViewById(R.id.tv_confirm);
    }

    private void applyFullScreen() {
        bgView.setOnClickListener(v -> {
            dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                // Reuses ConfirmDialog's right-button value, 1, so a listener written for
                // ConfirmDialog sees this button as its right button.
                listener.onSelect(ConfirmDialog.BUTTON_RIGHT);
            }
            dismiss();
        });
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

        // A recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBackground.setImageBitmap(blurBitmap);
        }

        animateSlide(true);
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the exit fade. The window closes only when the fade reaches
        // its end value.
        animateSlide(false);
    }

    @Override
    public void show() {
        super.show();
        updateViews();
    }

    public void setBlurBitmap(Bitmap bitmap) {
        this.blurBitmap = bitmap;
        // Also applies the bitmap at once when the image view exists, so a change while the dialog
        // is showing appears immediately.
        if (blurBackground != null) {
            blurBackground.setImageBitmap(bitmap);
        }
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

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

            // Alpha falls linearly from 1 at zero to 0 at the far end. At 630 during dismiss, it
            // is 0.5.
            float alpha = 1 - Math.abs(value * 1f / (targetLength - startLength));
            contentView.setAlpha(alpha);

            // Only the exit animation's final value triggers dismissDialog.
            if (!show && value == targetLength) {
                dismissDialog();
            }
        });
        animator.start();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
