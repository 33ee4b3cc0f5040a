/*
 * Builds a dialog body from the normal_dialog_main layout and fills it through chained setters
 * that each return the view itself. Text setters ignore null or empty strings, leaving whatever
 * the layout defines, and some of them also make a hidden line visible. By default the confirm and
 * cancel buttons and the outer content view all call the callback's onClose, while taps on the
 * inner dialog box are caught and do nothing. setConfirmButton and the two cancel setters can swap
 * a button's default handler for the caller's listener or hide the cancel button.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.util.ViewUtils;

public class NormalDialogView extends RelativeLayout implements View.OnClickListener, ViewActionHost {

    ViewActionCallBack actionCallback;
    View contentView;
    LayoutInflater inflater;
    RelativeLayout confirmButton;
    RelativeLayout cancelButton;
    TextView titleView;
    TextView contentOneView;
    TextView contentTwoView;
    TextView confirmTextView;
    TextView cancelTextView;
    TextView bottomTipsView;

    /**
     * initViews must run first, since bindClickListeners attaches to the views it looks up.
     */
    public NormalDialogView(Context context) {
        super(context);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        contentView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The dialog box is a descendant of contentView; giving it a click listener makes it take
        // its own taps, which match no branch in onClick, so they do not close the dialog the way
        // outer taps do.
        dialogLayout.setOnClickListener(this);
        cancelButton.setOnTouchListener(ViewUtils.getCancelTouchListener());
        confirmButton.setOnTouchListener(ViewUtils.getConfirmTouchListener());
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.normal_dialog_main, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
        confirmButton = (RelativeLayout) contentView.findViewById(R.id.rlConfirm);
        cancelButton = (RelativeLayout) contentView.findViewById(R.id.rlCancel);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        contentOneView = (TextView) contentView.findViewById(R.id.tvContentOne);
        contentTwoView = (TextView) contentView.findViewById(R.id.tvContentTwo);
        confirmTextView = (TextView) contentView.findViewById(R.id.tvConfirmText);
        dialogLayout = (LinearLayout) contentView.findViewById(R.id.llDialog);
        cancelTextView = (TextView) contentView.findViewById(R.id.tvCancel);
        bottomTipsView = (TextView) contentView.findViewById(R.id.tvBottomTips);
    }

    LinearLayout dialogLayout;

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callBack) {
        this.actionCallback = callBack;
    }

    /**
     * With no callback set these clicks do nothing; confirm and cancel reach here only until a
     * setter replaces their listener.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (actionCallback != null) actionCallback.onClose();
        } else if (v == cancelButton) {
            if (actionCallback != null) actionCallback.onClose();
        }
        if (v == contentView) {
            if (actionCallback != null) actionCallback.onClose();
        }
    }

    public NormalDialogView setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Changes text and gravity but not visibility, unlike setContentTwoGravity.
     */
    public NormalDialogView setContentOneGravity(String content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            contentOneView.setText(content);
            contentOneView.setGravity(gravity);
        }
        return this;
    }

    /**
     * Only the text changes; the line keeps the visibility given by the layout.
     */
    public NormalDialogView setContentOne(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentOneView.setText(content);
        }
        return this;
    }

    public NormalDialogView setBottomTips(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            bottomTipsView.setVisibility(VISIBLE);
            bottomTipsView.setText(tip);
        }
        return this;
    }

    public NormalDialogView setContentTwo(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentTwoView.setVisibility(VISIBLE);
            contentTwoView.setText(content);
        }
        return this;
    }


    public NormalDialogView setContentTwoGravity(String content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            contentTwoView.setVisibility(VISIBLE);
            contentTwoView.setText(content);
            contentTwoView.setGravity(gravity);
        }
        return this;
    }

    public NormalDialogView setConfirmButton(String text, View.OnClickListener onClick) {
        if (!TextUtils.isEmpty(text)) {
            confirmTextView.setText(text);
            confirmTextView.getPaint().setFakeBoldText(true);
        }
        // Runs even when the text is empty, so the caller's listener, or none for null, replaces
        // the default onClose handler.
        confirmButton.setOnClickListener(onClick);
        return this;
    }


    /**
     * A null listener hides the cancel button and gives the confirm button a bottom margin of
     * toPixel(54); the cast assumes the confirm button's parent is a LinearLayout.
     */
    public NormalDialogView setCancelListener(View.OnClickListener onClick) {
        if (onClick != null) {
            cancelButton.setOnClickListener(onClick);
            cancelButton.setVisibility(VISIBLE);
        } else {
            cancelButton.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.bottomMargin = ViewUtils.toPixel(54);
        }
        return this;
    }

    /**
     * Non-empty text also shows the button, but a null listener then hides it again and sets the
     * confirm margin to toPixel(48) instead of the 54 used by setCancelListener; with a listener
     * the default onClose handler is replaced.
     */
    public NormalDialogView setCancelButton(String text, View.OnClickListener onClick) {
        if (!TextUtils.isEmpty(text)) {
            cancelTextView.setText(text);
            cancelButton.setVisibility(VISIBLE);
        }

        if (onClick != null) {
            cancelButton.setOnClickListener(onClick);
        } else {
            cancelButton.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.bottomMargin = ViewUtils.toPixel(48);
        }
        return this;
    }

    public NormalDialogView setButtonColor(int color) {
        // mutate gives this button its own drawable state so the color change does not reach other
        // views sharing the same background; the cast requires the background to be a
        // GradientDrawable.
        GradientDrawable fillDrawable = (GradientDrawable) confirmButton.getBackground().mutate();
        fillDrawable.setColor(color);
        return this;
    }
}
