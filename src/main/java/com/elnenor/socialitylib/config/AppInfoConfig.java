package com.elnenor.socialitylib.config;

/** The host app's name, version, environment and device id, sent with the library's requests. */
public class AppInfoConfig {
    public static String appName = "";
    public static String appVersion = "";
    public static String appEnvironment = "";
    public static String imei = "";

    public static void init(String name, String version, String environment, String deviceId) {
        appName = name;
        appVersion = version;
        appEnvironment = environment;
        imei = deviceId;
    }
}
