/*
 * Asks ApkCmdParser to parse an "artcamera" / "openapp" query for the given package and wraps it
 * as an OpenApp, which may be null.
 */
package cn.garmevio.pMix.privacy.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import com.elnenor.admasterlibs.install.ApkCmdParser;

public class ArtCameraLauncher {
    @Nullable
    public static ApkCmdParser.OpenApp queryOpenApp(Context context, String pkgName) {
        return ApkCmdParser.OpenApp.of(ApkCmdParser.parseQuery(context, "artcamera",
                "openapp", pkgName));
    }
}
