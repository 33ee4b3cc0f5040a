/*
 * Listener for show, hide, complete and close events, plus a setData call that takes an untyped
 * value.
 */
package cn.garmevio.photoview;

public interface ViewLifecycleListener {
    void onShow();
    void onHide();
    void onComplete(Object value);
    void onClose();
    void setData(Object value);
}
