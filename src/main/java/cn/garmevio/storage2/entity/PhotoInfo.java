package cn.garmevio.storage2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

/** The cloud album's photo (or volume) reply; its callers read only the common result. */
public class PhotoInfo extends BaseResponseInfo {
}
