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
     * This runs once connectivity returns. It refreshes the user, then stops listening so the
     * refresh happens once.
     */
    @Override
    public void run() {
        owner.refreshUserInfo(context);
        context.unregisterReceiver(owner.networkReceiver);
    }
}
