/*
 * Collects the analytics identifiers used when reporting user actions in the mission hall. These
 * are property keys starting with "$", page and element codes, numeric event ids, and the Chinese
 * labels that go with them. A page code and its action codes share a prefix: the plain code names
 * a page view, and the same code with an "_Fnn" suffix names an action on that page, as inforView
 * and inforToExist show. Most labelled actions come as a pair, a text label and a constant of the
 * same name ending in "ID".
 */
package com.elnenor.missionhall.Constant;

/**
 * Fields of an interface are implicitly public, static and final, so each of these is a
 * compile-time constant that callers can inline.
 */
public interface IMHStatistics {
    //点击事件
    String APP_CLICK = "$AppClick";
    //跳转屏幕名称
    String VIEW_SCREEN = "$AppViewScreen";
    //跳转屏幕名称
    String SCREEN_NAME = "$screen_name";
    //点击元素ID
    String ELEMENT_ID = "$element_id";

    //登陆行为
    String LOGIN = "login_signin";


    //任务大厅首页
    String hallToRecordID = "1190816";
    /**
     * Pairs with hallToRecordID above; the id and the label describe the same action, and the two
     * lines below follow the same pattern.
     */
    String hallToRecord = "任务大厅首页----任务记录";
    String hallToInforID = "1190815";
    String hallToInfor = "任务大厅任务入口---任务详情页";
    String hallToExistID = "1190817";
    String hallToExist = "任务大厅首页----返回（离开任务大厅）";

    String helpPageView = "P320_B01_M84_P18_L12";
    /**
     * Is helpPageView with "_F00" appended, following the page-plus-action pattern.
     */
    String helpPageViewBack = "P320_B01_M84_P18_L12_F00";
    String hallActivity = "任务大厅首页";


    //任务大厅首页埋点
    String hlView = "P320_B01_M85_P01_L1";
    /**
     * hlToInforId and hlToInforType hold the same code, so events sent under either name cannot be
     * told apart by code.
     */
    String hlToInforId = "P320_B01_M85_P01_L1_F01";
    String hlToInforType = "P320_B01_M85_P01_L1_F01";
    String hlToRecord = "P320_B01_M85_P01_L1_F02";
    String hlToExist = "P320_B01_M85_P01_L1_F03";


    //任务详情
    String inforView = "P320_B01_M85_P02_L1";
    String inforToExist = "P320_B01_M85_P02_L1_F01";
    String missionInForActivity = "任务详情页";


    //任务大厅任务入口---任务详情页
    String infoToInviteTask = "任务详情页----邀请分享（参与任务）";
    String infoToInviteTaskID = "1190819";
    String infoToJoinTask = "任务详情页----去完成（互动任务）";
    String infoToJoinTaskID = "1190820";
    String infoToBeautyMallTask = "任务详情页----去完成（商城任务）";
    String infoToBeautyMallTaskID = "";
    String infoToWatchTask = "任务详情页----去完成（广告任务）";
    String infoToWatchTaskID = "1190821";
    String infoToCPATask = "任务详情页----去完成（CPA）";
    String infoToCPATaskID = "1190822";
    String inforPutPhoto = "任务详情页---上传凭证";
    String inforPutPhotoID = "1190823";
    String infoToExist = "任务详情页----返回（离开任务详情）";
    String infoToExistID = "1190824";
    String infoToReceivingTask = "任务详情页----领取任务";
    String infoToReceivingTaskID = "1190818";


    //广告任务进度
    String inforVideoView = "P320_B01_M85_P04_L12";
    String inforVideoPause = "P320_B01_M85_P04_L12_F01";
    String inforVideoBack = "P320_B01_M85_P04_L12_F02";


    //邀请好友分享
    String inforShareView = "P320_B01_M85_P03_L11";
    String inforShareContent = "P320_B01_M85_P03_L11_F00";
    String inforShareCancle = "P320_B01_M85_P03_L11_F01";


    String missionJump = "P320_B01_M85_P05_L2";
    String missionGo = "P320_B01_M85_P05_L2_F00";


    /**
     * The first three are actions on the task detail page code held by inforView, while
     * awardConfirm is the "_F00" action of awardConfirmView.
     */
    String inforWatchVideo = "P320_B01_M85_P02_L1_F04";
    String inforShare = "P320_B01_M85_P02_L1_F02";
    String inforToReceivingTask = "P320_B01_M85_P02_L1_F03";
    String awardConfirm = "P320_B01_M85_P10_L111_F00";
    String awardConfirmView = "P320_B01_M85_P10_L111";


    //播放视频
    String inforPlayVideo = "P320_B01_M85_P04_L12_F00";
    String inforSelectPhoto = "P320_B01_M85_P07_L22_F00";
    //分享取消
    String inforSelectPhotoCancle = "P320_B01_M85_P07_L22_F01";
    String inforselectView = "P320_B01_M85_P07_L22";

    String newInviteShare = "P320_B01_M85_P06_L21_F01";
    String newShareCancle = "P320_B01_M85_P06_L21_F02";
    String newShareView = "P320_B01_M85_P06_L21";


    /**
     * recordView, recordToInfor and recordBack use page codes, while recordToItemClick and
     * recordToItemClickID use the label-plus-id form.
     */
    String recordView = "P320_B01_M85_P08_L1";
    String recordToInfor = "P320_B01_M85_P08_L1_F00";
    String recordToItemClick = "任务记录页----点击记录项";
    String recordToItemClickID = "1190837";
    String recordBack = "P320_B01_M85_P08_L1_F01";

    String missionRecordActivity = "任务记录页";


    //任务入口详情弹窗
    String showInforDetialView = "P320_B01_M85_P09_L11";
    String showInforDetialBack = "P320_B01_M85_P09_L11_F00";
    String showInforDetial = "P320_B01_M85_P09_L11_F01";

    //任务详情页 分享任务
    String infoMissionToShareQQID = "1190827";
    String infoMissionToShareQZONEID = "1190828";
    String infoMissionToShareWechatID = "1190825";
    String infoMissionToShareWechatMomentID = "1190826";
    String infoMissionToShareSinaWeiboID = "1190829";
    String infoMissionToShareSMSID = "1190830";

    String infoToShareQQID = "1190834";
    String infoToShareWechatID = "1190831";
    String infoToShareWechatMomentID = "1190832";
    String infoToShareSinaWeiboID = "1190833";
    String infoToShareSMSID = "1190835";
    String infoToShareFaceToFaceID = "1190836";

    /**
     * Labels for the share-task ids above, matched by name without the "ID" suffix.
     */
    String infoMissionToShareQQ = "任务详情页----分享任务（QQ）";
    String infoMissionToShareQZONE = "任务详情页----分享任务（QQ空间）";
    String infoMissionToShareWechat = "任务详情页----分享任务（微信）";
    String infoMissionToShareWechatMoment = "任务详情页----分享任务（朋友圈）";
    String infoMissionToShareSinaWeibo = "任务详情页----分享任务（微博）";
    String infoMissionToShareSMS = "任务详情页----分享任务（短信）";

    //任务详情 分享
    String infoToShareQQ = "任务详情页----分享QQ";
    String infoToShareWechat = "任务详情页----分享微信";
    String infoToShareWechatMoment = "任务详情页----分享朋友圈";
    String infoToShareSinaWeibo = "任务详情页----分享微博";
    String infoToShareSMS = "任务详情页----分享短信";
    String infoToShareFaceToFace = "任务详情页----分享面对面";

    //埋点事件名
    String MISSION_CLICK = "mission_theme_click";
    String TAKE_MISSION = "take_mission";
    String MISSION_SHARE = "mission_share";
    String MISSION_SURF = "mission_surf";
}
