/*
 * Tracks the new-content badges shown on material center entry points and opens the material
 * center from them. bind registers each badge ImageView and looks up the material-center SlideBar
 * once. It shows the badge only while the entry's saved update time differs from its update time.
 * A click on a bound root records an event chosen by flag and opens the material center. If the
 * update was not yet seen, the click also stores the update time through SlideBarDao and hides
 * every registered badge.
 */
package cn.garmevio.pMix.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：MaterialEntry管理类
 *
 */
public class MaterialEntryManager {

    private static MaterialEntryManager instance;

    /**
     * Kept from the first bind until release; a later bind with another activity does not replace
     * it.
     */
    private Activity activity;
    private List<ImageView> imageViews;
    /**
     * Set once the lookup has run, even when it found nothing, so later binds reuse currentEntry
     * until release resets it.
     */
    private boolean entryChecked;
    private SlideBar currentEntry;

    private MaterialEntryManager() {
        // 私有构造
    }

    public static MaterialEntryManager getInstance() {
        if (instance == null) {
            synchronized (MaterialEntryManager.class) {
                if (instance == null) {
                    instance = new MaterialEntryManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        imageViews = null;
        activity = null;
        entryChecked = false;
        currentEntry = null;
    }

    /**
     * 绑定素材入口
     *
     * @param root 根布局
     * @param image 要绑定的入口ImageView
     * @param flag 标志位
     */
    public void bind(Activity activity, View root, ImageView image, int flag) {
        if (this.activity == null)
            this.activity = activity;

        if (imageViews == null)
            imageViews = new ArrayList<ImageView>();
        imageViews.add(image);
        if (!entryChecked) {
            currentEntry = findMaterialEntry();
        }
        updateVisibility(image);
        bindClick(root, flag);
    }

    private SlideBar findMaterialEntry() {
        entryChecked = true;
        List<SlideBar> ads = SlideBarDao.getInstance().getByType(1);
        for (SlideBar ad : ads) {
            if (TextUtils.equals(ad.getTitle(), "素材中心")) {
                return ad;
            }
        }
        return null;
    }

    /**
     * A null entry leaves the badge's visibility as it already was.
     */
    private void updateVisibility(ImageView image) {
        if (currentEntry != null) {
            if (TextUtils.equals(currentEntry.getSaveUpdateTime(), currentEntry.getUpdateTime())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Views removed here are no longer hidden when the entry is clicked.
     */
    public void removeImageView(ImageView image) {
        if (imageViews != null)
            imageViews.remove(image);
    }

    private void bindClick(View root, int flag) {
        root.setOnClickListener(v -> {
            // Flags 0 and 1 record different statistics events; any other value records none.
            if (flag == 0) {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P01_L1_F04");
            } else if (flag == 1) {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F02");
            }
            if (activity != null) {
                PlayManager.getInstance().openMaterialCenter(activity);
                // Only the first click after an update writes to the DAO and hides the badges;
                // later clicks only open the material center.
                if (currentEntry != null && !TextUtils.equals(currentEntry.getUpdateTime(), currentEntry.getSaveUpdateTime())) {
                    currentEntry.setSaveUpdateTime(currentEntry.getUpdateTime());
                    SlideBarDao.getInstance().updateSlideBar(currentEntry);
                    for (ImageView ad : imageViews) {
                        ad.setVisibility(View.GONE);
                    }
                }

            }
        });
    }
}
