package com.elnenor.socialitylib.constant;

/** Which app hosts the social library; picks the host's own texts. */
public class AppConstants {
    public static String APP_SOURCE = "pmix_android";
}
