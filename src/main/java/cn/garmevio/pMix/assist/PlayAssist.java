/*
 * Singleton that holds the selection state for one play type. initPlayType looks the type up by
 * name and derives a play mode, then loadItems fetches the primary, selected-secondary and tip
 * lists from PlayManager and picks the current item of each by index. When a list is null, empty
 * or shorter than the stored index, a default layer action is built instead. Other classes read
 * the state through the getters and override items with the setters; reset clears everything
 * except playMode.
 */
package cn.garmevio.pMix.assist;

import android.text.TextUtils;

import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayTip;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.blend.FilterActionUtil;

import com.elnenor.frame.util.LogUtils;

import java.util.List;

public class PlayAssist {

    private static volatile PlayAssist instance;

    private PlayAssist() {

    }

    public static PlayAssist getInstance() {
        if (instance == null) {
            synchronized (PlayAssist.class) {
                if (instance == null) {
                    instance = new PlayAssist();
                }
            }
        }
        return instance;
    }

    private PlayType playType;
    private List<PlayImg> primaryItems;
    private List<PlayImg> secondaryItems;
    private List<PlayTip> extraItems;
    //在选择列表中的初始位置
    private int secondaryIndex;
    private PlayImg secondaryItem;
    private PlayImg primaryItem;
    private int primaryIndex = 0;
    private int playMode = 0;

    /**
     * Requires playType to be set, which initPlayType ensures by calling this only after a
     * successful lookup. Example: with 3 primary items and primaryIndex 3 the index is out of
     * range, so a fallback layer action built with false is used. The secondary item follows the
     * same rule, with true.
     */
    private void loadItems() {
        primaryItems = PlayManager.getInstance().getPlayImgs(playType.getId());
        secondaryItems = PlayManager.getInstance().getSelectedPlayImgs(playType.getId());
        extraItems = PlayManager.getInstance().getPlayTips(playType.getId());
        if (primaryItems == null || primaryItems.size() == 0 || primaryIndex >= primaryItems.size()) {
            primaryItem = FilterActionUtil.createLayerAction(false, playType);
        } else {
            primaryItem = primaryItems.get(primaryIndex);
        }
        if (secondaryItems == null || secondaryItems.size() == 0 || secondaryIndex >= secondaryItems.size()) {
            secondaryItem = FilterActionUtil.createLayerAction(true, playType);
        } else {
            secondaryItem = secondaryItems.get(secondaryIndex);
        }
    }

    /**
     * primaryIndex is reset to 0, but secondaryIndex keeps its previous value and still selects
     * the secondary item. An unknown name leaves the old playType and items untouched.
     */
    public void initPlayType(String typeName) {
        primaryIndex = 0;
        PlayType tmpType = PlayManager.getInstance().getPlayType(typeName);
        LogUtils.log("PlayAssist", "initPlayType: playType = " + tmpType);
        if (tmpType != null) {
            playType = tmpType;
            // The category type is the default mode; two specific type names override it with
            // modes 1 and 2.
            playMode = playType.getCategoryType();
            if (TextUtils.equals("魔幻天空", playType.getName())) {
                playMode = 1;
            } else if (TextUtils.equals("经典合成", playType.getName())) {
                playMode = 2;
            }
            loadItems();
        }
    }

    public PlayImg getSecondaryItem() {
        return secondaryItem;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public List<PlayImg> getSecondaryItems() {
        return secondaryItems;
    }

    public int getPlayMode() {
        return playMode;
    }

    public PlayImg getPrimaryItem() {
        return primaryItem;
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public List<PlayImg> getPrimaryItems() {
        return primaryItems;
    }

    public List<PlayTip> getExtraItems() {
        return extraItems;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPrimaryItem(PlayImg primaryItem) {
        this.primaryItem = primaryItem;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public void setSecondaryItem(PlayImg secondaryItem) {
        this.secondaryItem = secondaryItem;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    /**
     * playMode is not cleared here, so getPlayMode keeps returning the last type's mode.
     */
    public void reset(){
        playType = null;
        primaryItems = null;
        secondaryItems = null;
        extraItems = null;
        secondaryIndex = 0;
        primaryIndex = 0;
        secondaryItem = null;
        primaryItem = null;
    }
}
