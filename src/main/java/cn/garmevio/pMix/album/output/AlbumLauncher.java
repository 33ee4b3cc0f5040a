/*
 * Process-wide singleton that links the album screen to the caller's AlbumCallback. open starts
 * AlbumActivity, stores the callback and resets isHandled. The activity then calls notifyResumed,
 * finishIfNotHandled and release as its lifecycle moves on. handleAction passes an action to the
 * callback and records whether it was consumed, so that finishing does not also fire onFinish.
 */
package cn.garmevio.pMix.album.output;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.pMix.R;

public class AlbumLauncher {

    private AlbumCallback callback;
    private boolean isHandled;

    private static AlbumLauncher instance;

    public static AlbumLauncher getInstance() {
        if (instance == null) {
            synchronized (AlbumLauncher.class) {
                if (instance == null) {
                    instance = new AlbumLauncher();
                }
            }
        }
        return instance;
    }

    public void open(Activity activity, AlbumCallback callback) {
        activity.startActivity(new Intent(activity, AlbumActivity.class));
        activity.overridePendingTransition(R.anim.album_activity_up, R.anim.album_activity_null);
        this.callback = callback;
        // Each open starts a new session as unhandled, so an earlier session's result cannot
        // suppress onFinish.
        this.isHandled = false;
    }

    public void release() {
        if (callback != null) {
            callback.onRelease();
        }
        callback = null;
    }

    public void finishIfNotHandled() {
        if (!isHandled && callback != null) {
            callback.onFinish();
        }
    }

    public void notifyResumed() {
        if (callback != null) {
            callback.onResume();
        }
    }

    public boolean isHandled() {
        return isHandled;
    }

    public boolean handleAction(String actionCode, Activity activity) {
        if (callback != null) {
            // The callback's return value becomes the session's handled flag, and a later action
            // can set it back to false.
            isHandled = callback.onAction(actionCode, activity);
            return isHandled;
        }
        // With no callback registered, the action counts as handled, but isHandled is left as it
        // was.
        return true;
    }

    /**
     * Every hook defaults to doing nothing, and onAction defaults to true, so callers override
     * only what they need.
     */
    public abstract static class AlbumCallback {
        public void onResume() {}
        public void onFinish() {}
        public void onRelease() {}
        public boolean onAction(String actionCode, Activity activity) {
            return true;
        }

    }
}
