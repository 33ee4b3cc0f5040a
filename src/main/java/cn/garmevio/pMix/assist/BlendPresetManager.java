/*
 * Builds and holds the list of blend presets offered to the user, together with the preset
 * currently selected. setup must run first: it records whether the sky variants are wanted,
 * rebuilds the fourteen-entry list through createBlend and picks the selection by name with
 * findBlend. Until then, and again after reset, getBlendList and getSelectedBlend return null. The
 * three list helpers take any BlendData list and map it to adapter items, names or icon ids in the
 * same order, so their results can be indexed in parallel.
 */
package cn.garmevio.pMix.assist;

import android.text.TextUtils;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.mix.adapter.RvChooseData;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.data.em.BlendType;

public class BlendPresetManager {

    /**
     * Lazily created single instance; volatile together with the double check in getInstance keeps
     * another thread from seeing a partly built object.
     */
    private volatile static BlendPresetManager instance;
    /**
     * Selects the _SKY variant of every BlendType when the list is built; it is set only by setup
     * and cleared by reset.
     */
    private boolean sky;
    private BlendData selectedBlend;
    private List<BlendData> blendList;

    private BlendPresetManager() {

    }

    public static BlendPresetManager getInstance() {
        if (instance == null) {
            synchronized (BlendPresetManager.class) {
                if (instance == null) {
                    instance = new BlendPresetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the list from scratch on each setup, so a change of sky takes effect. The order
     * here fixes each preset's index and pairs it with icons 1 to 14.
     */
    private void initBlendList() {
        blendList = new ArrayList<>();
        blendList.add(createBlend(sky ? BlendType.NORMAL_BLEND_SKY : BlendType.NORMAL_BLEND, "正常", R.drawable.mix_blend_pre_1));
        blendList.add(createBlend(sky ? BlendType.MULTIPLY_BLEND_SKY : BlendType.MULTIPLY_BLEND, "正片叠底", R.drawable.mix_blend_pre_2));
        blendList.add(createBlend(sky ? BlendType.SCREEN_BLEND_SKY : BlendType.SCREEN_BLEND, "滤色", R.drawable.mix_blend_pre_3));
        blendList.add(createBlend(sky ? BlendType.HARDLIGHT_BLEND_SKY : BlendType.HARDLIGHT_BLEND, "强光", R.drawable.mix_blend_pre_4));
        blendList.add(createBlend(sky ? BlendType.LIGHTEN_BLEND_SKY : BlendType.LIGHTEN_BLEND, "变亮", R.drawable.mix_blend_pre_5));
        blendList.add(createBlend(sky ? BlendType.LINEARLIGHTBURN_BLEND_SKY : BlendType.LINEARLIGHTBURN_BLEND, "线性光", R.drawable.mix_blend_pre_6));
        blendList.add(createBlend(sky ? BlendType.COLORDODGE_BLEND_SKY : BlendType.COLORDODGE_BLEND, "颜色减淡", R.drawable.mix_blend_pre_7));
        blendList.add(createBlend(sky ? BlendType.SOFTLIGHT_BLEND_SKY : BlendType.SOFTLIGHT_BLEND, "柔光", R.drawable.mix_blend_pre_8));
        blendList.add(createBlend(sky ? BlendType.VIVIDLIGHT_BLEND_SKY : BlendType.VIVIDLIGHT_BLEND, "亮光", R.drawable.mix_blend_pre_9));
        blendList.add(createBlend(sky ? BlendType.LINEARBURN_BLEND_SKY : BlendType.LINEARBURN_BLEND, "线性加深", R.drawable.mix_blend_pre_10));
        blendList.add(createBlend(sky ? BlendType.COLORBURN_BLEND_SKY : BlendType.COLORBURN_BLEND, "颜色加深", R.drawable.mix_blend_pre_11));
        blendList.add(createBlend(sky ? BlendType.DARKEN_BLEND_SKY : BlendType.DARKEN_BLEND, "变暗", R.drawable.mix_blend_pre_12));
        blendList.add(createBlend(sky ? BlendType.DIFFERENCE_BLEND_SKY : BlendType.DIFFERENCE_BLEND, "差值", R.drawable.mix_blend_pre_13));
        blendList.add(createBlend(sky ? BlendType.EXCLUSION_BLEND_SKY : BlendType.EXCLUSION_BLEND, "排除", R.drawable.mix_blend_pre_14));
    }

    public void setup(boolean sky, String blendName) {
        this.sky = sky;
        initBlendList();
        // Must come after initBlendList, because findBlend searches the freshly built list.
        selectedBlend = findBlend(blendName);
    }

    public List<BlendData> getBlendList() {
        return blendList;
    }

    public BlendData getSelectedBlend() {
        return selectedBlend;
    }

    /**
     * Returns the first entry whose name matches exactly, otherwise the entry at index 0, the
     * normal blend. Every stored name is non-null, so a null or unknown name falls back to index
     * 0. For example, "柔光" returns the entry at index 7.
     */
    private BlendData findBlend(String blendName) {
        for (BlendData data : blendList) {
            if (TextUtils.equals(blendName, data.getName())) {
                return data;
            }
        }
        return blendList.get(0);
    }

    /**
     * After this, setup must run again before the getters return data.
     */
    public void reset() {
        blendList = null;
        selectedBlend = null;
        sky = false;
    }

    private BlendData createBlend(BlendType type, String name, int iconId) {
        BlendData data = new BlendData();
        data.setBlendType(type);
        data.setName(name);
        data.setIconResId(iconId);
        return data;
    }

    /**
     * Produces one adapter item per preset, with its icon, its name and the same fixed background
     * color for every item. A null list yields an empty list, not null.
     */
    public List<RvChooseData> toMixItems(List<BlendData> blendDataList) {
        List<RvChooseData> list = new ArrayList<>();
        if (blendDataList != null) {
            for (BlendData blendData : blendDataList) {
                RvChooseData item = new RvChooseData();
                item.setRedId(blendData.getIconResId());
                item.setName(blendData.getName());
                item.setBackgroundColor(0x1affffff);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Null input gives an empty list. The order follows the input, so index i here and in
     * getBlendIds describes the same preset.
     */
    public List<String> getBlendNames(List<BlendData> blendDataList) {
        List<String> list = new ArrayList<>();
        if (blendDataList != null) {
            for (BlendData blendData : blendDataList) {
                list.add(blendData.getName());
            }
        }
        return list;
    }

    /**
     * Pairs index by index with getBlendNames for the same input list.
     */
    public List<Integer> getBlendIds(List<BlendData> blendDataList) {
        List<Integer> list = new ArrayList<>();
        if (blendDataList != null) {
            for (BlendData blendData : blendDataList) {
                list.add(blendData.getIconResId());
            }
        }
        return list;
    }
}
