/*
 * Answers the BootView's callbacks for one boot ad resource, keeping view and flag state on the
 * shared controller rather than in itself. createView builds the white overlay once, with two
 * logos, a skip button and an optional extra logo, and returns that same overlay on later calls.
 * onClick records on the controller whether the click target opened. When the ad becomes visible,
 * onStatus swaps out the placeholder logos, starts the skip countdown and schedules the
 * auto-close.
 */
package cn.garmevio.pMix.welcome.output.boot;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ad.AbstractAdLoader;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.welcome.view.SkipBtn;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.admasterlibs.BootView;
import com.elnenor.admasterlibs.data.AbsBootAdRes;

class BootAdCallback implements BootView.BootCallback {

    final BootAdController controller;
    final AbsBootAdRes res;


    BootAdCallback( BootAdController controller,AbsBootAdRes res) {
        this.controller = controller;
        this.res = res;
    }

    @Override
    public View createView(Context context) {
        // The overlay is built once and cached on the controller. On later calls it is first
        // detached from its current parent, because Android refuses to add a view that already has
        // a parent.
        if (controller.overlayView == null) {
            controller.overlayView = new FrameLayout(controller.activity);
            controller.overlayView.setBackgroundColor(Color.WHITE);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.welcome_advert_text_logo);
            FrameLayout.LayoutParams lp;
            controller.overlayView.addView(imageView, lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            lp.gravity = Gravity.CENTER;
            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.welcome_advert_icon_logo);
            controller.overlayView.addView(imageView, lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The icon logo is centered like the text logo but pushed down by a top margin from
            // ScreenUtils.scaleY, so the two do not overlap.
            lp.topMargin = ScreenUtils.scaleY(92);
            lp.gravity = Gravity.CENTER;
            controller.skipBtn = new SkipBtn(context);
            controller.overlayView.addView(controller.skipBtn, lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.rightMargin = ScreenUtils.scaleX(24);
            controller.skipBtn.setOnClickListener(new SkipClickListener(this));
            // Zero is the field's default and means no extra logo. It stays zero whenever
            // FeatureFlags.showExtraLogo was off in showBootAd.
            if (controller.extraLogoRes != 0) {
                imageView = new ImageView(context);
                imageView.setImageResource(controller.extraLogoRes);
                controller.overlayView.addView(imageView, lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            }
        }//end if overlayView == null
        else {
            ((ViewGroup) controller.overlayView.getParent()).removeView(controller.overlayView);
        }
        return controller.overlayView;
    }

    @Override
    public void onClick() {
        try {
            // clickHandled becomes true only when openClickTarget succeeded. That makes
            // setPaused(false) go to main and makes AutoCloseRunnable skip its jump. Any exception
            // is printed rather than passed back into the ad view.
            controller.clickHandled = controller.openClickTarget(controller.activity, res.mClick);
            AbstractAdLoader.reportTjs(controller.activity, res.mClickTjs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(int i) {
        // The argument is a View visibility constant and is applied to the container as is. Both
        // placeholder logos take the opposite: VISIBLE gives GONE logos, while GONE or INVISIBLE
        // gives visible logos.
        controller.adContainer.setVisibility(i);
        controller.logoTextView.setVisibility(i == View.VISIBLE ? View.GONE : View.VISIBLE);
        controller.logoIconView.setVisibility(i != View.VISIBLE ? View.VISIBLE : View.GONE);
        if (i == View.VISIBLE) {
            // The countdown is posted to the calling thread's looper, so it runs after this
            // callback returns. The auto-close uses the app's main handler, with mShowTime as the
            // delay in milliseconds.
            new Handler().post(new SkipShowRunnable(this));
            CoreApplication.getInstance().mainHandler.postDelayed(new AutoCloseRunnable(this), res.mShowTime);
        }
    }


}
