package com.elnenor.missionhall.utils.OKHttpProgress.progress;

import com.elnenor.missionhall.utils.OKHttpProgress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * @Description: 定义请求时的体——>包装原请求体监听上传进度
 */
public class ProgressRequestBody extends RequestBody {

    //实际要包装的体 为上传而准备的上传
    private final RequestBody requestBody;
    // 请求监听类
    private final ProgressListener progressListener;
    //实际要持有的体
    private BufferedSink bufferedSink;

    /**
     * 构造
     *
     * @param requestBody      请求体
     * @param progressListener 监听请求
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return J
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return 返回请求的长度
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink sink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // The counting wrapper is built on each writeTo, around the sink of that request.
        this.bufferedSink = Okio.buffer(sink(sink));

        requestBody.writeTo(this.bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        this.bufferedSink.flush();

    }

    /**
     * 写入，回调进度接口
     *
     * @param sink sink
     * @return Sink
     */
    private Sink sink(Sink sink) {
        // Each write is forwarded before it is counted, so progress never reports bytes not yet
        // passed on.
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // 0 also means not read yet, so a zero-length body re-reads the length on every
                // write.
                if (0 == contentLength) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (null != progressListener) {
                    // done is true only when the running total equals the length exactly. For
                    // example, length 3000 with writes of 1024, 1024 and 952 reports done on the
                    // third write.
                    progressListener.onProgress(bytesWritten, contentLength,
                            bytesWritten == contentLength);
                }
            }
        };
    }

}
