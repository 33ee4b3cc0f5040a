/*
 * Wraps an OkHttp response body so that reading it reports download progress. Content type and
 * length pass straight through to the wrapped body. source() hands out a buffered counting source,
 * and every read on it calls the ProgressListener with the bytes read so far, the wrapped body's
 * reported length, and whether the end of the stream was reached.
 */
package com.elnenor.missionhall.utils.OKHttpProgress.progress;

import com.elnenor.missionhall.utils.OKHttpProgress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * @Description: 包装原响应体监听下载进度
 * 包装响应的体，添加一个进度接口事件
 */
public class ProgressResponseBody extends ResponseBody {

    //实际要包装的体
    private final ResponseBody responseBody;
    // 监听器
    private final ProgressListener progressListener;
    // 实际要持有的体
    private BufferedSource bufferedSource;

    /**
     * 构造方法
     *
     * @param reponseBody      响应体
     * @param progressListener 监听请求
     */
    public ProgressResponseBody(ResponseBody reponseBody, ProgressListener progressListener) {
        this.responseBody = reponseBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际的响应体的contentType
     *
     * @return J
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return 返回响应的长度
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的source
     *
     * @return 源
     */
    @Override
    public BufferedSource source() {
        // The counting source is built once and cached, so repeated source() calls share one
        // running byte count.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(source(responseBody.source()));

        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     *
     * @param source source
     * @return Source
     */
    private Source source(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += (-1L != bytesRead ? bytesRead : 0L);
                //回调，如果contentLength()不知道长度，会返回-1
                if (null != progressListener) {
                    // The length is asked of the wrapped body on every read and may be -1 when
                    // unknown. done is true only on the read that hits end of stream, so a caller
                    // that stops reading early never sees done.
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), -1L == bytesRead);
                }
                return bytesRead;
            }
        };
    }

}
