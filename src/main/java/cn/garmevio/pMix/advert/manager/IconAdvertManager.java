/*
 * Singleton that returns icon adverts (IconAdvert rows from IconAdvertDb) whose validity window
 * covers the current second, and holds one AdvertLoadListener. setListener stores the listener and
 * starts IconAdvertService through the application context. clearListener removes the listener,
 * and getListener returns the current one.
 */
package cn.garmevio.pMix.advert.manager;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.IconAdvert;
import cn.garmevio.pMix.advert.db.IconAdvertDb;
import cn.garmevio.pMix.advert.service.IconAdvertService;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标广告业务处理类
 */
public class IconAdvertManager {
    private static IconAdvertManager instance;
    private AdvertLoadListener listener;

    private IconAdvertManager() {
    }

    /**
     * Double-checked creation under the class lock, so only one instance is built even when first
     * calls overlap.
     */
    public static IconAdvertManager getInstance() {
        if (instance == null) {
            synchronized (IconAdvertManager.class) {
                if (instance == null) {
                    instance = new IconAdvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可用图标广告
     */
    public List<IconAdvert> getAdverts() {

        // Reads all icon adverts from the database on each call and copies the ones in time into a
        // new list, which may be empty.
        List<IconAdvert> iconAdverts = IconAdvertDb.getInstance().getAll();
        List<IconAdvert> output = new ArrayList<>();

        for (IconAdvert iconAdvert : iconAdverts) {
            if (isInTime(iconAdvert)) {
                output.add(iconAdvert);
            }
        }

        return output;
    }

    /**
     * 图标广告取数据回调监听器
     */
    public AdvertLoadListener getListener() {
        return listener;
    }

    /**
     * 设置图标广告取数据回调监听器
     */
    public void setListener(AdvertLoadListener advertLoadListener) {
        // Replacing the listener also asks the application context to start the icon service
        // again.
        this.listener = advertLoadListener;
        Context context = CoreApplication.getInstance();
        context.startService(new Intent(context, IconAdvertService.class));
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
    private boolean isInTime(IconAdvert iconAdvert) {
        // Begin and end are seconds stored as strings and both ends are inclusive, so begin 10,
        // end 20, now 15 passes; a bad string throws NumberFormatException.
        long beginTime = Long.parseLong(iconAdvert.getBeginTime());
        long endTime = Long.parseLong(iconAdvert.getEndTime());
        long current = System.currentTimeMillis() / 1000;
        if (beginTime <= current && current <= endTime) {
            return true;
        }
        return false;
    }
}
