package com.elnenor.integration.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.R;
import com.elnenor.integration.activitys.IntegrationActivityOther;

/**
 * Process-wide holder of two callbacks: the dismiss listener (a DismissCallback) and the action
 * listener (an ActionCallback).
 */
public class IntegrationNavigator {

    private static IntegrationNavigator instance;
    private DismissCallback dismissListener;
    private ActionCallback actionListener;

    private IntegrationNavigator() {
    }

    public static IntegrationNavigator getInstance() {
        if (instance == null) {
            synchronized (IntegrationNavigator.class) {
                if (instance == null) {
                    instance = new IntegrationNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * userId 为 0 时只通知监听器，否则记录 userId 并打开积分页面。
     */
    public void navigate(long userId, Activity activity) {
        Intent integration = null;
        // With a zero userId no page opens. Only the ActionCallback from setActionListener runs,
        // if one is set.
        if (userId == 0) {
            if (actionListener != null) {
                actionListener.onAction();
            }
        } else {
            // Stored before startActivity, so anything reading IntegrationConfig once the page
            // starts already sees this id.
            IntegrationConfig.setUserId(userId);
            integration = new Intent(activity, IntegrationActivityOther.class);
            activity.startActivity(integration);
            // Must come right after startActivity for the slide animation to apply to this
            // transition.
            activity.overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
        }
    }

    public void clearActionListener() {
        actionListener = null;
    }

    /**
     * Runs the DismissCallback given to setDismissListener, or does nothing when none is set.
     */
    public void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public DismissCallback getDismissListener() {
        return dismissListener;
    }

    /**
     * Runs the ActionCallback given to setActionListener, the same one navigate uses for a zero
     * userId.
     */
    public void notifyAction() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    public void setActionListener(ActionCallback listener) {
        actionListener = listener;
    }

    public void setDismissListener(DismissCallback listener) {
        dismissListener = listener;
    }

    public void clearDismissListener() {
        dismissListener = null;
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface ActionCallback {
        void onAction();
    }
}
