/*
 * Receives the new login flag each time UserManager sets it.
 */
package cn.garmevio.pMix.listener;

public interface LoginStateListener {
    void onLoginStateChanged(boolean isLogin);
}
