/*
 * Shows a full-width popup whose inflated layout holds a select TextView and a cancel TextView. A
 * click on either is forwarded with the clicked view to an OnItemClickListener, so callers tell
 * the two apart by id. The constructor must inflate first, then install the content and window
 * settings, then attach the click listeners, because the later steps use the inflated views.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenor.missionhall.R;

public class PutPhotoPopupwindow extends PopupWindow implements View.OnClickListener {
    private View mPopupWindow;
    public TextView tv_Select, tv_Cancle;
    private OnItemClickListener mListener;

    public PutPhotoPopupwindow(Context context) {
        super(context);
        init(context);
        setPopupWindow();
        initLisetner();

    }

    private void initLisetner() {
        tv_Select.setOnClickListener(this);
        tv_Cancle.setOnClickListener(this);
    }

    private void setPopupWindow() {
        setContentView(mPopupWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_anim_style);
        // A transparent drawable gives the window a background while only the inflated layout
        // stays visible.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(colorDrawable);


    }

    private void init(Context context) {

        // Inflating without a parent drops the root layout params from the XML; the popup's own
        // width and height settings size the content.
        mPopupWindow = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_missioninfo_photo, null);
        tv_Select = (TextView) mPopupWindow.findViewById(R.id.tv_popupwindow_missioninfor_select);
        tv_Cancle = (TextView) mPopupWindow.findViewById(R.id.tv_popupwindow_cancel);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {

        // Clicks that arrive before a listener is set are ignored.
        if (mListener != null) {
            mListener.setOnItemClick(view);
        }
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }


}
