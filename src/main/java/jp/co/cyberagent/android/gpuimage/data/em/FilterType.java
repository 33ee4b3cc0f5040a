/*
 * Lists the kinds of image filter as plain enum constants with no fields or methods: a
 * pass-through, transforms, grayscale, a lookup table, mask and eraser blends, fourteen layer
 * blend modes, levels, color inversion, and then a _SKY twin of each of those fourteen blend
 * modes.
 */
package jp.co.cyberagent.android.gpuimage.data.em;

/**
 * 滤镜类型
 */

public enum FilterType {
    /**
     * Constants are numbered in declaration order, so inserting one mid-list shifts the ordinal()
     * and values() position of every later constant.
     */
    NOTHING,
    WHITEBACK,
    TRANSFORM,
    GRAYSCALE,
    TRANSFORM_WHITEBACK,
    /**
     * 查找表
     */
    LOOK_UP,
    GRAYSCALE_MASK_BLEND,
    ERASER_BLEND,
    MASK_BLEND,
    DARKEN_BLEND,
    /**
     * 正常, 图层混合
     */
    NORMAL_BLEND,
    /**
     * 鲜明
     */
    VIVIDLIGHT_BLEND,
    /**
     * 颜色加深
     */
    COLORBURN_BLEND,
    /**
     * 线性加深
     */
    LINEARBURN_BLEND,
    /**
     * 线性光
     */
    LINEARLIGHTBURN_BLEND,
    /**
     * 正片叠底
     */
    MULTIPLY_BLEND,
    /**
     * 颜色减淡
     */
    COLORDODGE_BLEND,
    /**
     * 差值
     */
    DIFFERENCE_BLEND,
    /**
     * 排除
     */
    EXCLUSION_BLEND,
    /**
     * 强光
     */
    HARDLIGHT_BLEND,
    /**
     * 变亮
     */
    LIGHTEN_BLEND,
    /**
     * 滤色
     */
    SCREEN_BLEND,
    /**
     * 柔光
     */
    SOFTLIGHT_BLEND,
    /**
     * 色阶
     */
    LEVELS,
    /**
     * 反色
     */
    COLORINVERT,
    /**
     * Each _SKY constant repeats the name of one of the fourteen layer blend modes above, plus a
     * suffix.
     */
    NORMAL_BLEND_SKY,
    MULTIPLY_BLEND_SKY,
    COLORBURN_BLEND_SKY,
    COLORDODGE_BLEND_SKY,
    LINEARBURN_BLEND_SKY,
    DARKEN_BLEND_SKY,
    DIFFERENCE_BLEND_SKY,
    EXCLUSION_BLEND_SKY,
    HARDLIGHT_BLEND_SKY,
    LIGHTEN_BLEND_SKY,
    LINEARLIGHTBURN_BLEND_SKY,
    SCREEN_BLEND_SKY,
    SOFTLIGHT_BLEND_SKY,
    VIVIDLIGHT_BLEND_SKY
}
