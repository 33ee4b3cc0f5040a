/*
 * A modal, full-screen dialog that asks the user to confirm logging out of the account, with a
 * confirm button and a think-again button. The constructor builds the click handler first, then
 * the view tree, and then locks the dialog so that only the two buttons close it. Each button
 * press dismisses the dialog and then reports the choice to the LogoutDialogListener given to
 * setListener, if one was set.
 */
package cn.garmevio.pMix.user.output.fragment.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.listener.BaseSlideView;
import cn.garmevio.tianutils.ScreenUtils;

public class LogoutDialog extends Dialog {
    private LogoutDialogListener listener;
    private TextView sureButton;
    private TextView thinkAgainButton;
    /**
     * Shared by both buttons; its onClicked callback tells them apart by comparing the view with
     * the stored button fields.
     */
    private BaseSlideView clickListener;



    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Transparent_Fullscreen);
        // Must run before initView, which attaches clickListener to both buttons; in the reverse
        // order the buttons would get a null touch listener and would not respond.
        initClickListener();
        initView();

        // With both off, neither the back key nor a tap on the dimmed backdrop closes the dialog,
        // which leaves the two buttons as the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 修改android dialog 的入场 退场动画
        Window win = getWindow();
        // getWindow can return null, so the custom enter and exit animation is applied only when a
        // window exists.
        if (win != null) {
            win.setWindowAnimations(R.style.dialogAnimation);
        }
    }


    private void initClickListener() {
        clickListener = new BaseSlideView() {
            @Override
            public void onClicked(View v) {
                if (v == sureButton) {
                    // Dismissing first means the dialog is already closing when the listener runs;
                    // with no listener set, a press only closes the dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onSure();
                    }
                } else if (v == thinkAgainButton) {
                    dismiss();
                    if (listener != null) {
                        listener.onThinkAgain();
                    }
                }
            }
        };
    }

    /**
     * The buttons take their clicks from a touch listener instead of setOnClickListener, which is
     * the pattern this lint check flags.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        FrameLayout container = new FrameLayout(getContext());
        // Semi-transparent black backdrop over the whole screen; the card is centred on it.
        container.setBackgroundColor(0xB2000000);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Vertical card sized to its content, holding the tip texts, a divider and the button row.
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.bg_logout_account_dlg);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        container.addView(content, contentParams);


        TextView tipView = new TextView(getContext());
        tipView.setText(R.string.logout_account_tip);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = ScreenUtils.scalePx(44);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(tipView, tipParams);

        TextView tipView1 = new TextView(getContext());
        tipView1.setText(R.string.logout_account_tip_1);
        tipView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView1.setTextColor(Color.WHITE);
        // Caps the width so that long tip text wraps inside the card instead of widening it.
        tipView1.setMaxWidth(ScreenUtils.scalePx(522));
        LinearLayout.LayoutParams tipParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams1.gravity = Gravity.CENTER_HORIZONTAL;
        tipParams1.topMargin = ScreenUtils.scalePx(16);
        tipParams1.leftMargin = ScreenUtils.scalePx(41);
        tipParams1.rightMargin = ScreenUtils.scalePx(41);
        content.addView(tipView1, tipParams1);

        TextView tipView2 = new TextView(getContext());
        tipView2.setText(R.string.logout_account_tip_2);
        tipView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipView2.setTextColor(Color.WHITE);
        tipView2.setMaxWidth(ScreenUtils.scalePx(522));
        LinearLayout.LayoutParams tipParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams2.gravity = Gravity.CENTER_HORIZONTAL;
        tipParams2.topMargin = ScreenUtils.scalePx(16);
        tipParams2.leftMargin = ScreenUtils.scalePx(41);
        tipParams2.rightMargin = ScreenUtils.scalePx(41);
        content.addView(tipView2, tipParams2);


        // Thin horizontal divider stretched across the card above the buttons.
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scaleLinePx(1));
        splitParams.topMargin = ScreenUtils.dpToPx(getContext(), 25);
        View splitView = new View(getContext());
        splitView.setBackgroundColor(0xFF171717);
        content.addView(splitView, splitParams);


        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed-height row that fills the card's width.
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 44));
        content.addView(buttonContainer, buttonContainerParams);


        sureButton = new TextView(getContext());
        sureButton.setOnTouchListener(clickListener);
        sureButton.setText(R.string.logout_account_sure);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sureButton.setTextColor(0xFF4780E4);
        // Zero width with weight 1 on both buttons splits the row into two equal halves, less the
        // divider between them.
        LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        sureParams.weight = 1.0f;
        buttonContainer.addView(sureButton, sureParams);


        // Vertical divider between the two buttons, as tall as the row.
        LinearLayout.LayoutParams splitParams1 = new LinearLayout.LayoutParams(ScreenUtils.scaleLinePx(1), ViewGroup.LayoutParams.MATCH_PARENT);
        View splitView1 = new View(getContext());
        splitView1.setBackgroundColor(0xFF171717);
        buttonContainer.addView(splitView1, splitParams1);

        thinkAgainButton = new TextView(getContext());
        thinkAgainButton.setOnTouchListener(clickListener);
        thinkAgainButton.setText(R.string.logout_account_think_again);
        thinkAgainButton.setGravity(Gravity.CENTER);
        thinkAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        thinkAgainButton.setTextColor(0xFF4780E4);
        LinearLayout.LayoutParams thinkAgainParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        thinkAgainParams.weight = 1.0f;
        buttonContainer.addView(thinkAgainButton, thinkAgainParams);
    }


    /**
     * May be null or may be set after construction; the click handler reads the field at the
     * moment of the press.
     */
    public void setListener(LogoutDialogListener listener) {
        this.listener = listener;
    }


    /**
     * onSure follows the confirm button and onThinkAgain follows the other; both run after
     * dismiss.
     */
    public interface LogoutDialogListener {
        void onSure();

        void onThinkAgain();
    }

}
