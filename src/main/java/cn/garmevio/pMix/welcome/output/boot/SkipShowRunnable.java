/*
 * Starts the skip button's countdown from the ad's show time. Does nothing when the overlay and
 * its skip button were never built.
 */
package cn.garmevio.pMix.welcome.output.boot;

import cn.garmevio.pMix.welcome.view.SkipBtn;

class SkipShowRunnable implements Runnable {

    final BootAdCallback callback;

    SkipShowRunnable(BootAdCallback callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        SkipBtn skipBtn = callback.controller.skipBtn;
        if (skipBtn != null)  {
            skipBtn.startCountdown(callback.res.mShowTime);
        }
    }
}
