package cn.garmevio.storage2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

/** The cloud album's photo list reply; its callers read only the common result. */
public class PhotoInfos extends BaseResponseInfo {
}
