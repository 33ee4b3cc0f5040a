package com.elnenor.artcamera.config;

/** Test mode of the older copy: read from the "SP_DEBUG_FLAG" preference at start. */
public class AppConfig {
    public static boolean debug;
}
