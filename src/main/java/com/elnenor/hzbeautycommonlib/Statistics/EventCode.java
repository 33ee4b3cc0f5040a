/*
 * Integer codes that tag posted events and results. Each value in this class is distinct, so one
 * code names one kind of event.
 */
package com.elnenor.hzbeautycommonlib.Statistics;

/**
 *
 * 用户推送给MainActivity的标识码
 */

public class EventCode {
    public static  final  int RESULT_OK = 0xFFFFF;
    public static  final  int RESULT_FAIL = -1;
    public static final int LOGIN_REQUEST_CODE = 0x00010;//登陆
    public static final int THIRD_LOGIN_REQUEST_CODE = 0x00020;//第三方登陆
    public static final int BIND_REQUEST_CODE = 0x00040;//登陆绑定
    public static final int UPLOAD_REQUEST_CODE = 0x00030;//上传
    public static final int PAGE_TOJI_REQUEST_CODE = 0x00050; //通用简单页面
    public static final int BEAUTY_TOJI_REQUEST_CODE = 0x00060;
    public static final int LOGOUT_REQUEST_CODE = 0x00070;//退出登陆
    public static final int MH_INTERACT_TASK_CODE = 0x00080;//美荟交互任务
    public static final int MH_CODE_MATERIAL_MISSION = 0x00100;//美荟素材任务
    /**
     * SensorsStatistics stamps every MHSensorToji it builds with this code. The values are not in
     * numeric order (this one is 0x90 while the material task is 0x100), so check the whole list
     * for a clash before adding a code.
     */
    public static final int SHENG_CE_TONGJI_REQUEST_CODE = 0x00090; //神策统计

}
