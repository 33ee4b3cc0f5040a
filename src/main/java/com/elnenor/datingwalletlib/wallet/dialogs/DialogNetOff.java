/*
 * Shows a full-screen notice when there is no network connection, and closes it on the confirm
 * button or on a touch-down outside the content block. onCreate inflates the layout, stretches the
 * window to MATCH_PARENT and looks up the views. The outside-tap check in onTouchEvent and the
 * no-argument background setter both depend on those views, so they work only after the dialog has
 * been created by its first show().
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

/**
 * 无网络Dialog
 *  ClassName:DialogNetOff
 *
 */

public class DialogNetOff extends Dialog {

    private TextView mTv_Confirm;
    private LinearLayout mLl_NetOff;
    private RelativeLayout mRl_root;

    public DialogNetOff(@NonNull Context context) {
        this(context, -1);
    }

    public DialogNetOff(@NonNull Context context, int themeResId) {
        // Always uses the dialog_net_off style, whatever theme id is passed in.
        super(context, R.style.dialog_net_off);
    }


    /**
     * 重写创建布局的方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_net_off_dialog);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // MATCH_PARENT on both axes makes the window fill the screen, so the whole area outside
        // the content block can receive the outside taps.
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT; //设置高度

        this.getWindow().setAttributes(params);
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        //点击好了按钮
        mTv_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no override of dismiss here, so the dialog closes at once, without an
                // animation.
                dismiss();
            }
        });
    }


    private void initView() {
        mTv_Confirm = (TextView) findViewById(R.id.tv_confirm_dismiss);
        mLl_NetOff = (LinearLayout) findViewById(R.id.ll_net_off);
        mRl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * 设置背景为截图图片
     *
     * @param bitmap
     */
    public void setWindowBackground(Bitmap bitmap) {
        // A null bitmap leaves the current window background unchanged.
        if (bitmap != null) {
            Window window = getWindow();
            Resources resources = getContext().getResources();
            Drawable drawable = new BitmapDrawable(resources, bitmap);
            window.setBackgroundDrawable(drawable);
        }
    }

    public void setWindowBackground() {
        // mRl_root is found only in onCreate, so calling this before the first show() has no
        // effect.
        if (mRl_root != null) {
            mRl_root.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.bg_color_4d000000));
        }
    }

    private void initData() {

    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        //获取内容区域的边界,点击区域外则关闭
        int left = mLl_NetOff.getLeft();
        int right = mLl_NetOff.getRight();
        int top = mLl_NetOff.getTop();
        int bottom = mLl_NetOff.getBottom();
        Logger.i("onTouchEvent", "onTouchEvent: " + left + " \n " + right + " \n " + top + " \n " + bottom + " \n ");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.i("onTouchEvent", "onTouchEvent: " + event.getX() + " : y  " + event.getY());
            // The bounds come from getLeft/getRight/getTop/getBottom of the content block. For
            // example, with left 100, right 600, top 300 and bottom 700, a press at (50, 400)
            // fails x >= left and dismisses the dialog, while a press at (200, 400) is inside and
            // keeps it open.
            if (!(event.getX() >= left && event.getX() <= right && event.getY() <= bottom && event.getY() >= top)) {
                dismiss();
            }
        }
        // Returning true regardless of the action marks every touch that reaches this method as
        // handled.
        return true;
    }
}
