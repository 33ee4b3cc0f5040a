/*
 * Helpers for uploading to Aliyun OSS. fetchOssCredentials asks the backend for temporary
 * credentials and upload file names, parsed into UploadToken. createOssClient builds a client
 * against the fixed Shenzhen endpoint. buildUploadRequest turns a CallbackParams and the local
 * file's metadata into a signed "req=" body. Each helper catches failures itself and returns null
 * instead of throwing.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import app.net.signed.SignedRequest;
import cn.garmevio.pocointerfacelibs.RequestHelper;

public class OssHelper {
    public static final String ENDPOINT = "oss-cn-shenzhen.aliyuncs.com";

    /**
     * fileBaseNameCount 代表你要上传多少张照片
     **/
    public static UploadToken fetchOssCredentials(String userId, String token, int fileBaseNameCount, boolean bBeautySpace, StorageConfig config) {
        // Stays null if building the JSON or the request throws, so callers must null-check the
        // token.
        UploadToken resultToken = null;
        try {
            JSONObject toToken = new JSONObject();
            toToken.put("user_id", userId);
            toToken.put("access_token", token);
            toToken.put("file_base_name_count", fileBaseNameCount);
            toToken.put("b_beauty_space", bBeautySpace);
            // The request goes through the shared RequestHelper, with the type taken from config,
            // and the response is parsed by UploadToken.handleData.
            resultToken = (UploadToken) RequestHelper.request(UploadToken.class, config.getCallbackType(), false, toToken, null, null, config);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return resultToken;
    }

    /**
     * 创建 oss client
     *
     * @return oss client
     */
    public static OSSClient createOssClient(Context context, OSSCredentialProvider credentialProvider) {
        ClientConfiguration conf = new ClientConfiguration();
        // 3 * 60 * 1000 = 180000 ms, so each connection and socket read may wait up to three
        // minutes.
        conf.setConnectionTimeout(3 * 60 * 1000);
        conf.setSocketTimeout(3 * 60 * 1000);
        conf.setMaxErrorRetry(3);
        // Uses the application context so the client does not hold a reference to an Activity
        // passed in.
        return new OSSClient(context.getApplicationContext(), ENDPOINT, credentialProvider, conf);
    }

    /**
     * 构建上传请求 req
     */
    public static String buildUploadRequest(CallbackParams callbackParams, StorageConfig config) {
        if (null == callbackParams) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", callbackParams.userId);
            object.put("access_token", callbackParams.accessToken);
            object.put("folder_id", callbackParams.folderId);
            object.put("photo_url", callbackParams.photoUrl);

            // photo_volume, 文件大小
            File file = new File(callbackParams.filePath);
            // The file's modification time is the fallback creation time when EXIF has no usable
            // date; a missing file gives 0 here and a length of 0 below.
            long createTime = file.lastModified();
            object.put("photo_volume", file.length());
            // width, height
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decodes only the image header, so width and height are read without allocating
            // pixels; if the file can't be decoded the dimensions stay -1.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(callbackParams.filePath, opt);
            object.put("width", opt.outWidth);
            object.put("height", opt.outHeight);
            // create_at
            try {
                ExifInterface exif = new ExifInterface(callbackParams.filePath);
                String tempTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (null != tempTime && tempTime.length() > 0) {
                    // EXIF dates look like "yyyy:MM:dd HH:mm:ss" and carry no time zone, so they
                    // are read in the device's default zone; any parse error keeps the file time.
                    createTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).parse(tempTime).getTime();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // 注意这里创建时间是秒级，需要和毫秒值换算
            object.put("create_at", createTime / 1000);
            // The signed body is prefixed with "req=" to form a form-style parameter, and any
            // failure while signing returns null.
            return "req="
                    + SignedRequest.buildBody(config.getAppId(), config.getSecret(), false, config.getHost(), object);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

}
