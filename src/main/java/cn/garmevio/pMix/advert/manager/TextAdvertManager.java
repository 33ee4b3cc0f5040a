/*
 * Singleton for text adverts, which are stored as BannerAdvert rows in TextAdvertDb. getTextAdvert
 * returns the first row, in database order, whose window contains the current second. setListener
 * stores one AdvertLoadListener and starts TextAdvertService through the application context, and
 * clearListener removes that listener.
 */
package cn.garmevio.pMix.advert.manager;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;
import cn.garmevio.pMix.advert.db.TextAdvertDb;
import cn.garmevio.pMix.advert.service.TextAdvertService;

import com.elnenor.frame.util.LogUtils;

import java.util.List;

/**
 * 文字广告业务处理类
 */
public class TextAdvertManager {
    private static TextAdvertManager instance;
    private AdvertLoadListener listener;

    private TextAdvertManager() {
    }

    /**
     * The instance is created lazily, with a second null check inside the class lock so
     * overlapping first calls yield a single object.
     */
    public static TextAdvertManager getInstance() {
        if (instance == null) {
            synchronized (TextAdvertManager.class) {
                if (instance == null) {
                    instance = new TextAdvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取第一个可用广告
     */
    public BannerAdvert getTextAdvert() {

        // Stops at the first row in time, in the order getAll returns them, and gives null when
        // the table is empty or no row matches.
        List<BannerAdvert> bannerAdverts = TextAdvertDb.getInstance().getAll();

        for (BannerAdvert item : bannerAdverts) {
            boolean isInTime = isInTime(item);
            LogUtils.d("FindTextAdvertTask", "getTextAdvert: isInTime = " + isInTime);
            if (isInTime) {
                return item;
            }
        }

        return null;
    }

    /**
     * 文字广告取数据回调监听器
     */
    public AdvertLoadListener getListener() {
        return listener;
    }

    /**
     * 设置文字广告取数据回调监听器
     */
    public void setListener(AdvertLoadListener listener) {
        // Overwrites any earlier listener and asks the application context to start the text
        // advert service each time.
        this.listener = listener;
        Context context = CoreApplication.getInstance();
        context.startService(new Intent(context, TextAdvertService.class));
    }

    /**
     * 清空回调
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * 判断广告是否在有效期内
     */
    private boolean isInTime(BannerAdvert bannerAdvert) {
        // Compares second-based string times inclusively, so begin 0, end 99, now 99 still counts
        // as in time; a non-numeric value throws NumberFormatException out of getTextAdvert.
        long beginTime = Long.parseLong(bannerAdvert.getBeginTime());
        long endTime = Long.parseLong(bannerAdvert.getEndTime());
        long current = System.currentTimeMillis() / 1000;
        if (beginTime <= current && current <= endTime) {
            return true;
        }
        return false;
    }

}
