/*
 * Uploads one local file to OSS in the background and reports progress and outcome to a
 * TransferListener on the main thread. The constructor starts a worker thread. The worker asks the
 * StorageConfig for a token, points the shared static OSSClient at that token's credentials and
 * picks a resumable or a simple put request by file size. It then fills TransferInfo with the
 * resulting URLs and starts the asynchronous upload. SDK callbacks become Message objects posted
 * to a ProgressHandler, which calls the listener and drops it after MSG_FINISHED. cancel and the
 * worker's request setup lock the same instance monitor, so a cancel either keeps the request from
 * starting or cancels the running task.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import cn.garmevio.tianutils.HttpRequester;

import java.io.File;
import java.util.HashMap;

public class AliyunStorage
{
    /**
     * Message codes for ProgressHandler; handleMessage compares them for equality, not as bit
     * flags.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_SUCCESS = 2;
    public static final int MSG_FAILURE = 4;
    public static final int MSG_FINISHED = 8;

    /**
     * 传输状态的回调，在主线程中调用
     */
    public interface TransferListener
    {
        public void onProgress(int progress, int max, TransferInfo info);

        public void onSuccess(TransferInfo info);

        public void onFailure(TransferInfo info);

        public void onFinished(TransferInfo info);
    }

    /**
     * Delivers messages on the looper it is given. A message whose obj is not a TransferInfo is
     * ignored, and after detach every message is ignored.
     */
    protected static class ProgressHandler extends Handler
    {
        protected TransferListener listener;

        /**
         * Only MSG_FINISHED triggers this; success and failure messages leave the listener
         * attached.
         */
        public void detach()
        {
            listener = null;
        }

        public ProgressHandler(Looper looper, TransferListener listener)
        {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_FAILURE:
                    if(listener != null)
                    {
                        if(msg.obj instanceof TransferInfo)
                        {
                            listener.onFailure(((TransferInfo)msg.obj));
                        }
                    }
                    break;
                case MSG_SUCCESS:
                    if(listener != null)
                    {
                        if(msg.obj instanceof TransferInfo)
                        {
                            listener.onSuccess(((TransferInfo)msg.obj));
                        }
                    }
                    break;
                case MSG_PROGRESS:
                    if(listener != null)
                    {
                        if(msg.obj instanceof TransferInfo)
                        {
                            // arg1 and arg2 carry progress and max as set by the upload progress
                            // callbacks, already fitted into int.
                            listener.onProgress(msg.arg1, msg.arg2, (TransferInfo)msg.obj);
                        }
                    }
                    break;
                case MSG_FINISHED:
                    if(listener != null)
                    {
                        if(msg.obj instanceof TransferInfo)
                        {
                            listener.onFinished((TransferInfo)msg.obj);
                            // After onFinished the listener is dropped, so any later message for
                            // this handler reaches nobody.
                            detach();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Static, so one client serves every instance; each upload replaces the client's credential
     * provider with one that returns its own token.
     */
    private static OSSClient client;
    // 用于服务器的token提供器，用于请求调用
    protected final StorageConfig tokenProvider;
    // 用于要传输的数据的数据结构，所有要传输的数据都在其中，并存有最终的服务器上的路径
    protected final TransferInfo info;
    // 用于监听数据传输的状态
    protected final TransferListener listener;
    // 传输任务，用于取消用
    protected OSSAsyncTask asyncTask;
    /**
     * Set by cancel and read by the worker under the same lock before it builds a request.
     */
    protected boolean canceled;
    // 构造函数中将开始传输任务，所以不需要额外调用方法开始。
    public AliyunStorage(final Context context, TransferInfo info, TransferListener listener, final StorageConfig tokenProvider)
    {
        this.info = info;
        this.listener = listener;
        this.tokenProvider = tokenProvider;
        if(info.path != null) // 没要传的资源，也就是path==null，不需要传输任务
        {
            // Bound to the main looper, so listener calls run there whatever thread the SDK
            // reports on.
            final ProgressHandler handler = new ProgressHandler(Looper.getMainLooper(), listener);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stage 1 is requested here on the worker thread; getClient's own provider
                    // asks for stage 0 instead.
                    UploadToken token = tokenProvider.requestToken(info, 1);
                    // A usable token needs at least one file base name. Otherwise only MSG_FINISHED is
                    // sent.
                    if (token != null && token.fileBaseNames != null && token.fileBaseNames.length > 0)
                    {
                        // getClient builds the client on first use; the provider set just below
                        // then overrides the one it was built with.
                        OSSClient client = getClient(context);
                        final OSSFederationToken token2 = toFederationToken(token);
                        client.updateCredentialProvider(new OSSFederationCredentialProvider()
                        {
                            @Override
                            public OSSFederationToken getFederationToken() { return token2; }
                        });
                        // Shares the monitor with the synchronized cancel. A cancel that lands
                        // before this block makes the worker skip the upload and send no message
                        // at all. A cancel after it finds asyncTask already set and can stop it.
                        synchronized (AliyunStorage.this)
                        {
                            if (client != null && !canceled)
                            {
                                String extension = info.fileExtension;
                                // A null fileExtension falls back to one derived from the local
                                // path.
                                if(extension == null) extension = HttpRequester.getFileExtension(info.path);
                                // Only the first file base name is used. For example, name P with
                                // extension .jpg gives key P.jpg.
                                String objectKey = token.fileBaseNames[0] + extension;
                                OSSRequest request;
                                // 大于5MB的文件使用断点续传
                                if(new File(info.path).length() > 5 * 1024 * 1024)
                                {
                                    request = new ResumableUploadRequest(token.bucketName, objectKey, info.path);
                                }
                                else
                                {
                                    request = new PutObjectRequest(token.bucketName, objectKey, info.path);
                                }
                                // Both URLs are set before the upload starts, so listeners see
                                // them even on failure. token.fileBaseNameUrls needs at least one
                                // entry.
                                info.ossUrl = "http://" + token.bucketName + ".oss-cn-shenzhen.aliyuncs.com/" + objectKey;
                                info.url = token.fileBaseNameUrls[0] + extension;
                                // With needCallback the request carries OSS callback parameters;
                                // photoUrl reads info.url, which is why both URLs are assigned
                                // before this block.
                                if(info.needCallback)
                                {
                                    HashMap<String, String> callbackParams = new HashMap<String, String>()
                                    {{
                                            // Any exception from the config is printed and
                                            // swallowed, leaving the map with whatever was put
                                            // before it; if buildCallbackBody throws, only
                                            // callbackUrl is present.
                                            try
                                            {
                                                CallbackParams params = new CallbackParams();
                                                params.accessToken = info.accessToken;
                                                params.userId = info.userId;
                                                params.extra = info.extra;
                                                params.filePath = info.path;
                                                params.photoUrl = info.url;
                                                put("callbackUrl", tokenProvider.getCallbackUrl());
                                                put("callbackBody", tokenProvider.buildCallbackBody(params));
                                            }
                                            catch (Throwable t)
                                            {
                                                t.printStackTrace();
                                            }
                                    }};
                                    if(request instanceof ResumableUploadRequest)
                                    {
                                        ((ResumableUploadRequest)request).setCallbackParam(callbackParams);
                                    }
                                    else
                                    {
                                        ((PutObjectRequest)request).setCallbackParam(callbackParams);
                                    }
                                }
                                // The wiring is written once per request type because the SDK's
                                // callback interfaces are typed by request class.
                                if(request instanceof ResumableUploadRequest)
                                {
                                    ((ResumableUploadRequest)request).setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>()
                                    {
                                        @Override
                                        public void onProgress(ResumableUploadRequest request, long progress, long max)
                                        {
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_PROGRESS;
                                            // Byte counts are scaled down together, when needed, to fit the int message args.
                                            setProgressArgs(msg, progress, max);
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                    // asyncTask is assigned while the lock is still held, so a
                                    // cancel that runs afterwards always finds it.
                                    asyncTask = client.asyncResumableUpload(((ResumableUploadRequest)request), new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>()
                                    {

                                        @Override
                                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result)
                                        {
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_SUCCESS;
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFailure(ResumableUploadRequest request, ClientException e, ServiceException e1)
                                        {
                                            // Both exceptions are dropped; the listener only
                                            // learns that the upload failed.
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_FAILURE;
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                }
                                else
                                {
                                    ((PutObjectRequest)request).setProgressCallback(new OSSProgressCallback<PutObjectRequest>()
                                    {
                                        @Override
                                        public void onProgress(PutObjectRequest request, long progress, long max)
                                        {
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_PROGRESS;
                                            // Only files up to 5,242,880 bytes take this path, so
                                            // the byte counts are cast straight to int without
                                            // scaling.
                                            msg.arg1 = (int)progress;
                                            msg.arg2 = (int)max;
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                    asyncTask = client.asyncPutObject(((PutObjectRequest)request), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
                                    {

                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result)
                                        {
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_SUCCESS;
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1)
                                        {
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_FAILURE;
                                            msg.obj = info;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                }

                            }
                        }
                    }
                    else
                    {
                        // No upload was started, so MSG_FINISHED is the only message this transfer
                        // sends.
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_FINISHED;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }


    /**
     * Locks this instance and builds the static client once; later calls return it unchanged.
     */
    public synchronized OSSClient getClient(Context context)
    {
        if(client == null)
        {
            client = OssClientFactory.createClient(context, new OSSFederationCredentialProvider()
            {
                @Override
                public OSSFederationToken getFederationToken()
                {
                    // Runs when the client itself asks for credentials, fetching a stage 0 token
                    // for the info of the instance that built the client.
                    UploadToken token = tokenProvider.requestToken(info, 0);
                    return toFederationToken(token);
                }
            });
        }

        return client;
    }

    /**
     * Halves both values until max fits in an int, trading precision for keeping their ratio;
     * values already in range pass through unchanged.
     */
    private static void setProgressArgs(Message msg, long progress, long max)
    {
        while (max > Integer.MAX_VALUE)
        {
            max >>= 1;
            progress >>= 1;
        }
        msg.arg1 = (int)progress;
        msg.arg2 = (int)max;
    }

    protected OSSFederationToken toFederationToken(UploadToken token)
    {
        // A null token yields a null credential rather than an exception.
        return token != null ? new OSSFederationToken(token.accessKeyId, token.accessKeySecret, token.securityToken, token.expireIn) : null;
    }

    /**
     * canceled is set even when no task exists yet, which stops the worker from starting one.
     * Exceptions from the SDK cancel are printed and ignored. Clearing asyncTask makes a second
     * call only set the flag again.
     */
    public synchronized void cancel()
    {
        canceled = true;
        if(asyncTask != null)
        {
            try
            {
                asyncTask.cancel();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            asyncTask = null;
        }
    }

}
