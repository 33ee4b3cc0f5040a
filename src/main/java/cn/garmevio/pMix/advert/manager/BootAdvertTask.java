/*
 * Chooses the boot advert to show and hands it to a single AdvertResultListener as a JSON string.
 * getAvailAdvert loads every row from BootAdvertDao once, deletes the expired rows, reloads, and
 * picks one advert by weighted random choice among those whose first resource file exists. The
 * pick is cached in availJson and the loaded flag is set. setListener answers at once if loaded is
 * set; otherwise it stores the listener, which is called once when loading finishes and then
 * cleared. availJson stays null when no advert qualifies.
 */
package cn.garmevio.pMix.advert.manager;

import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ProbabilityUtils;

import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.output.listener.AdvertResultListener;
import cn.garmevio.pMix.advert.output.model.BootAdvert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BootAdvertTask {

    private static BootAdvertTask instance;

    /**
     * Stays null until the first getAvailAdvert; once it holds a list, later calls skip the whole
     * load.
     */
    private List<BootAdvert> bootAdverts;
    /**
     * Null when no advert was picked, when the table was empty, or when building the JSON failed
     * on the first run.
     */
    private String availJson;
    private boolean loaded;
    private AdvertResultListener bootCallback;

    private BootAdvertTask() {
    }


    public static BootAdvertTask getInstance() {
        if (instance == null) {
            synchronized (BootAdvertTask.class) {
                if (instance == null) {
                    instance = new BootAdvertTask();
                }
            }
        }

        return instance;
    }

    /**
     * 设置数据加载的回调
     */
    public void setListener(AdvertResultListener resultListener) {
        LogUtils.d("FindBootAdvertTask", "setOnAvertListener: availJsonStr = " + availJson);
        // After loading, the cached result, which may be null, goes straight to the caller and the
        // listener is not kept; before that, the listener replaces any stored one.
        if (loaded) {
            resultListener.onResult(availJson);
            return;
        }
        this.bootCallback = resultListener;
    }

    /**
     * 开始找可用的开机广告
     */
    public void getAvailAdvert() {

        // Only the first call does any work, so rows added to the database later are not seen by
        // this instance.
        if (bootAdverts == null) {

            loaded = false;
            bootAdverts = BootAdvertDao.getInstance().getAll();
            LogUtils.d("FindBootAdvertTask", "getAvailAdvert: bootAdvertLists = " + bootAdverts.size());
            // An empty table counts as loaded with availJson still null, and a waiting listener
            // gets that null and is then dropped.
            if (bootAdverts == null || bootAdverts.size() == 0) {
                loaded = true;

                if (bootCallback != null) {
                    bootCallback.onResult(availJson);
                }
                bootCallback = null;
            } else {
                dealBootAdvertList();
            }
        }
    }

    /**
     * 清空监听的回调
     */
    public void clearListener() {
        this.bootCallback = null;
    }

    /**
     * Collects the expired adverts first and deletes them afterwards, so the list being iterated
     * is not changed mid-loop; the list is then reloaded from the database rather than edited in
     * memory.
     */
    private void dealBootAdvertList() {
        List<BootAdvert> deleteBootAdverts = new ArrayList<>();

        for (BootAdvert bootAdvert : bootAdverts) {
            LogUtils.d("FindBootAdvertTask", "dealBootAdvertList: ");
            if (isAdvertOver(bootAdvert)) {
                // 广告过期
                deleteBootAdverts.add(bootAdvert);
            }
        }

        // 删除已经过期的数据
        for (int i = 0; i < deleteBootAdverts.size(); i++) {
            // 先删 再修改内存
            LogUtils.d("FindBootAdvertTask", "dealBootAdvertList: deleteBootAdverts.get(i) = " + deleteBootAdverts.get(i));
            // Deletes by each advert's id, so the database is cleaned before the in-memory list is
            // refreshed below.
            BootAdvertDao.getInstance().deleteById(deleteBootAdverts.get(i).getId());
        }

        // 取出数据库最新的数据，过期的广告数据都已经被剔除
        bootAdverts = BootAdvertDao.getInstance().getAll();

        try {
            availJson = buildBootAdvertJson();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block marks loading done and notifies and clears the listener even if
            // building the JSON throws; after a failure availJson keeps its earlier value.
            loaded = true;
            if (bootCallback != null) {
                bootCallback.onResult(availJson);
            }
            bootCallback = null;
        }
    }

    /**
     * Returns null when judgeShowAds picks nothing; otherwise it serialises the chosen advert,
     * writing ad_type as "picture" for type 0 and "video" for any other value, and joining the
     * resource paths into one string with HexUtils.join.
     */
    private String buildBootAdvertJson() throws JSONException {

        BootAdvert bootAdvert = judgeShowAds();
        LogUtils.d("FindBootAdvertTask", "getBootAdvertJsonStr: bootAdvert = " + bootAdvert);
        if (bootAdvert == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id", bootAdvert.getId());
        jsonObject.put("advert_id", bootAdvert.getAdvertId());
        jsonObject.put("click_url", bootAdvert.getClickUrl());
        jsonObject.put("probability", bootAdvert.getProbability());
        jsonObject.put("show_time", bootAdvert.getShowTime());
        jsonObject.put("begin_time", bootAdvert.getBeginTime());
        jsonObject.put("end_time", bootAdvert.getEndTime());
        jsonObject.put("show_monitor", bootAdvert.getShowMonitor());
        jsonObject.put("click_monitor", bootAdvert.getClickMonitor());
        jsonObject.put("end_time", bootAdvert.getEndTime());
        jsonObject.put("video_play_times", bootAdvert.getPlayTimes());
        jsonObject.put("ad_type", bootAdvert.getAdvertType() == 0 ? "picture" : "video");
        jsonObject.put("path", HexUtils.join(bootAdvert.getResourcePaths()));

        return jsonObject.toString();
    }

    /**
     * Keeps only adverts whose first resource path is non-null and names an existing file, then
     * passes their probability values as integer weights to ProbabilityUtils.randomIndex. An index
     * outside the candidate list gives null, so with two candidates anything but 0 or 1 means no
     * advert.
     */
    private BootAdvert judgeShowAds() {

        LogUtils.d("FindBootAdvertTask", "judgeShowAds: bootAdvertLists.size() = " + bootAdverts.size());
        if (bootAdverts.size() == 0) {
            return null;
        }

        List<BootAdvert> judgeBootAdverts = new ArrayList<>();

        for (int i = 0; i < bootAdverts.size(); i++) {
            BootAdvert item = bootAdverts.get(i);
            // Every advert needs at least one entry in its resource path array, because element 0
            // is read without a length check.
            if (item.getResourcePaths()[0] != null && new File(item.getResourcePaths()[0]).exists()) {
                judgeBootAdverts.add(item);
            }
        }

        // 权重计算
        int[] probability = new int[judgeBootAdverts.size()];
        for (int i = 0; i < judgeBootAdverts.size(); i++) {
            // Each probability must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            probability[i] = Integer.parseInt(judgeBootAdverts.get(i).getProbability());
        }
        // 按概率数组随机取一个下标
        int index = ProbabilityUtils.randomIndex(probability);
        LogUtils.d("FindBootAdvertTask", "judgeShowAds: index = " + index);

        if (index >= judgeBootAdverts.size() || index < 0) {
            return null;
        }

        return judgeBootAdverts.get(index);
    }

    /**
     * A null advert counts as over, and otherwise the advert is over only when its end second is
     * strictly earlier than now, so end 1000 with now 1000 is still kept.
     */
    private boolean isAdvertOver(BootAdvert bootAdvert) {

        LogUtils.d("BootAdvertService", "advertIsOver: bootAdvert = " + bootAdvert);

        if (bootAdvert == null) {
            return true;
        }

        // 判断广告是否过期
        boolean isOutOfDate = false;
        long endTime = Long.parseLong(bootAdvert.getEndTime());
        // The log prints the current time in milliseconds, while the comparison below uses
        // seconds.
        LogUtils.d("BootAdvertService", "advertIsOver: end_time = " + endTime + " nowTime = " + System.currentTimeMillis());
        long nowTime = System.currentTimeMillis() / 1000;

        if (endTime < nowTime) {
            isOutOfDate = true;
        }

        return isOutOfDate;
    }

}
