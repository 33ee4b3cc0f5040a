package com.elnenor.frame.activity;

/**
 * Told of each lifecycle event of a FrameActivity: 1 create, 2 start, 3 restart, 4 resume,
 * 5 pause, 6 stop, 7 destroy.
 */
public interface LifecycleListener {
    void onLifecycleEvent(int event);
}
