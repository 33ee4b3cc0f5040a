/*
 * Detects a display notch on API 26 and later through three vendor probes and pushes views down by
 * its height. isBangHuaWei and isBangVivo use reflection on vendor classes, and isBangOppo asks
 * the package manager for a system feature. Any reflective failure counts as no notch. The
 * detection result and the height are each computed on first use and cached in static fields for
 * the life of the process, so later calls ignore the Context they are given.
 */
package com.elnenor.missionhall.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.common.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * @Description:状态栏工具类
 */
public class StatusUtils {

    /**
     * Three-state cache for isHaveBang: -1 means not yet checked, 0 means no notch, and 1 means
     * notch.
     */
    private static int bangStatus = -1;
    /**
     * Cached notch height; -1 means not yet computed, and 0 is stored when no probe matches.
     */
    private static int bangHeight = -1;

    public static int getBangHeight(Context context) {
        if (bangHeight == -1) {
            // Set to 0 before probing so the probes run only once, even when no vendor matches or
            // the API level is below 26.
            bangHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.d("BangUtils", "getBangHeight: 1");
                if (isBangHuaWei(context)) {
                    // Index 1 of the returned size array is used as the height; the array is {0,
                    // 0} when reflection fails.
                    bangHeight = getBangSizeHuaWei(context)[1];
                    // Building this log message performs the reflective call a second time.
                    Logger.d("BangUtils", "getBangHeight: isBangHuaWei = " + Arrays.toString(getBangSizeHuaWei(context)));
                } else if (isBangOppo(context)) {
                    // The Oppo and Vivo paths get no size from the device, so both use the same
                    // fixed dimension resource.
                    bangHeight = (int) context.getResources().getDimension(R.dimen.x90);
                } else if (isBangVivo(context)) {
                    bangHeight = (int) context.getResources().getDimension(R.dimen.x90);
                }
            }
        }
        return bangHeight;
    }

    private static int[] getBangSizeHuaWei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.e("BangUtils", "getBangSizeHuaWei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e("BangUtils", "getBangSizeHuaWei NoSuchMethodException");
        } catch (Exception e) {
            Logger.e("BangUtils", "getBangSizeHuaWei Exception");
        }
        // Returns {0, 0} when the class or method is missing or the call throws, which
        // getBangHeight treats as a zero height.
        return ret;
    }

    private static boolean isBangHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.e("test", "isBangHuaWei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e("test", "isBangHuaWei NoSuchMethodException");
        } catch (Exception e) {
            Logger.e("test", "isBangHuaWei Exception");
        }
        return ret;
    }

    private static boolean isBangOppo(Context context) {
        // This is a plain feature lookup, so it needs no reflection or exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean isBangVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The flag is passed exactly as written; any failure leaves ret false.
            ret = (boolean) get.invoke(ftFeature, 0x20);
        } catch (ClassNotFoundException e) {
            Logger.e("test", "isBangVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e("test", "isBangVivo NoSuchMethodException");
        } catch (Exception e) {
            Logger.e("test", "isBangVivo Exception");
        }
        return ret;
    }

    public static boolean isHaveBang(Context context) {
        if (bangStatus == -1) {
            boolean isBang = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The probes stop at the first one that returns true, in the order HuaWei, Oppo,
                // Vivo.
                isBang = isBangHuaWei(context);
                if (!isBang) {
                    isBang = isBangOppo(context);
                    if (!isBang) {
                        isBang = isBangVivo(context);
                    }
                }
            }

            Logger.d("BangUtils", "isHaveBang: isBang = " + isBang);
            // Stored as 1 or 0, so the -1 sentinel marks only the unchecked state.
            bangStatus = isBang ? 1 : 0;

        }
        return bangStatus == 1;
    }

    /**
     * 设置view距离上方距离根据bang的大小有所变动
     *
     * @param activity 包含的activity
     * @param views    view可以多个
     */
    public static void setTopDistanceWithBang(Context activity, View... views) {
        // Null or empty varargs return before getBangHeight runs, so no probing happens.
        if (views == null || views.length == 0) {
            return;
        }
        int height = getBangHeight(activity);
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views whose layout params carry no margins are skipped silently.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Adds to the existing top margin instead of replacing it, so calling this twice
                // on the same view shifts it twice; for example, a top margin of 16 with a height
                // of 90 becomes 106, then 196.
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + height, marginLayoutParams.rightMargin
                        , marginLayoutParams.bottomMargin);
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

}
