/*
 * Builds the JSON parameter object sent with an advert request for one entry position. It adds the
 * screen resolution and density, user agent, network type, carrier code, OS version, IP, MAC,
 * IMEI, Android ID and device model. buildParams reads the IP before the object exists, then adds
 * the fields in a fixed order. getCarrierCode turns the carrier name into a numeric string, and
 * ScreenUtils.init has to run before its static width, height and density are read.
 */
package cn.garmevio.pMix.advert.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.frame.util.DeviceUtils;

import frame.prefs.AppPrefs;
import frame.util.GetIpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertParamsBuilder {

    public static JSONObject buildParams(Context context, String pos) {

        // The IP is looked up first and outside the try block, so the debug flag from AppPrefs
        // takes effect here and any exception from this call is not caught below.
        String ip = GetIpUtil.getIpFromServer(AppPrefs.getInstance().isDebugMode(), context);

        JSONObject object = new JSONObject();
        try {
            // 入口位置
            object.put("pos", pos);

            // 屏幕分辨率
            ScreenUtils.init(context);
            // The width and height are joined with an "x", so a 1080 by 1920 screen gives
            // "1080x1920".
            object.put("resolution", ScreenUtils.screenWidth + "x" + ScreenUtils.screenHeight);

            // 屏幕密度
            object.put("density", ScreenUtils.density);

            // UA
            object.put("ua", DeviceUtils.getUserAgent());

            // 联网方式
            object.put("conn", DeviceUtils.getNetworkType(context));

            // 运营商
            object.put("carrier", getCarrierCode(DeviceUtils.getCarrierName(context)));

            // 操作系统
            object.put("os", "0");

            // 操作系统版本
            object.put("osv", DeviceUtils.getOsVersion());

            // 设备IP
            object.put("ip", ip);

            // 设备 MAC 信息
            object.put("mac", DeviceUtils.getMacAddress());

            // 设备类型
            object.put("device_type", "phone");

            // IMEI 号
            object.put("imeio", DeviceUtils.getImei(context));

            // Android ID
            object.put("aid", DeviceUtils.getAndroidId(context));

            // 设备
            object.put("device", DeviceUtils.getDevice());

            // 设备型号
            object.put("modern", DeviceUtils.getModel());

        } catch (JSONException e) {
            // A JSONException ends filling at the key that failed; the keys added before it stay
            // in the object.
            e.printStackTrace();
        }

        // The result is never null, but it can be partly filled if a put failed.
        return object;
    }

    /**
     * Checks the name by substring in the order 移动, 联通, 电信 and returns "1", "2" or "3" for the
     * first match; a null, empty or unmatched name gives "0", so "中国联通" gives "2".
     */
    private static String getCarrierCode(String carrierName) {
        String carrierCode = "0";
        if (!TextUtils.isEmpty(carrierName)) {
            if (carrierName.contains("移动")) {
                carrierCode = "1";
            } else if (carrierName.contains("联通")) {
                carrierCode = "2";
            } else if (carrierName.contains("电信")) {
                carrierCode = "3";
            }
        }
        return carrierCode;
    }
}
