/*
 * Abstract ad loader on ResourceLoader. It fetches one ad position's data with a signed GET
 * request, keeps the raw response bytes in a cache file, and parses those bytes into a list
 * holding at most one AdResGroup. Subclasses supply the position id, the cache file path and the
 * per-ad parser. The ShareInfoProvider supplies the app id, secret, URL, device id, user id and
 * channel used by the request. Fresh loading, building from a query and persisting are no-ops
 * here.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.net.signed.SignedRequest;

import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;
import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.resourcelibs.ResourceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdLoader extends ResourceLoader<AdResGroup, ArrayList<AdResGroup>>
{
    /**
     * Supplies the request URL, credentials and the device and user values read by queryStored and
     * buildParams.
     */
    protected ShareInfoProvider provider;

    public BaseAdLoader(ShareInfoProvider provider)
    {
        this.provider = provider;
    }

    public static boolean isPad(Context context)
    {
        // The masked size class is compared numerically, so LARGE and any larger class both count
        // as a pad.
        boolean isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isPad;
    }

    protected abstract String getPosId();

    protected HashMap<String, String> buildHeaders(Context context)
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AdUtils.getUserAgent(context));
        return headers;
    }

    protected abstract String getCachePath(Context context);
    @Override
    protected Object queryCacheEntry(Context context, ResourceRequest resReq)
    {
        // Returns the cached bytes, or null when the file can't be read; the error is only logged.
        byte[] data = null;
        try
        {
            data = AppUtils.readBytes(getCachePath(context));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return data;
    }

    @Override
    protected Object queryPersistent(Context context, ResourceRequest resReq)
    {
        return null;
    }

    @Override
    protected Object queryStored(Context context, ResourceRequest resReq)
    {
        byte[] result = null;
        try
        {
            String appId = provider.getAppId();
            // A null or empty app id falls back to the provider's fallback id before signing.
            if(appId == null || appId.length() <= 0)
            {
                appId = provider.getFallbackAppId();
            }
            // The raw response bytes are returned as they are; any failure is logged and yields
            // null.
            result = SignedRequest.get(provider.getRequestUrl(context), appId, provider.getSecret(),
                    false, provider.getImei(), buildParams(context), buildHeaders(context));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return result;
    }

    @Override
    protected ArrayList<AdResGroup> buildFromQuery(Context context, ResourceRequest resReq, Object cache)
    {
        return null;
    }

    @Override
    protected void updateCache(Context context, ResourceRequest resReq, Object result)
    {
        try
        {
            // The cast matches the byte[] that queryStored returns. Any other type throws before
            // writing, and that is caught and logged.
            AppUtils.writeBytes(getCachePath(context), (byte[]) result);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    @Override
    protected ArrayList<AdResGroup> loadFresh(Context context, ResourceRequest request)
    {
        return null;
    }

    @Override
    protected void persist(Context context, ArrayList<AdResGroup> resources)
    {
    }

    protected JSONObject buildParams(Context context)
    {
        // Fields are put in order inside one try. An exception from any put outside the mac and
        // aid blocks stops the later fields, and the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("pos", getPosId());

            ScreenUtils.init(context);
            // Sent as "widthxheight", for example "1080x2340".
            jsonObject.put("resolution", ScreenUtils.realWidth + "x" + ScreenUtils.realHeight);
            jsonObject.put("density", ScreenUtils.density);
            jsonObject.put("ua", provider.getUserAgent(context));
            // Concatenating with an empty string sends conn and carrier as strings.
            jsonObject.put("conn", "" + AdUtils.getNetworkType(context));
            jsonObject.put("carrier", "" + AdUtils.getCarrierType(context));
            jsonObject.put("os", "0");
            jsonObject.put("osv", android.os.Build.VERSION.RELEASE);
            jsonObject.put("ip", AppUtils.getIp());
            try
            {
                // mac has its own try, so a failure here still lets the fields after it be added.
                jsonObject.put("mac", AppUtils.getMacAddress(context));
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            jsonObject.put("device_type", isPad(context) ? "pad" : "phone");
            jsonObject.put("imeio", provider.getImei());
            // vendor and manufacturer are URL-encoded, while device and modern below carry the raw
            // values.
            jsonObject.put("vendor", AdUtils.urlEncode(android.os.Build.MODEL));
            jsonObject.put("manufacturer", AdUtils.urlEncode(android.os.Build.MANUFACTURER));
            jsonObject.put("imsi", AppUtils.getImsi(context));
            jsonObject.put("device", android.os.Build.MANUFACTURER);
            jsonObject.put("modern", android.os.Build.MODEL);
            try
            {
                // aid has its own try for the same reason as mac.
                jsonObject.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            jsonObject.put("user_id", this.provider.getUserId(context));
            jsonObject.put("ch", this.provider.getChannel(context));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int size(ArrayList<AdResGroup> resources)
    {
        // A null list counts as size 0.
        return resources != null ? resources.size() : 0;
    }

    @Override
    public ArrayList<AdResGroup> create()
    {
        return new ArrayList<>();
    }

    @Override
    public boolean add(ArrayList<AdResGroup> resources, AdResGroup res)
    {
        // Refuses a null list or a null item and returns false, so nulls never enter the list.
        return resources == null || res == null ? false : resources.add(res);
    }

    @Override
    protected ArrayList<AdResGroup> buildResult(Context context, ResourceRequest request, Object result)
    {
        // The result is empty for non-byte[] input, for a body not starting with "{", or when
        // parsing throws outside the per-ad loop. Otherwise it holds exactly one group.
        ArrayList<AdResGroup> datas = new ArrayList<>();
        if(result != null && result instanceof byte[])
        {
            AdResGroup adGroup = new AdResGroup();
            String retStr;
            try
            {
                retStr = new String((byte[]) result);
                // Rejects any body that doesn't open with a JSON object brace without trying to
                // parse it.
                if(!retStr.startsWith("{"))
                {
                    return datas;
                }
                JSONObject rootJson = new JSONObject(retStr);
                int code = rootJson.getInt("code");
                // When code isn't 200 or ret_code isn't 0, the group is still added, left as
                // freshly constructed with no tags or ads set here.
                if(code == 200)
                {
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    int subCode = dataJson.getInt("ret_code");
                    if(subCode == 0)
                    {
                        JSONObject retDataJson = dataJson.getJSONObject("ret_data");
                        // ad_monitor is required once ret_code is 0. If it is missing,
                        // getJSONArray throws and the whole group is dropped.
                        adGroup.tags = AdUtils.toStringArray(retDataJson.getJSONArray("ad_monitor"));
                        if(retDataJson.has("ads"))
                        {
                            JSONArray adArray = retDataJson.getJSONArray("ads");
                            int count = adArray.length();
                            for(int i = 0; i < count; i++)
                            {
                                // Each ad is parsed in its own try, so one bad entry is logged and
                                // skipped without losing the others.
                                try
                                {
                                    AbsAdRes absAdRes = parseAd(adArray.getJSONObject(i));
                                    if(absAdRes != null)
                                    {
                                        long timeInMilliseconds = System.currentTimeMillis();
                                        // Keeps an ad only while now lies strictly between its
                                        // begin and end times. With begin 1000 and end 5000, it is
                                        // kept at 3000 but not at 1000 or 5000.
                                        if(absAdRes.mBeginTime < timeInMilliseconds && timeInMilliseconds < absAdRes.mEndTime)
                                        {
                                            adGroup.ads.add(absAdRes);
                                        }
                                    }
                                }
                                catch(Throwable t)
                                {
                                    t.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            catch(Throwable t)
            {
                // Any failure outside the per-ad loop discards the group entirely, leaving the
                // list empty.
                adGroup = null;
                t.printStackTrace();
            }
            if(adGroup != null)
            {
                datas.add(adGroup);
            }
        }
        return datas;
    }

    /**
     * Returning null skips the entry. A thrown exception is caught and skipped the same way.
     */
    protected abstract AbsAdRes parseAd(JSONObject source);
}
