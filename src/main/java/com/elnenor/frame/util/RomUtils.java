package com.elnenor.frame.util;

import android.os.Build;

/**
 * The vendor system the device runs: "sys_miui", "sys_flyme" or "sys_other".
 */
public class RomUtils {

    public static String getRomType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) return "sys_miui";
        if (maker.contains("meizu")) return "sys_flyme";
        return "sys_other";
    }
}
