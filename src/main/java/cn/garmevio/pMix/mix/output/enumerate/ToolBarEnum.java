/*
 * Gives each toolbar panel its nesting depth, read with getValue(). MAIN is 0 and each level down
 * adds one, e.g. FRONT_MAIN is 1, FRONT_ERASER 2 and FRONT_ERASER_SHAPE 3. Several panels share a
 * depth, such as BLENDS, FILTERS and MASK at 1.
 */
package cn.garmevio.pMix.mix.output.enumerate;

/**
 * 指示当前所处深度
 */
public enum ToolBarEnum {
    MAIN(0),
    BLENDS(1),              // 叠加模式
    FILTERS(1),             // 滤镜
    FILTERS_ADJUST(2),      // 滤镜-调整

    MASK(1),                // 遮罩

    FRONT_MAIN(1),          // 前景
    FRONT_ALPHA(2),         // 前景-透明度
    FRONT_ERASER(2),        // 前景-橡皮
    FRONT_ERASER_SHAPE(3),  // 前景-橡皮-形状
    FRONT_ERASER_ADJUST(3), // 前景-橡皮-调整
    FRONT_TURN(2),          // 前景-翻转
    FRONT_DISTORTION(2),    // 前景-扭曲
    ;

    private int depth;

    ToolBarEnum(int depth) {
        this.depth = depth;
    }


    public int getValue() {
        return depth;
    }
}
