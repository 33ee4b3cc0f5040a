/*
 * Holds the user credentials, target folder, uploaded photo URL and local file path that
 * OssHelper.buildUploadRequest reads into an upload request; handleData accepts no response data
 * and returns false.
 */
package cn.garmevio.storagesystemlibs;

import cn.garmevio.pocointerfacelibs.BaseResponse;

public class CallbackParams extends BaseResponse {
    // 用户信息 userId，token 鉴权
    public String userId;
    public String accessToken;
    // 保存在哪个文件夹
    public int folderId;
    // 上传后的文件名
    public String photoUrl;
    public String filePath;
    // 透传给回调的附加信息
    public String extra;

    @Override
    protected boolean handleData(Object obj) throws Throwable {
        return false;
    }

}
