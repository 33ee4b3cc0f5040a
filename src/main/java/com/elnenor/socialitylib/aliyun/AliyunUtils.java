package com.elnenor.socialitylib.aliyun;

import android.content.Context;

import com.elnenor.socialitylib.data.DataManagerProvider;

/** The download URL of an uploaded chat file: full URLs as they are, object names under the server's files. */
public class AliyunUtils {
    public static String getFileUrl(Context context, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return DataManagerProvider.BASE_URL + "sociality/files/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
