package cn.garmevio.pMix.receiver2;

import android.content.Context;

class UnregisterReceiverTask implements Runnable {

    final UserManager owner;
    final Context context;

    UnregisterReceiverTask(UserManager instance, Context context) {
        owner = instance;
        this.context = context;
    }

    /**
     * This runs once connectivity returns. It stops listening, then refreshes the user, so the
     * refresh happens once.
     */
    @Override
    public void run() {
        try {
            context.unregisterReceiver(owner.networkReceiver);
        } catch (IllegalArgumentException e) {
            return;
        }
        owner.refreshUserInfo(context);
    }
}
