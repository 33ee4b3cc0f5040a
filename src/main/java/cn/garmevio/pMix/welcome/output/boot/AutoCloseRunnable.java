/*
 * Leaves for the main screen once the ad's show time has passed, unless an ad click already opened
 * something.
 */
package cn.garmevio.pMix.welcome.output.boot;

class AutoCloseRunnable implements Runnable {

    final BootAdCallback callback;

    AutoCloseRunnable(BootAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.controller.clickHandled) callback.controller.jumpToMain();
    }
}
