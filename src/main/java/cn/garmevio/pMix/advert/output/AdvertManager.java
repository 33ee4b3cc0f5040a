/*
 * Gives one shared entry point to the advert system. Each method forwards to a per-kind manager,
 * task, DAO or service, and the class keeps no state besides its own singleton. Listeners are set
 * and cleared in pairs on the same manager, and the getters return whatever that manager holds.
 * The pairing follows the manager, not the method name: getTextAdverts reads BannerAdvertManager,
 * while getBannerAdvert reads TextAdvertManager.
 */
package cn.garmevio.pMix.advert.output;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.cache.AdvertFileManager;
import cn.garmevio.pMix.advert.db.BannerAdvertDao;
import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.db.CommunityAdvertDb;
import cn.garmevio.pMix.advert.db.IconAdvertDb;
import cn.garmevio.pMix.advert.db.TextAdvertDb;
import cn.garmevio.pMix.advert.manager.BannerAdvertManager;
import cn.garmevio.pMix.advert.manager.BootAdvertTask;
import cn.garmevio.pMix.advert.manager.CommunityAdvertManager;
import cn.garmevio.pMix.advert.manager.IconAdvertManager;
import cn.garmevio.pMix.advert.manager.MonitorTask;
import cn.garmevio.pMix.advert.manager.TextAdvertManager;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.listener.AdvertResultListener;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;
import cn.garmevio.pMix.advert.output.model.IconAdvert;
import cn.garmevio.pMix.advert.output.model.TextAdvert;
import cn.garmevio.pMix.advert.service.BannerAdvertService;
import cn.garmevio.pMix.advert.service.BootAdvertService;
import cn.garmevio.pMix.advert.service.CommunityAdvertService;
import cn.garmevio.pMix.advert.service.TextAdvertService;

import com.elnenor.frame.util.LogUtils;

import java.util.List;

public class AdvertManager {

    private static AdvertManager instance;

    private AdvertManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdvertManager getInstance() {
        if (instance == null) {
            synchronized (AdvertManager.class) {
                if (instance == null)
                    instance = new AdvertManager();
            }
        }
        return instance;
    }

    /**
     * 开机广告是否结束，结果通过监听回调
     *
     * @param listener
     */
    public void registerBootListener(AdvertResultListener listener) {
        // Pairs with clearAdverts, which clears the same BootAdvertTask listener.
        BootAdvertTask.getInstance().setListener(listener);
    }

    /**
     * 清除广告监听
     */
    public void clearBannerAdverts() {
        // Pairs with registerTextListener; both act on BannerAdvertManager.
        BannerAdvertManager.getInstance().clearListener();
    }

    /**
     * 清除开机广告监听
     */
    public void clearAdverts() {
        BootAdvertTask.getInstance().clearListener();
    }

    /**
     * 社区广告监听，获取到广告模型数据时进行回调
     *
     * @param listener
     */
    public void registerCommunityListener(AdvertLoadListener listener) {
        CommunityAdvertManager manager = CommunityAdvertManager.getInstance();
        manager.setListener(listener);
    }

    /**
     * 清除社区广告监听
     */
    public void clearCommunityAdverts() {
        CommunityAdvertManager.getInstance().clearListener();
    }

    /**
     * 添加界面上的广告监听，获取到广告模型数据时进行回调
     *
     * @param listener
     */
    public void addAdvertListener(AdvertLoadListener listener) {
        IconAdvertManager manager = IconAdvertManager.getInstance();
        manager.setListener(listener);
    }

    /**
     * 清除图标广告监听
     */
    public void startPolling() {
        // Clears the IconAdvertManager listener set by addAdvertListener; nothing is started here.
        IconAdvertManager.getInstance().clearListener();
    }

    /**
     * 文字广告监听,当获取到广告模型数据时进行回调
     *
     * @param listener
     */
    public void registerBannerListener(AdvertLoadListener listener) {
        TextAdvertManager manager = TextAdvertManager.getInstance();
        manager.setListener(listener);
    }

    /**
     * 清除文字广告监听
     */
    public void stopPolling() {
        // Clears the TextAdvertManager listener set by registerBannerListener; nothing else is
        // stopped.
        TextAdvertManager.getInstance().clearListener();
    }

    /**
     * 获取文字广告
     */
    public List<TextAdvert> getTextAdverts() {
        // Passes BannerAdvertManager's list through unchanged.
        return BannerAdvertManager.getInstance().getAdverts();
    }

    /**
     * 获取社区广告
     */
    public List<CommunityAdvert> getCommunityAdverts() {
        return CommunityAdvertManager.getInstance().getAdverts();
    }

    /**
     * 获取图标广告
     */
    public List<IconAdvert> getIconAdverts() {
        return IconAdvertManager.getInstance().getAdverts();
    }

    /**
     * 获取文字广告
     */
    public BannerAdvert getBannerAdvert() {
        // Passes TextAdvertManager's single advert through unchanged.
        return TextAdvertManager.getInstance().getTextAdvert();
    }

    /**
     * 开启广告服务
     */
    public void startAdvertServices() {
        // The four services start only when getAdvertOnNet returns false; when it returns true
        // none starts here. The application context is used, so no activity is needed.
        if (!AdvertFileManager.getInstance().getAdvertOnNet()) {
            Context context = CoreApplication.getInstance();
            context.startService(new Intent(context, TextAdvertService.class));
            context.startService(new Intent(context, BannerAdvertService.class));
            context.startService(new Intent(context, CommunityAdvertService.class));
            context.startService(new Intent(context, BootAdvertService.class));
        }
    }

    /**
     * 清空各类广告统计
     */
    public void clearStatistics() {
        // Clears five stores in sequence; an exception from one skips those after it.
        BannerAdvertDao.getInstance().clear();
        BootAdvertDao.getInstance().clear();//-开机动画统计
        IconAdvertDb.getInstance().clear();//-图片广告统计
        TextAdvertDb.getInstance().clear();//-文字广告统计
        CommunityAdvertDb.getInstance().clear();//-社区广告统计
    }

    /**
     * 文字广告是否在有效时间
     *
     * @param listener
     */
    public void registerTextListener(AdvertLoadListener listener) {
        BannerAdvertManager.getInstance().setListener(listener);
    }

    /**
     * 删除数据
     *
     * @param id
     */
    public void removeAdvertById(int id) {
        // Deletes only from BootAdvertDao, whatever kind of advert the id came from.
        BootAdvertDao.getInstance().deleteById(id);
    }

    /**
     * 触发上报
     *
     * @param url
     */
    public void doMonitor(String url, String positionId) {
        LogUtils.d("AdvertManager", "MonitorTask doMonitor: url = " + url + " advertId = " + positionId);
        // positionId appears under the label advertId in the log text.
        MonitorTask.getInstance().doMonitor(url, positionId);
    }

}
