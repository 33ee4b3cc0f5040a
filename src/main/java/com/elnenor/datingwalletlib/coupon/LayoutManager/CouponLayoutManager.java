/*
 * A RelativeLayout that switches between screen states by child index: 0 loading, 1 error, 2
 * normal data, 3 empty, 4 bad network. Each show method makes its one child visible and hides all
 * the others. The order of children in the inflated layout is therefore the contract. If the
 * target index is absent, the loop simply hides every child. Loading is shown as soon as inflation
 * finishes.
 */
package com.elnenor.datingwalletlib.coupon.LayoutManager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

public class CouponLayoutManager extends RelativeLayout {

    private static final String TAG = "CouponLayoutManager";

    /**
     * Chooses the empty-state message; showStatusNormalData receives it but does not use it.
     */
    public enum CouponType
    {
        unused,
        used,
        expired
    }

    public CouponLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the index-based switch can run here.
        showStatusLoading();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void showStatusLoading() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i == 0) {
                this.getChildAt(0).setVisibility(VISIBLE);
                // Any failure here, such as a missing id or a drawable that is not an
                // AnimationDrawable, is caught, so the loading child stays visible without
                // animation.
                try {
                    View parent = this.getChildAt(0);
                    RelativeLayout loadingBg = (RelativeLayout) parent.findViewById(R.id.rl_coupon_bg);
                    WalletBg.setLoadingBgVisible(loadingBg);
                    ImageView bg = (ImageView) parent.findViewById(R.id.iv_drawablelist_coupon);
                    WalletBg.setAnimationBg(bg);
                    // The drawable must be an AnimationDrawable after the WalletBg call, otherwise
                    // the cast throws and is caught below.
                    AnimationDrawable anim = (AnimationDrawable) bg.getDrawable();
                    anim.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void showStatusError() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i == 1) {
                this.getChildAt(1).setVisibility(VISIBLE);
            } else {
                this.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void showStatusNormalData(CouponType couponType) {
        for (int i = 0; i < this.getChildCount(); i++) {
            // Child 2 must be a LinearLayout; otherwise the cast throws.
            if (i == 2) {
                ((LinearLayout) this.getChildAt(2)).setVisibility(VISIBLE);
            } else {
                this.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void showStatusEmptyData(CouponType couponType) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i == 3) {
                this.getChildAt(3).setVisibility(VISIBLE);
                // Child 3 must be a RelativeLayout containing tv_coupon_empty; a null couponType
                // leaves the previous text unchanged.
                TextView tip = (TextView) ((RelativeLayout)this.getChildAt(3)).findViewById(R.id.tv_coupon_empty);
                if (couponType == CouponType.unused)
                {
                    tip.setText("您没有未使用的优惠券哦");
                }
                else if (couponType == CouponType.used)
                {
                    tip.setText("您没有已使用的优惠券哦");
                }
                else if (couponType == CouponType.expired)
                {
                    tip.setText("您没有已过期的优惠券哦");
                }
            } else {
                this.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void showStatusNetworkBad() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i == 4) {
                // Bad-network view at index 4.
                this.getChildAt(4).setVisibility(VISIBLE);
            } else {
                this.getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
