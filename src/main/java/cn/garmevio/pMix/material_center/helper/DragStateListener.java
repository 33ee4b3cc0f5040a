package cn.garmevio.pMix.material_center.helper;

/**
 * 拖动状态回调
 */
public interface DragStateListener {

    /**
     * 拖拽开始回调
     */
    void onDragStarted();

    /**
     * 拖拽结束回调
     */
    void onDragFinished();
}
