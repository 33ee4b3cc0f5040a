/*
 * Callback fired by PlayManager.notifyDone after plays change.
 */
package cn.garmevio.pMix.play.listener;

/**
 * 完成状态回调
 */
public interface DoneListener {
    void onDone();
}
