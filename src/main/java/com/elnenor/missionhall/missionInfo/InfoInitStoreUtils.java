/*
 * Starts a new background thread that asks ShareIconUtil for the app logo path, first for WeChat
 * and then for Weibo. For each non-empty path, it passes that File back to
 * ShareIconUtil.doStoreAppLogo for the same network.
 */
package com.elnenor.missionhall.missionInfo;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.missionhall.utils.interact_gz.ShareIconUtil;

import java.io.File;

public class InfoInitStoreUtils {

    public static void doStoreArtCameraLogo(final Context context) {
        // A null context returns at once without starting the thread.
        if (context == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logoPath = null;
                logoPath = ShareIconUtil.getAppLogoPath(context, ShareValueHZCommon.SocialNetwork.WECHAT);
                // A null or empty path skips storing, and the Weibo lookup still runs.
                if (!TextUtils.isEmpty(logoPath)) {
                    File logoFile = new File(logoPath);
                    ShareIconUtil.doStoreAppLogo(context, logoFile, ShareValueHZCommon.SocialNetwork.WECHAT);
                }
                logoPath = ShareIconUtil.getAppLogoPath(context, ShareValueHZCommon.SocialNetwork.WEIBO);
                if (!TextUtils.isEmpty(logoPath)) {
                    File logoFile = new File(logoPath);
                    ShareIconUtil.doStoreAppLogo(context, logoFile, ShareValueHZCommon.SocialNetwork.WEIBO);
                }

            }
        }).start();
    }
}
