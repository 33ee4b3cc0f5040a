package cn.garmevio.pMix.mix.gl.enumerate;

/**
 * Selects which layer a touch gesture acts on; NULL ignores the gesture.
 */
public enum TouchType {
    /**
     * 不处理 移动
     */
    NULL,

    /**
     * 移动背景 缩放背景
     */
    BACK,

    /**
     * 移动前景 缩放前景
     */
    FRONT,

    /**
     * 移动蒙版 缩放蒙版
     */
    MASK,

    /**
     * 还原 涂抹
     */
    ERASER,

}
