package cn.garmevio.pMix.material_center.helper;

/**
 * 拖拽监听
 */
public interface ItemTouchActionListener {

    /**
     * 删除item的时候回调
     */
    void removeItem(int position);

    /**
     * 拖拽移动的时候回调
     */
    boolean moveItem(int fromPosition, int toPosition);
}
