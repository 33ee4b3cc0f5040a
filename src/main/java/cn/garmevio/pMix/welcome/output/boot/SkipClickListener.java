/*
 * Opens the main screen at once when the skip button on the boot ad overlay is tapped.
 */
package cn.garmevio.pMix.welcome.output.boot;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final BootAdCallback callback;

    SkipClickListener(BootAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.controller.jumpToMain();
    }

}
