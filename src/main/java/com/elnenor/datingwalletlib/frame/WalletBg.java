/*
 * Maps the variant stored in WalletConfig.walletType to the drawable, color resource or ARGB text
 * color that a wallet screen element uses, and applies it directly to the View passed in. All
 * methods are static and keep no state, and all but setButtonBg branch on that one shared field,
 * so WalletConfig.setWalletType must run before any of them. If it has not run, walletType is null
 * and no == test matches: methods with only variant branches leave the view unchanged, while those
 * ending in else fall through to the non-JANE default. Variants are mostly grouped in pairs,
 * TWENTY_ONE with INTERPHOTO and CAMHOMME with ARTCAMERA, while BEAUTY and JANE each get their own
 * resources.
 */
package com.elnenor.datingwalletlib.frame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import java.lang.reflect.Field;

public class WalletBg {

    /**
     * Sets one fixed shape drawable whatever the variant; it is the only method here that never
     * reads walletType.
     */
    public static void setButtonBg(Button mButton) {
        mButton.setBackgroundResource(R.drawable.shape_button_unenable);
    }

    /**
     * Picks one background drawable per variant group; with walletType null no branch matches, so
     * the button keeps whatever background it already had.
     */
    public static void setButtonSelectorBg(Button mButton) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mButton.setBackgroundResource(R.drawable.selector_ff88a2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mButton.setBackgroundResource(R.drawable.selector_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mButton.setBackgroundResource(R.drawable.selector_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mButton.setBackgroundResource(R.drawable.selector_f5808e);
        }
    }

    /**
     * Unlike setDialogTextViewConfirmBg, INTERPHOTO and ARTCAMERA are not tested here, so for
     * those two variants the text view keeps its existing background.
     */
    public static void setTextViewConfirmBg(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            mTextView.setBackgroundResource(R.drawable.shape38_confirm);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            mTextView.setBackgroundResource(R.drawable.shape38_confirm_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setBackgroundResource(R.drawable.shape38_confirm_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setBackgroundResource(R.drawable.shape_confirm_jane);
        }
    }

    /**
     * Dialog version of setTextViewConfirmBg; here INTERPHOTO shares TWENTY_ONE's drawable and
     * ARTCAMERA shares CAMHOMME's.
     */
    public static void setDialogTextViewConfirmBg(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mTextView.setBackgroundResource(R.drawable.shape38_selector);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mTextView.setBackgroundResource(R.drawable.shape38_selector_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setBackgroundResource(R.drawable.shape38_selector_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setBackgroundResource(R.drawable.color_c4878e_selector_jane);
        }
    }

    /**
     * Only JANE changes the cancel background; the three empty branches leave every other variant
     * on the view's current background, e.g. BEAUTY matches the third branch and nothing happens.
     */
    public static void setDialogTextViewCancelBg(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            //do nothing
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            //do nothing
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            //do nothing
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setBackgroundResource(R.drawable.color_4d000000_selector);
        }
    }

    /**
     * Each drawable name carries the same hex code as the walletColor WalletConfig stores for that
     * group, e.g. CAMHOMME gets dwl_7c9bff_selector and walletColor 0xff7c9bff.
     */
    public static void setTextViewRectBg(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mTextView.setBackgroundResource(R.drawable.dwl_b8a5f2_selector);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mTextView.setBackgroundResource(R.drawable.dwl_7c9bff_selector);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setBackgroundResource(R.drawable.dwl_e75988_selector);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setBackgroundResource(R.drawable.dwl_f5808e_selector);
        }
    }

    /**
     * Sets the text caret drawable by writing a resource id into a TextView field through
     * reflection. If the field lookup, setAccessible or set throws, the catch swallows the
     * exception and the EditText keeps its current cursor; with walletType null the field is made
     * accessible but never written.
     */
    public static void setCursorBg(EditText editText) {
        try {
            // getDeclaredField searches TextView itself, not its subclasses; because EditText
            // extends TextView the field exists on the passed editText, and setAccessible lifts
            // Java access checks so a non-public field can be written.
            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);

            if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
                cursorDrawableField.set(editText, R.drawable.cursor_bg);
            } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
                cursorDrawableField.set(editText, R.drawable.cursor_bg_cam);
            } else if (WalletConfig.walletType == WalletType.BEAUTY) {
                cursorDrawableField.set(editText, R.drawable.cursor_bg_beauty);
            } else if (WalletConfig.walletType == WalletType.JANE) {
                cursorDrawableField.set(editText, R.drawable.cursor_bg_jane);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plain shape background per variant group, again named with the hex code of that group's
     * WalletConfig.walletColor.
     */
    public static void setViewBg(View mView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mView.setBackgroundResource(R.drawable.dwl_shape_b8a5f2_bg);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mView.setBackgroundResource(R.drawable.dwl_shape_7c9bff_bg);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mView.setBackgroundResource(R.drawable.dwl_shape_e75988_bg);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mView.setBackgroundResource(R.drawable.dwl_shape_f5808e_bg);
        }
    }

    /**
     * Sets the image content rather than the background; this method does not start or stop any
     * animation the drawable may hold.
     */
    public static void setAnimationBg(ImageView imageView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            imageView.setImageResource(R.drawable.drawablelist_loading);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            imageView.setImageResource(R.drawable.drawablelist_loading_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            imageView.setImageResource(R.drawable.drawablelist_loading_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            imageView.setImageResource(R.drawable.drawablelist_loading_jane);
        }
    }


    /**
     * 美人相机Loading动画背景色
     *
     * @param relativeLayout
     */
    public static void setLoadingBgVisible(RelativeLayout relativeLayout) {
        // Only BEAUTY is handled, so other variants keep the layout's existing background; compare
        // setLoadingBillBgVisible, which also sets a color for the rest.
        if (WalletConfig.walletType == WalletType.BEAUTY) {
            relativeLayout.setBackgroundResource(R.drawable.wallet_loading_bg);
        }
    }

    /**
     * Same BEAUTY drawable as setLoadingBgVisible, but every other variant, and a null walletType,
     * is explicitly given the color resource bg_color_f5f5f5.
     */
    public static void setLoadingBillBgVisible(RelativeLayout relativeLayout) {
        if (WalletConfig.walletType == WalletType.BEAUTY) {
            relativeLayout.setBackgroundResource(R.drawable.wallet_loading_bg);
        } else {
            relativeLayout.setBackgroundResource(R.color.bg_color_f5f5f5);
        }
    }

    /**
     * 提现完成
     *
     * @param imageView
     */
    public static void setwithDrawImage(ImageView imageView) {
        // Uses setBackgroundResource, so the completion icon becomes the ImageView's background
        // and any src image it has is still drawn on top of it.
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            imageView.setBackgroundResource(R.drawable.bw_ic_complete);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            imageView.setBackgroundResource(R.drawable.bw_ic_complete_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            imageView.setBackgroundResource(R.drawable.bw_ic_complete_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            imageView.setBackgroundResource(R.drawable.bw_ic_complete_jane);
        }
    }

    /**
     * 开关图标
     *
     * @param imageView
     */
    public static void setPaySwitchImage(ImageView imageView) {
        // Only the on-state icon is chosen; the method takes no switch state, so it always shows
        // the _on_ drawable for the variant.
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_01);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_cam_01);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_beauty_01);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_jane_01);
        }
    }

    /**
     * 余额栏位背景
     *
     * @param mLlRewardRemain
     */
    public static void setRemainBg(LinearLayout mLlRewardRemain) {
        // JANE gets a drawable and every other value, null included, the white color resource;
        // setRemainBudsBg applies the same pair to a RelativeLayout.
        if (WalletConfig.walletType == WalletType.JANE) {
            mLlRewardRemain.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            mLlRewardRemain.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * 余额栏位背景
     *
     * @param mRlMiddle
     */
    public static void setRemainBudsBg(RelativeLayout mRlMiddle) {
        // Same rule and resources as setRemainBg, applied to a RelativeLayout instead of a
        // LinearLayout.
        if (WalletConfig.walletType == WalletType.JANE) {
            mRlMiddle.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            mRlMiddle.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * 收益栏背景
     * @param mLlBudsEarning
     */
    public static void setBudsEarningBg(LinearLayout mLlBudsEarning) {
        // Two-way test like the other JANE-or-white setters, so any variant added to WalletType
        // later lands in the white branch without changes here.
        if (WalletConfig.walletType == WalletType.JANE) {
            mLlBudsEarning.setBackgroundResource(R.drawable.wallet_bg_423);
        } else {
            mLlBudsEarning.setBackgroundResource(R.color.bg_color_ffffff);
        }

    }

    /**
     * Tab布局的背景
     * @param mRlBill
     */
    public static void setBudsBillTabBg(RelativeLayout mRlBill) {
        // Shares wallet_bg_64 with setCouponTabBgL, so editing that drawable restyles both tab
        // bars for JANE.
        if (WalletConfig.walletType == WalletType.JANE) {
            mRlBill.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            mRlBill.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }


    /**
     * Tab布局的背景
     * @param mLlCoupon
     */
    public static void setCouponTabBgL(LinearLayout mLlCoupon) {
        // LinearLayout twin of setBudsBillTabBg with the same JANE drawable and white fallback.
        if (WalletConfig.walletType == WalletType.JANE) {
            mLlCoupon.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            mLlCoupon.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }


    /**
     * Colors are ARGB ints with alpha 0xff, fully opaque. JANE gets opaque white here rather than
     * its accent 0xfff5808e, which setTextColorb19cf5 uses instead.
     */
    public static void setSpecialTextColor(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mTextView.setTextColor(0xff9378e7);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mTextView.setTextColor(0xff7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setTextColor(0xffe75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setTextColor(0xffffffff);
        }
    }

    /**
     * Differs from setSpecialTextColor only for TWENTY_ONE and INTERPHOTO, which get 0xffb19cf5
     * instead of 0xff9378e7; JANE still gets white.
     */
    public static void setSpecialTextColorb19cf5(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mTextView.setTextColor(0xffb19cf5);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mTextView.setTextColor(0xff7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setTextColor(0xffe75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setTextColor(0xffffffff);
        }
    }

    /**
     * Same as setSpecialTextColorb19cf5 except for JANE, which gets 0xfff5808e, the value
     * WalletConfig stores as walletColor for JANE, instead of white.
     */
    public static void setTextColorb19cf5(TextView mTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            mTextView.setTextColor(0xffb19cf5);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            mTextView.setTextColor(0xff7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mTextView.setTextColor(0xffe75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mTextView.setTextColor(0xfff5808e);
        }
    }

    /**
     * 账单Tab字体的颜色
     * @param mtv
     */
    public static void setBudsBillTabColor(TextView mtv) {
        // JANE gets the lighter grey 0xff999999; every other variant, or a null walletType, gets
        // 0xff666666.
        if (WalletConfig.walletType == WalletType.JANE) {
            mtv.setTextColor(0xff999999);
        } else {
            mtv.setTextColor(0xff666666);
        }
    }


    /**
     * JANE reuses wallet_bg, the drawable setWalletToolBar also gives JANE, so both screens share
     * one background; all other values get white.
     */
    public static void setWithDrawBg(RelativeLayout layout) {
        if (WalletConfig.walletType == WalletType.JANE) {
            layout.setBackgroundResource(R.drawable.wallet_bg);
        } else {
            layout.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }


    /**
     * The result is a single equality test, so a null walletType yields false rather than an
     * exception.
     */
    public static boolean isJaneApp() {
        if (WalletConfig.walletType == WalletType.JANE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False for null and for every variant other than BEAUTY, by the same single test as
     * isJaneApp.
     */
    public static boolean isBeautyCameraApp() {
        if (WalletConfig.walletType == WalletType.BEAUTY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes a plain View and sets the icon as its background, so any view type can be passed, not
     * only an ImageView.
     */
    public static void setImageViewMoreBg(View view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            view.setBackgroundResource(R.drawable.wallet_home_more_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            view.setBackgroundResource(R.drawable.wallet_home_more_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.drawable.wallet_home_more_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.wallet_home_more_jane);
        }
    }

    /**
     * Every non-JANE group gets the same bm_icon_circle_beauty image, so the first three branches
     * behave alike; only JANE uses bm_icon_circle, and null sets nothing.
     */
    public static void setSelectImageResource(ImageView view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            view.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            view.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setImageResource(R.drawable.bm_icon_circle);
        }
    }

    /**
     * 我的卡券
     *
     * @param textView
     */
    public static void setCouponBg(TextView textView) {
        // Only the text color changes: JANE gets 0x40ffffff, white with alpha 0x40 (64 of 255,
        // about a quarter opaque), others opaque 0xff666666.
        if (WalletConfig.walletType == WalletType.JANE) {
            textView.setTextColor(0x40ffffff);
        } else {
            textView.setTextColor(0xff666666);
        }
    }

    /**
     * 卡券背景
     *
     * @param linearLayout
     */
    public static void setCouponLlBg(LinearLayout linearLayout) {
        // TWENTY_ONE/INTERPHOTO and CAMHOMME/ARTCAMERA share w_bg_coupons_g; setCouponLlOpenBg
        // uses the same grouping with its open-state drawables.
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            linearLayout.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            linearLayout.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            linearLayout.setBackgroundResource(R.drawable.w_bg_coupons_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            linearLayout.setBackgroundResource(R.drawable.w_bg_coupons);
        }
    }

    /**
     * Open-state version of setCouponLlBg: the first two groups share w_bg_coupons_gopen, BEAUTY
     * and JANE get their own.
     */
    public static void setCouponLlOpenBg(LinearLayout bodyView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            bodyView.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            bodyView.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            bodyView.setBackgroundResource(R.drawable.w_bg_coupons_open_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            bodyView.setBackgroundResource(R.drawable.w_bg_coupons_open);
        }
    }

    /**
     * One selector drawable per variant group for the coupon button, named with the suffixes _21,
     * _cam, _beauty and none for JANE.
     */
    public static void setCouponButtonBg(Button button) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            button.setBackgroundResource(R.drawable.selector_coupon_convert_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            button.setBackgroundResource(R.drawable.selector_coupon_convert_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            button.setBackgroundResource(R.drawable.selector_coupon_convert_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {

            button.setBackgroundResource(R.drawable.selector_coupon_convert);
        }
    }

    /**
     * The first two groups receive the same _forbidden_ drawables that
     * setCouponTextForbiddenViewBg gives them, while BEAUTY and JANE get their non-forbidden
     * shapes.
     */
    public static void setCouponTextViewBg(TextView goTv) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            goTv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            goTv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            goTv.setBackgroundResource(R.drawable.shape_coupon_go_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            goTv.setBackgroundResource(R.drawable.shape_coupon_go);
        } else if (WalletConfig.walletType == WalletType.ARTCAMERA) {
            goTv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        }
    }

    /**
     * Forbidden-state background for each variant; for TWENTY_ONE/INTERPHOTO and
     * CAMHOMME/ARTCAMERA it equals what setCouponTextViewBg already applies.
     */
    public static void setCouponTextForbiddenViewBg(TextView view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            view.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            view.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.shape_coupon_go_forbidden);
        }
    }

    /**
     * Picks the credits icon by suffix _21, _cam, _beauty or _jane following the variant groups,
     * and sets it as the ImageView's background rather than its src.
     */
    public static void setCredit(ImageView icon) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            icon.setBackgroundResource(R.drawable.bm_ic_credits_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            icon.setBackgroundResource(R.drawable.bm_ic_credits_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            icon.setBackgroundResource(R.drawable.bm_ic_credits_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            icon.setBackgroundResource(R.drawable.bm_ic_credits_jane);
        }
    }

    /**
     * Same grouping, suffixes and background-not-src choice as setCredit, for the rule icon.
     */
    public static void setCreditRules(ImageView icon) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            icon.setBackgroundResource(R.drawable.bm_nav_ic_rule_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            icon.setBackgroundResource(R.drawable.bm_nav_ic_rule_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            icon.setBackgroundResource(R.drawable.bm_nav_ic_rule_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            icon.setBackgroundResource(R.drawable.bm_nav_ic_rule_jane);
        }
    }

    /**
     * Three groups get a flat color resource, JANE alone a drawable; setWalletRemain uses the same
     * three colors, so toolbar and balance area match.
     */
    public static void setWalletToolBar(FrameLayout view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            view.setBackgroundResource(R.color.bg_color_b8a5f2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            view.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.wallet_bg);
        }
    }

    /**
     * Same color resources as setWalletToolBar for the non-JANE groups; JANE gets wallet_bg_280
     * instead of wallet_bg.
     */
    public static void setWalletRemain(RelativeLayout view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE||WalletConfig.walletType == WalletType.INTERPHOTO) {
            view.setBackgroundResource(R.color.bg_color_b8a5f2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME||WalletConfig.walletType == WalletType.ARTCAMERA) {
            view.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.wallet_bg_280);
        }
    }

}
