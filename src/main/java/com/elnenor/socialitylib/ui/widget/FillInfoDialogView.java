/*
 * Shows the fill_info_dialog_main layout as a full-screen dialog with a title, content text, and
 * confirm and cancel buttons, all set through chainable setters. By default a tap on the outer
 * area, cancel or confirm reports onClose to the registered ViewActionCallBack. setConfirm, and
 * setCancelListener with a non-null listener, replace that default with the caller's listener for
 * their button. The constructor runs initViews before bindClickListeners because binding needs the
 * views that initViews looks up.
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

public class FillInfoDialogView extends RelativeLayout implements View.OnClickListener, ViewActionHost {

    View rootView;//外层全屏Layout
    RelativeLayout confirmLayout, cancelLayout;//确定 取消按钮Layout
    LinearLayout dialogLayout;//自定义Layout(内容控制区域)

    TextView confirmText, titleText, contentText;//提交 标题 内容文字
    LayoutInflater inflater;//布局初始化

    ViewActionCallBack actionCallback;

    public FillInfoDialogView(Context context) {
        super(context);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        // Registering dialogLayout makes it clickable. Taps on the dialog body stop there instead
        // of reaching rootView and closing the dialog, and onClick ignores them.
        dialogLayout.setOnClickListener(this);
        cancelLayout.setOnTouchListener(ViewUtils.getCancelTouchListener());//设置cancel点击效果
        confirmLayout.setOnTouchListener(ViewUtils.getConfirmTouchListener());//设置confirm点击效果
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.fill_info_dialog_main, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, lp);

        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.rlConfirm);
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.rlCancel);
        dialogLayout = (LinearLayout) rootView.findViewById(R.id.llDialog);
        confirmText = (TextView) rootView.findViewById(R.id.tvConfirmText);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        contentText = (TextView) rootView.findViewById(R.id.tvContent);

    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callback) {
        actionCallback = callback;
    }

    @Override
    public void onClick(View view) {
        // Each close path only notifies the host. Removing or hiding the dialog is left to the
        // callback's onClose.
        if (view == cancelLayout ) {
            if (actionCallback != null)
                actionCallback.onClose();
        } else if (view == confirmLayout) {
            if (actionCallback != null)
                actionCallback.onClose();
        } else if (view == rootView) {
            if (actionCallback != null)
                actionCallback.onClose();
        }
    }

    /**
     * Empty or null text keeps the text from the layout. setContent below follows the same rule.
     */
    public FillInfoDialogView setTitle(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }
        return this;
    }

    public FillInfoDialogView setContent(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            contentText.setText(msgStr);
        }
        return this;
    }

    /**
     * Any listener given here, null included, replaces this view's own listener, so the confirm
     * button stops reporting onClose. The text is changed, and made bold, only when it is
     * non-empty.
     */
    public FillInfoDialogView setConfirm(String confirmStr, OnClickListener clickListener) {
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmText.setText(confirmStr);
            confirmText.getPaint().setFakeBoldText(true);
        }
        confirmLayout.setOnClickListener(clickListener);
        return this;
    }

    /**
     * mutate() keeps the new color on this button's background instead of on drawable state that
     * other views may share.
     */
    public FillInfoDialogView setConfirmColor(int color) {
        ((GradientDrawable) confirmLayout.getBackground().mutate()).setColor(color);
        return this;
    }


    /**
     * A null listener hides cancel and adds a ViewUtils.toPixel(48) bottom margin under confirm,
     * which requires confirmLayout's parent to be a LinearLayout. A non-null listener replaces the
     * default close handling for cancel without changing its visibility.
     */
    public FillInfoDialogView setCancelListener(OnClickListener clickListener) {
        if (clickListener != null) {
            cancelLayout.setOnClickListener(clickListener);
        } else {
            cancelLayout.setVisibility(GONE);
            ((LinearLayout.LayoutParams) confirmLayout.getLayoutParams()).bottomMargin = ViewUtils.toPixel(48);
        }
        return this;
    }


}
