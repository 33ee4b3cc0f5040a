/*
 * Singleton that gives out banner adverts (TextAdvert rows from BannerAdvertDao) whose
 * begin-to-end window contains the current second, and holds one AdvertLoadListener. setListener
 * stores the listener and starts BannerAdvertService through the application context. getListener
 * returns whatever listener is stored, and clearListener drops it.
 */
package cn.garmevio.pMix.advert.manager;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.TextAdvert;
import cn.garmevio.pMix.advert.db.BannerAdvertDao;
import cn.garmevio.pMix.advert.service.BannerAdvertService;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅广告业务处理类
 */
public class BannerAdvertManager {
    private static BannerAdvertManager instance;
    private AdvertLoadListener listener;

    private BannerAdvertManager() {
    }

    /**
     * Creates the single instance lazily, and the second null check inside the class lock keeps
     * two threads racing on the first call from building two instances.
     */
    public static BannerAdvertManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdvertManager.class) {
                if (instance == null) {
                    instance = new BannerAdvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可用Banner广告
     */
    public List<TextAdvert> getAdverts() {

        // Filters into a new list and leaves the DAO's list unchanged; the result is empty when no
        // advert is in its window.
        List<TextAdvert> textAdverts = BannerAdvertDao.getInstance().getAll();
        List<TextAdvert> output = new ArrayList<>();

        for (TextAdvert textAdvert : textAdverts) {
            if (isInTime(textAdvert)) {
                output.add(textAdvert);
            }
        }

        return output;
    }

    /**
     * 横幅广告取数据回调监听器
     */
    public AdvertLoadListener getListener() {
        return listener;
    }

    /**
     * 设置横幅广告取数据回调监听器
     */
    public void setListener(AdvertLoadListener advertLoadListener) {
        // Each call replaces the previous listener and asks the application context to start the
        // service again.
        this.listener = advertLoadListener;
        Context context = CoreApplication.getInstance();
        context.startService(new Intent(context, BannerAdvertService.class));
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
    private boolean isInTime(TextAdvert textAdvert) {
        // Begin and end are decimal strings of seconds compared with the clock in seconds, and
        // both bounds are inclusive (begin 100, end 200, now 200 counts as in time); a non-numeric
        // string throws NumberFormatException out of getAdverts.
        long beginTime = Long.parseLong(textAdvert.getBeginTime());
        long endTime = Long.parseLong(textAdvert.getEndTime());
        long current = System.currentTimeMillis() / 1000;
        if (beginTime <= current && current <= endTime) {
            return true;
        }
        return false;
    }
}
