/*
 * String keys for intent extras and page parameters shared between screens; the values only need
 * to stay unique and match on both the sending and the receiving side.
 */
package cn.garmevio.pMix.framework;

public class IntentExtras {
    public static final String EXTRA_CAMERA_TAILOR_MADE_FLAG = "CAMERA_TAILOR_MADE_FLAG";
    public static final String EXTRA_CAMERA_TAILOR_MADE_PARAMS = "CAMERA_TAILOR_MADE_PARAMS";

    /**
     * 美化默认打开的页面
     */
    public static final String EXTRA_BEAUTIFY_DEF_OPEN_PAGE = "BEAUTIFY_DEF_OPEN_PAGE";
    /**
     * 美化默认选中的图片 URI
     */
    public static final String EXTRA_BEAUTIFY_DEF_SEL_URI = "BEAUTIFY_DEF_SEL_URI";

    public static final String EXTRA_COLOR_FILTER_ID = "COLOR_FILTER_ID";
    public static final String EXTRA_COLOR_FILTER_RES = "COLOR_FILTER_RES";
}
