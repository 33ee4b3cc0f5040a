/*
 * Callback set whose type argument is one of the StorageService EVENT constants, delivered by
 * StorageReceiver.
 */
package cn.garmevio.storagesystemlibs;

public interface StorageListener
{
    /**
     * 上传或下载过程中的进度事件
     * @param type 事件类型
     * @param progress 0-100
     */
    public void onProgress(int type, ServiceStruct struct, int progress);

    /**
     * 上传或下载失败
     */
    public void onFailure(int type, ServiceStruct struct);

    /**
     * 传入的数据无效
     */
    public void onError(int type, ServiceStruct struct);

    /**
     * 上传或下载成功
     */
    public void onSuccess(int type, ServiceStruct struct);
}
