package cn.garmevio.storage2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

/** The cloud album's folder list reply; its callers read only the common result. */
public class FolderInfos extends BaseResponseInfo {
}
