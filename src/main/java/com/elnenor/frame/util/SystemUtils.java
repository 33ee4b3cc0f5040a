package com.elnenor.frame.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Total memory of the device in MB, from /proc/meminfo (0 when it can't be read).
 */
public class SystemUtils {

    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
            }
        } catch (IOException | NumberFormatException e) {
            LogUtils.e("SystemUtils", "getTotalMemory: e = " + e);
        }
        return 0;
    }
}
