/*
 * Integer constants 1 to 3 naming the task categories that implementers share.
 */
package com.elnenor.missionhall.model.interact_gz;

/**
 * 功能：常量接口
 */

public interface IInteractCode {
    int INNNER_AD_TASK = 1;     //内部广告任务
    int EXPAND_TASK = 2;        //扩展任务
    int USER_MATETIAL_TASK = 3;        //素材任务

}
