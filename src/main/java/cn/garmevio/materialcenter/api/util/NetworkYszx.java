/*
 * Stateless static helpers over ConnectivityManager, TelephonyManager and WifiManager. Each call
 * fetches the system service from the given Context again. They report on the active network, sort
 * it into a NetworkType, read or switch the wifi radio, read the operator name, and open the
 * settings screen. isAvailable, isConnected and is4G all build on getActiveNetworkInfo, which can
 * return null, and isWifiAvailable combines getWifiEnabled with isAvailable.
 */
package cn.garmevio.materialcenter.api.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class NetworkYszx {

    public enum NetworkType {
        NETWORK_WIRED,
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NONE
    }

    // from android.telephony.TelephonyManager
    private static final int NETWORK_TYPE_TD_SCDMA = 17;

    // from android.telephony.TelephonyManager
    private static final int NETWORK_TYPE_IWLAN = 18;

    /**
     * A local constant used as a case label in getNetworkType, where it maps to 2G.
     */
    private static final int NETWORK_TYPE_GSM = 16;

    public static void openWirelessSettings(Context ctx) {
        Intent intent= new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Above API level 10 this opens the wireless settings screen; otherwise it opens the
        // general settings screen.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        else
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);

        ctx.startActivity(intent);
    }

    public static NetworkInfo getActiveNetworkInfo(Context ctx) {

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which is why every caller checks for null.
        return connMgr.getActiveNetworkInfo();

    }

    public static boolean isAvailable(Context ctx) {

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);

        // This asks only whether a connection is possible. isConnected below also requires that
        // the connection is established.
        return networkInfo != null && networkInfo.isAvailable();

    }

    public static boolean isConnected(Context ctx) {

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);

        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean getDataEnabled(Context ctx) {

        try {
            TelephonyManager mTelephonyService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Reflection looks up a method declared on the service's runtime class. If the lookup,
            // the invoke or the cast throws, the exception is printed and false is returned.
            Method getDataEnabled = mTelephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getDataEnabled) {
                boolean retVal = (Boolean) getDataEnabled.invoke(mTelephonyService);
                return retVal;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean is4G(Context ctx) {

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);

        // Only the LTE subtype counts, and the network needs to be available but not necessarily
        // connected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * TM.getSimOperatorName() -- SIM card's operator name
     * TM.getNetworkOperatorName() -- Network operator name that you are currently using. If you are roaming in another operator's network, this would be different from getSimOperatorName().
     * @param ctx
     * @return
     */
    public static String getNetworkOperatorName(Context ctx) {

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns null when the telephony service is not present.
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    public static boolean getWifiEnabled(Context ctx) {

        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.isWifiEnabled();
    }

    /**
     *
     * @param ctx
     * @param enabled
     * @return true if setWifiEnabled process started successfully.
     */
    public static boolean setWifiEnabled(Context ctx, boolean enabled) {

        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // setWifiEnabled is called only when the current state differs from the one requested. If
        // the radio is already in that state, the method returns true without calling it.
        if(enabled) {
            if(!wifiMgr.isWifiEnabled()) {
                return wifiMgr.setWifiEnabled(true);
            }
        }
        else {
            if(wifiMgr.isWifiEnabled()) {
                return wifiMgr.setWifiEnabled(false);
            }
        }

        return true;
    }


    public static boolean isWifiAvailable(Context ctx) {
        // The available network checked here is whichever one is active, so it need not be wifi;
        // only the wifi radio's on state is tied to wifi.
        return getWifiEnabled(ctx) && isAvailable(ctx);
    }

    public static boolean isWifiConnected(Context ctx) {

        boolean conn = false;

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {

            NetworkInfo info = connMgr.getActiveNetworkInfo();

            if(info != null) {
                // Checks the network type and that the network is connected.
                conn = info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
            }
        }

        return conn;
    }

    public static NetworkType getNetworkType(Context ctx) {

        // NETWORK_NONE stays the result when there is no active network or it is not connected.
        NetworkType ret = NetworkType.NETWORK_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aNet = connectivityManager.getActiveNetworkInfo();
        if(aNet != null && aNet.isConnected()) {

            final int nType = aNet.getType();
            final int nSubType = aNet.getSubtype();

            // wired network
            if(nType == ConnectivityManager.TYPE_ETHERNET) {
                ret = NetworkType.NETWORK_WIRED;
            }
            // wifi network
            else if(nType == ConnectivityManager.TYPE_WIFI) {
                ret = NetworkType.NETWORK_WIFI;
            }
            // mobile network
            else if(nType == ConnectivityManager.TYPE_MOBILE){

                // The mobile subtype picks the generation. For example, LTE or IWLAN (18) gives
                // 4G, TD_SCDMA (17) or HSPA gives 3G, and EDGE or GSM (16) gives 2G.
                switch (nSubType)
                {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case NETWORK_TYPE_GSM:
                        ret = NetworkType.NETWORK_2G;
                        break;
                    case NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        ret = NetworkType.NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case NETWORK_TYPE_IWLAN:
                        ret = NetworkType.NETWORK_4G;
                        break;
                    default:
                        // TD-SCDMA network type
                        // continue to judge by the subtype name
                        String _strSubTypeName = aNet.getSubtypeName();
                        // For unlisted subtypes the name decides, ignoring case. For example,
                        // "wcdma" gives 3G, while any other name gives UNKNOWN.
                        if(_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                || _strSubTypeName.equalsIgnoreCase("WCDMA")
                                || _strSubTypeName.equalsIgnoreCase("CDMA2000")){
                            ret = NetworkType.NETWORK_3G;
                        }
                        else {
                            ret = NetworkType.NETWORK_UNKNOWN;
                        }
                        break;
                }

            }
            else{
                // A connected network that is not ethernet, wifi or mobile is reported as UNKNOWN,
                // not NONE.
                ret = NetworkType.NETWORK_UNKNOWN;
            }
        }

        return ret;
    }

}
