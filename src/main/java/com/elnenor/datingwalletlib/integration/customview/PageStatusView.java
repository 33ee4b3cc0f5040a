/*
 * Overlays loading, network-off, load-failure and empty states on a screen. Construction
 * immediately adds the loading layout and starts its frame animation. Each setter for another
 * state first removes the loading layout and then adds its own full-size layout. The network-off
 * layout removes itself on click and reports through the listener. clearAll only drops the stored
 * references.
 */
package com.elnenor.datingwalletlib.integration.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

public class PageStatusView extends FrameLayout {
    public View netOffView;
    public OnNetOffClickListener onNetOffClickListener;
    private View preLoadView;
    private View loadFailView;
    private Context mContext;
    private AnimationDrawable animation;
    private ImageView mIv_preLoad;
    private View emptyView;
    private RelativeLayout mRlBeautyLoadingBg;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every instance starts out showing the loading
     * layout with its animation running.
     */
    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        addLoadView();
    }


    public void addLoadView() {
        //添加启动动画的
        preLoadView = LayoutInflater.from(mContext).inflate(R.layout.wallet_layout_load_data_animation, this, false);
        mRlBeautyLoadingBg = (RelativeLayout) preLoadView.findViewById(R.id.beauty_loading_bg);
        //设置加载背景
        WalletBg.setLoadingBgVisible(mRlBeautyLoadingBg);
        mIv_preLoad = (ImageView) preLoadView.findViewById(R.id.iv_drawablelist);
        if (preLoadView != null) addView(preLoadView);
        startLoad();
    }


    private void startLoad() {
        if (mIv_preLoad != null) {
            //设置图片
            WalletBg.setAnimationBg(mIv_preLoad);
            //开始轮播播放
            animation = (AnimationDrawable) mIv_preLoad.getDrawable();
            if (animation != null) animation.start();
        }
    }

    //停止轮播动画
    private void stopAnimation() {
        //图片轮播动画停止
        if (animation != null && animation.isRunning()) animation.stop();
    }


    //移除view的时候
    public void removeViews() {
        // Only the loading layout is removed here. Other state views added earlier stay attached.
        if (preLoadView != null) {
            stopAnimation();
            removeView(preLoadView);
        }
    }

    //设置网络不好的页面
    public void setNetOffView(int loadView) {//页面消失
        // The loading layout is removed before the network-off layout is added, so the two never
        // show together.
        removeViews();
        netOffView = LayoutInflater.from(mContext).inflate(R.layout.wallet_layout_integration_net_off, this, false);
        LinearLayout linearLayout = (LinearLayout) netOffView.findViewById(R.id.layout_ll_net_off);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(netOffView, layoutParams);
        initLocation(linearLayout,loadView);
        // Without a listener the click does nothing, and the network-off layout stays visible.
        netOffView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNetOffClickListener != null) {
                    removeView(netOffView);
                    onNetOffClickListener.onNetOffClick();
                }
            }
        });
    }

    /**
     * 根据不同的页面传入的参数  网络请求失败⚠️页面需要在屏幕中间
     *
     * @param linearLayout
     * @param loadView
     */
    private void initLocation(LinearLayout linearLayout, int loadView) {
        if(linearLayout!=null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // LayoutParams margins are pixels: loadView 0 selects one negative top margin, and any
            // other value selects the other.
            if (loadView == 0){
                params.topMargin = -47;
            }else{
                params.topMargin = -163;
            }
            linearLayout.setLayoutParams(params);
        }
    }

    public void setOnNetOffClickListener(OnNetOffClickListener onNetOffClickListener) {//设置点击事件
        this.onNetOffClickListener = onNetOffClickListener;
    }


    //设置加载失败的view
    public void setLoadFailView() {
        // getContext() here returns the same context stored in mContext by the constructor.
        loadFailView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_layout_load_fail_integration, this, false);
        removeViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (loadFailView != null) addView(loadFailView, layoutParams);
    }

    /**
     * 设置显示的文本
     *
     * @param text 要显示的文本
     */
    public void setEmptyView(String text) {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.wallet_empty_integration, this, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_integration);
        // An empty or null text keeps the layout's default text.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        removeViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (emptyView != null) addView(emptyView, layoutParams);
    }

    /**
     * References are set to null, but the views are not removed, so anything already added stays
     * on screen.
     */
    public void clearAll() {
        if (preLoadView != null) {
            preLoadView = null;
        }
        if (loadFailView != null) {
            loadFailView = null;
        }
        if (netOffView != null) {
            netOffView = null;
        }
        if (emptyView != null) {
            emptyView = null;
        }
    }

    public interface OnNetOffClickListener {
        void onNetOffClick();
    }
}
