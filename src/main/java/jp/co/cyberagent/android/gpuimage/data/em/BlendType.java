package jp.co.cyberagent.android.gpuimage.data.em;

/**
 * The _SKY constants repeat the blend modes above for the sky filter. Adding or reordering
 * constants shifts ordinal() for every constant after the change.
 */
public enum BlendType {
    NOTHING,
    WHITEBACK,//抠白底图
    TRANSFORM,//透视变形
    GRAYSCALE,//去色
    TRANSFORM_WHITEBACK,//透视变形带白底
    LOOK_UP,//色彩查询表
    GRAYSCALE_MASK_BLEND,
    ERASER_BLEND,//橡皮擦混合
    MASK_BLEND,//蒙版混合
    DARKEN_BLEND,//变暗混合
    NORMAL_BLEND,
    VIVIDLIGHT_BLEND,//亮光混合
    COLORBURN_BLEND,//颜色加深
    LINEARBURN_BLEND,//線性加深
    LINEARLIGHTBURN_BLEND,//線性光深
    MULTIPLY_BLEND,
    COLORDODGE_BLEND,
    DIFFERENCE_BLEND,//差異混合
    EXCLUSION_BLEND,//排除混合
    HARDLIGHT_BLEND,//強光混合
    LIGHTEN_BLEND,//變亮混合
    SCREEN_BLEND,//屏幕混合
    SOFTLIGHT_BLEND,//柔光混合
    LEVELS,//色阶调整
    COLORINVERT,

    //------- sky_filter
    NORMAL_BLEND_SKY,
    MULTIPLY_BLEND_SKY,
    COLORBURN_BLEND_SKY,//颜色加深
    COLORDODGE_BLEND_SKY,
    LINEARBURN_BLEND_SKY,//線性加深
    DARKEN_BLEND_SKY,//变暗混合
    DIFFERENCE_BLEND_SKY,//差異混合
    EXCLUSION_BLEND_SKY,//排除混合
    HARDLIGHT_BLEND_SKY,//強光混合
    LIGHTEN_BLEND_SKY,//變亮混合
    LINEARLIGHTBURN_BLEND_SKY,//線性光深
    SCREEN_BLEND_SKY,//屏幕混合
    SOFTLIGHT_BLEND_SKY,//柔光混合
    VIVIDLIGHT_BLEND_SKY,//亮光混合
}
