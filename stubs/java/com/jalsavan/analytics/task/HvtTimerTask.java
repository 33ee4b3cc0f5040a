/*
 * Stand-in for the analytics SDK's auto-tracking tick (its internals are not in the tree): run
 * once a second while a video plays; counts the time spent and drives the heart beat.
 */
package com.jalsavan.analytics.task;

import app.tracking.HvtAgent;

import java.util.TimerTask;

public class HvtTimerTask extends TimerTask {
    private final HvtAgent agent;

    public HvtTimerTask(HvtAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        if (agent.isPaused()) return;
        agent.incrementSpend();
        agent.onHeartBeat();
    }
}
