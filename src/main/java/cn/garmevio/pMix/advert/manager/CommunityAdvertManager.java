/*
 * Singleton that serves feed adverts (CommunityAdvert rows from CommunityAdvertDb) whose validity
 * window contains the current second, and holds one AdvertLoadListener. Setting the listener also
 * starts CommunityAdvertService through the application context. getListener returns the stored
 * listener, and clearListener sets it back to null.
 */
package cn.garmevio.pMix.advert.manager;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;
import cn.garmevio.pMix.advert.db.CommunityAdvertDb;
import cn.garmevio.pMix.advert.service.CommunityAdvertService;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告业务处理类
 */
public class CommunityAdvertManager {
    private static CommunityAdvertManager instance;
    private AdvertLoadListener listener;

    private CommunityAdvertManager() {
    }

    /**
     * Lazy creation with the check repeated under the class lock, so threads racing on the first
     * call share one instance.
     */
    public static CommunityAdvertManager getInstance() {
        if (instance == null) {
            synchronized (CommunityAdvertManager.class) {
                if (instance == null) {
                    instance = new CommunityAdvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可用信息流广告
     */
    public List<CommunityAdvert> getAdverts() {

        // Builds a fresh filtered list on every call, reading the database each time; the result
        // is empty when no advert's window covers now.
        List<CommunityAdvert> communityAdverts = CommunityAdvertDb.getInstance().getAll();
        List<CommunityAdvert> output = new ArrayList<>();

        for (CommunityAdvert communityAdvert : communityAdverts) {
            if (isInTime(communityAdvert)) {
                output.add(communityAdvert);
            }
        }

        return output;
    }

    /**
     * 信息流广告取数据回调监听器
     */
    public AdvertLoadListener getListener() {
        return listener;
    }

    /**
     * 设置信息流广告取数据回调监听器
     */
    public void setListener(AdvertLoadListener advertLoadListener) {
        // The new listener overwrites any earlier one, and the service start is requested on every
        // call, not only the first.
        this.listener = advertLoadListener;
        Context context = CoreApplication.getInstance();
        context.startService(new Intent(context, CommunityAdvertService.class));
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
    private boolean isInTime(CommunityAdvert communityAdvert) {
        // Times are second-based decimal strings with inclusive bounds, so begin 50, end 80, now
        // 50 passes; unparsable text throws NumberFormatException to the getAdverts caller.
        long beginTime = Long.parseLong(communityAdvert.getBeginTime());
        long endTime = Long.parseLong(communityAdvert.getEndTime());
        long current = System.currentTimeMillis() / 1000;
        if (beginTime <= current && current <= endTime) {
            return true;
        }
        return false;
    }
}
