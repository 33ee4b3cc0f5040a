package com.elnenor.missionhall.utils.OKHttpProgress.listener;

/**
 * Called on the thread doing the transfer, which need not be the main thread.
 */
public interface ProgressListener {

    /**
     * @param currentBytes 当前字节
     * @param contentLength 全部长度
     * @param done 是否完成
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
