package cn.garmevio.pMix.mix.distortion.bean;

/**
 * 变形功能的枚举
 */
public enum DistortionEditType {
    /**
     * Constant order sets ordinal(); reordering changes any ordinal-based use.
     */
    MOVE, //拖动整个图片
    POINT,//拖动某个点
    SIDE//拖动图片某条边
}
