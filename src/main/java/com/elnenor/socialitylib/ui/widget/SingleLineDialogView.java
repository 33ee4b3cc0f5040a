/*
 * One-line prompt with a title, a confirm area and a cancel area, built from
 * single_line_dialog_main. The constructor inflates the layout, then wires clicks so the cancel
 * area, the confirm area and the backdrop all call the ViewActionCallBack. The chained setters
 * fill in text and colour and may replace those click handlers with the caller's listeners.
 * setCancelButton with no listener hides cancel and gives confirm a 48 dp bottom margin.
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

/**
 * 单行文本框提示
 */

public class SingleLineDialogView extends RelativeLayout implements View.OnClickListener,
        ViewActionHost {
    LayoutInflater inflater;
    View rootView;
    RelativeLayout confirmArea,cancelArea;
    LinearLayout dialogLayout;
    TextView titleText,confirmText,cancelText;

    ViewActionCallBack viewActionCallBack;

    public SingleLineDialogView(Context context) {
        super(context);
        // initViews must run first, since setListeners uses the views it finds.
        initViews();
        setListeners();
    }

    private void setListeners(){
        rootView.setOnClickListener(this);
        cancelArea.setOnClickListener(this);
        confirmArea.setOnClickListener(this);
        // dialogLayout gets this listener but matches no branch in onClick, so taps inside the
        // dialog box are consumed without firing the callback the backdrop would.
        dialogLayout.setOnClickListener(this);

        cancelArea.setOnTouchListener(ViewUtils.createTouchListener());
        confirmArea.setOnTouchListener(ViewUtils.createConfirmTouchListener());
    }

    private void initViews(){
        inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.single_line_dialog_main , null);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(rootView , lps);
        //找到控件view
        confirmArea = (RelativeLayout ) rootView.findViewById(R.id.rlConfirm);
        cancelArea = (RelativeLayout ) rootView.findViewById(R.id.rlCancel);
        dialogLayout = (LinearLayout ) rootView.findViewById(R.id.llDialog);

        confirmText = (TextView) rootView.findViewById(R.id.tvConfirmText);
        titleText = (TextView ) rootView.findViewById(R.id.tvTitle);
        cancelText = (TextView ) rootView.findViewById(R.id.tvCancel);
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack viewActionCallBack) {
        this.viewActionCallBack = viewActionCallBack;
    }

    @Override
    public void onClick(View v) {
        // All three areas make the same onAction call; with no callback set, their clicks do
        // nothing.
        if(v == cancelArea){
            if(viewActionCallBack != null) viewActionCallBack.onAction();
        }else if(v == confirmArea){
            if(viewActionCallBack != null) viewActionCallBack.onAction();
        }else if(v == rootView){
            if(viewActionCallBack != null) viewActionCallBack.onAction();
        }
    }

    public SingleLineDialogView setConfirmColor(int color){
        // mutate gives this view its own drawable state, so the new colour does not spread to
        // other views sharing the background; the background must be a GradientDrawable for the
        // cast.
        GradientDrawable drawable = (GradientDrawable) confirmArea.getBackground().mutate();
        drawable.setColor(color);
        return this;
    }

    public SingleLineDialogView setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        return this;
    }

    public SingleLineDialogView setConfirmButton(String confirmText, OnClickListener confirmListener){
        // Empty text keeps the layout's label, but the listener is replaced in every case, so
        // onClick stops handling confirm; a null listener leaves confirm with no handler.
        if(!TextUtils.isEmpty(confirmText)){
            this.confirmText.setText(confirmText);
            this.confirmText.getPaint().setFakeBoldText(true);
        }
        confirmArea.setOnClickListener(confirmListener);
        return this;
    }

    public SingleLineDialogView setCancelButton(String cancelText, OnClickListener cancelListener){
        if(!TextUtils.isEmpty(cancelText)){
            this.cancelText.setText(cancelText);
        }
        // A non-null listener replaces onClick for cancel. With null, cancel is hidden and
        // confirm's LinearLayout params are edited in place to a 48 dp bottom margin.
        if(cancelListener != null){
            cancelArea.setOnClickListener(cancelListener);
        }else{
            //隐藏这个点击区域
            cancelArea.setVisibility(GONE);
            //修改这个区域的margin值
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) confirmArea.getLayoutParams();
            lps.bottomMargin = ViewUtils.dpToPx(48);
        }
        return this;
    }
}
