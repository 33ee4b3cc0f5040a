/*
 * Holds a user id and an app version as mutable static fields shared across pages.
 */
package com.elnenor.datingwalletlib.buds.constant;

public class BudsPageParameters {
    public static String userId;
    public static String appVersion;
}
