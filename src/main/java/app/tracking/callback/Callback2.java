/*
 * Declares one callback with no arguments, which CallbackRunnable hands to HvtTracker.report.
 */
package app.tracking.callback;

public interface Callback2 {
    public void callback();
}
