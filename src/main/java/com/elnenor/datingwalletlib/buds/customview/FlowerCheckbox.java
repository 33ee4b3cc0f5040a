/*
 * An image that acts as a checkbox, flipping between selected and unselected on each click or each
 * changeCheckState call. Unselected shows an empty circle; selected shows a completion icon chosen
 * from the static walletType. Every state change calls the registered listener with the new state.
 * The constructor sets the unselected state before any listener can be attached, so that first
 * change is not reported.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerCheckboxStateChangeListener;
import com.elnenor.datingwalletlib.frame.WalletType;

/**
 * buds 选择图案的checkbox ImageView
 */
@SuppressLint("AppCompatCustomView")
public class FlowerCheckbox extends ImageView implements View.OnClickListener {

    public static final int STATE_SELECTED = 1; // 选中状态
    public static final int STATE_UNSELECTED = 2; // 未选中(或取消选中)状态

    private IFlowerCheckboxStateChangeListener mCheckboxStateChangeListener;

    /**
     * Public and writable; assigning it directly skips the image update and the listener, so the
     * shown icon and this value can drift apart.
     */
    public int mNewState = STATE_UNSELECTED;

    public FlowerCheckbox(Context context) {
        this(context, null);
    }

    public FlowerCheckbox(Context context, @Nullable AttributeSet attrs) {
        // -1 is passed as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public FlowerCheckbox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onUnselected(); // 默认设置为取消选中状态
        // Clicks on the view itself toggle the state through onClick.
        setOnClickListener(this);
    }

    /**
     * 设置为取消选中状态
     */
    public void onUnselected() {
        mNewState = STATE_UNSELECTED;
        setImageResource(R.drawable.dwl_icon_circle_no);
        if (mCheckboxStateChangeListener != null) {
            mCheckboxStateChangeListener.onFlowerCheckboxStateChange(STATE_UNSELECTED);
        }
    }

    /**
     * 设置为选中状态
     */
    public void onSelected() {
        mNewState = STATE_SELECTED;
        setImage();
        if (mCheckboxStateChangeListener != null) {
            mCheckboxStateChangeListener.onFlowerCheckboxStateChange(STATE_SELECTED);
        }
    }

    /**
     * Shared by every instance and read each time onSelected runs, so it should be set before any
     * box is selected; for null or an unlisted type setImage changes nothing and the previous icon
     * stays.
     */
    public static WalletType walletType;

    /**
     * 根据不同logo设置icon
     */
    private void setImage() {
        // TWENTY_ONE and INTERPHOTO share one icon, and CAMHOMME and ARTCAMERA share another.
        if (walletType == WalletType.TWENTY_ONE || walletType == WalletType.INTERPHOTO) {
            setImageResource(R.drawable.bw_ic_complete);
        } else if (walletType == WalletType.CAMHOMME) {
            setImageResource(R.drawable.bw_ic_complete_cam);
        } else if (walletType == WalletType.BEAUTY) {
            setImageResource(R.drawable.bw_ic_complete_beauty);
        } else if (walletType == WalletType.JANE) {
            setImageResource(R.drawable.bw_ic_complete_jane);
        } else if (walletType == WalletType.ARTCAMERA) {
            setImageResource(R.drawable.bw_ic_complete_cam);
        }
    }

    @Override
    public void onClick(View v) {
        changeCheckState();
    }

    /**
     * 改变选中状态 - 给外界提供方法
     */
    public void changeCheckState() {
        // Toggles: selected goes to unselected and the reverse; each branch notifies the listener.
        if (mNewState == STATE_SELECTED) {
            onUnselected();
        } else if (mNewState == STATE_UNSELECTED) {
            onSelected();
        }
    }

    /**
     * 选中状态改变的监听
     * @param checkboxStateChangeListener
     */
    public void setIFlowerCheckboxStateChangeListener(IFlowerCheckboxStateChangeListener checkboxStateChangeListener) {
        mCheckboxStateChangeListener = checkboxStateChangeListener;
    }

    /**
     * 重置view 恢复成未选中状态
     */
    public void resetView() {
        // Notifies the listener with STATE_UNSELECTED even if the box was already unselected.
        onUnselected();
        mNewState = STATE_UNSELECTED;
    }
}
