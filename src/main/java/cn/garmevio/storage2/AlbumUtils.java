package cn.garmevio.storage2;

import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.storage2.entity.PhotoInfo;
import cn.garmevio.storage2.entity.PhotoInfos;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a cloud-album request: the common fields of AlbumRequest's template map, signed, with the
 * private map as its param. The reply is read into the type that the route answers with, or null
 * when it cannot be read.
 */
public class AlbumUtils {
    public static BaseResponseInfo folderTool(String url, HashMap request, HashMap map) {
        return send(url, request, map, new BaseResponseInfo());
    }

    public static PhotoInfo getPhotoInfo(String url, HashMap request, HashMap map) {
        return send(url, request, map, new PhotoInfo());
    }

    public static PhotoInfo getVolume(String url, HashMap request, HashMap map) {
        return send(url, request, map, new PhotoInfo());
    }

    public static FolderInfos getFolderList(String url, HashMap request, HashMap map) {
        return send(url, request, map, new FolderInfos());
    }

    public static PhotoInfos getPhotoList(String url, HashMap request, HashMap map) {
        return send(url, request, map, new PhotoInfos());
    }

    private static <T extends BaseResponseInfo> T send(String url, HashMap request, HashMap map, T info) {
        BaseResponseInfo base = BaseResponseInfo.decodeBaseResponseInfo(ServerJsonUtil.post(url, new JSONObject(request), new JSONObject(map)));
        if (base == null) return null;
        info.mCode = base.mCode;
        info.mMsg = base.mMsg;
        info.mNotice = base.mNotice;
        return info;
    }
}
