/*
 * Holds the app's filter catalogue in a lazily created, process-wide singleton and turns it into
 * the parallel lists and RvChooseData rows that pickers use. initDefault builds the fixed list of
 * 27 FilterData entries and selects the first. Until initDefault runs, or after clear,
 * getFilterItems and getSelected return null. The mapping helpers accept any list, usually the one
 * from getFilterItems, and read each entry's name, preview resource or background color in list
 * order, so their outputs line up index by index.
 */
package cn.garmevio.pMix.assist;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.effect.model.data.FilterData;
import cn.garmevio.pMix.mix.adapter.RvChooseData;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {


    /**
     * Built by initFilters. getFilterItems hands out this list itself, so a caller that edits it
     * changes the catalogue every other caller sees.
     */
    private List<FilterData> filterItems;
    /**
     * Set only by initDefault, to the first entry, and by clear, to null; nothing else here
     * changes it.
     */
    private FilterData selectedItem;
    /**
     * volatile so that the double-checked locking in getInstance never gives another thread a
     * reference to a partly built instance.
     */
    private static volatile FilterManager instance;

    private FilterManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    private void initFilters() {
        // A new list is made on each call, so calling initDefault again replaces the catalogue
        // rather than appending to it.
        filterItems = new ArrayList<>();
        // The first entry passes 0 as its map resource, so it has no filter image, only a preview;
        // it is the entry initDefault selects.
        filterItems.add(createFilter("原图", 0, R.drawable.mix_filter_pre_0normal, -13421773));
        // Arguments are name, filter image, preview thumbnail and background color; entries of the
        // same series pass the same color value.
        filterItems.add(createFilter("Chok1", R.drawable.mix_filter_1chok1, R.drawable.mix_filter_pre_1chok1, -12299287));
        filterItems.add(createFilter("Chok2", R.drawable.mix_filter_1chok2, R.drawable.mix_filter_pre_1chok2, -12299287));
        filterItems.add(createFilter("Vert1", R.drawable.mix_filter_2vert1, R.drawable.mix_filter_pre_2vert1, -14714772));
        filterItems.add(createFilter("Vert2", R.drawable.mix_filter_2vert2, R.drawable.mix_filter_pre_2vert2, -14714772));
        filterItems.add(createFilter("Vert3", R.drawable.mix_filter_2vert3, R.drawable.mix_filter_pre_2vert3, -14714772));
        filterItems.add(createFilter("Vert4", R.drawable.mix_filter_2vert4, R.drawable.mix_filter_pre_2vert4, -14714772));
        filterItems.add(createFilter("Vert5", R.drawable.mix_filter_2vert5, R.drawable.mix_filter_pre_2vert5, -14714772));
        filterItems.add(createFilter("Salt1", R.drawable.mix_filter_3salt1, R.drawable.mix_filter_pre_3bleu1, -5982257));
        filterItems.add(createFilter("Salt2", R.drawable.mix_filter_3salt2, R.drawable.mix_filter_pre_3bleu2, -5982257));
        filterItems.add(createFilter("Salt3", R.drawable.mix_filter_3salt3, R.drawable.mix_filter_pre_3bleu3, -5982257));
        filterItems.add(createFilter("Salt4", R.drawable.mix_filter_3salt4, R.drawable.mix_filter_pre_3bleu4, -5982257));
        filterItems.add(createFilter("Salt5", R.drawable.mix_filter_3salt5, R.drawable.mix_filter_pre_3bleu5, -5982257));
        filterItems.add(createFilter("Bleu1", R.drawable.mix_filter_4bleu1, R.drawable.mix_filter_pre_4salt1, -10838317));
        filterItems.add(createFilter("Bleu2", R.drawable.mix_filter_4bleu2, R.drawable.mix_filter_pre_4salt2, -10838317));
        filterItems.add(createFilter("Bleu3", R.drawable.mix_filter_4bleu3, R.drawable.mix_filter_pre_4salt3, -10838317));
        filterItems.add(createFilter("Bleu4", R.drawable.mix_filter_4bleu4, R.drawable.mix_filter_pre_4salt4, -10838317));
        filterItems.add(createFilter("Bleu5", R.drawable.mix_filter_4bleu5, R.drawable.mix_filter_pre_4salt5, -10838317));
        filterItems.add(createFilter("Café1", R.drawable.mix_filter_5cafe1, R.drawable.mix_filter_pre_5cafe1, -5667220));
        filterItems.add(createFilter("Café2", R.drawable.mix_filter_5cafe2, R.drawable.mix_filter_pre_5cafe2, -5667220));
        filterItems.add(createFilter("Café3", R.drawable.mix_filter_5cafe3, R.drawable.mix_filter_pre_5cafe3, -5667220));
        filterItems.add(createFilter("Café4", R.drawable.mix_filter_5cafe4, R.drawable.mix_filter_pre_5cafe4, -5667220));
        filterItems.add(createFilter("Café5", R.drawable.mix_filter_5cafe5, R.drawable.mix_filter_pre_5cafe5, -5667220));
        filterItems.add(createFilter("Café6", R.drawable.mix_filter_5cafe6, R.drawable.mix_filter_pre_5cafe6, -5667220));
        filterItems.add(createFilter("Mono1", R.drawable.mix_filter_6mono1, R.drawable.mix_filter_pre_6mono1, -11514033));
        filterItems.add(createFilter("Mono2", R.drawable.mix_filter_6mono2, R.drawable.mix_filter_pre_6mono2, -11514033));
        filterItems.add(createFilter("Mono3", R.drawable.mix_filter_6mono3, R.drawable.mix_filter_pre_6mono3, -11514033));
    }


    /**
     * Returns an empty list for a null input; a null element inside the list would throw a
     * NullPointerException when its color is read.
     */
    public List<Integer> getColors(List<FilterData> list) {
        List<Integer> colors = new ArrayList<>();
        if (list != null) {
            for (FilterData data : list) {
                colors.add(data.getBackgroundColor());
            }
        }
        return colors;

    }


    /**
     * Collects getIconResId, which holds the thumbnail passed as thumbId to createFilter, not the
     * filter image.
     */
    public List<Integer> getPreviewResIds(List<FilterData> list) {
        List<Integer> results = new ArrayList<>();
        if (list != null) {
            for (FilterData data : list) {
                results.add(data.getIconResId());
            }
        }
        return results;
    }

    public List<FilterData> getFilterItems() {
        return filterItems;
    }

    /**
     * Must run before getFilterItems or getSelected are used; get(0) cannot fail here because
     * initFilters has just filled the list.
     */
    public void initDefault() {
        initFilters();
        selectedItem = filterItems.get(0);
    }


    public List<String> getNames(List<FilterData> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (FilterData data : list) {
                names.add(data.getName());
            }
        }
        return names;
    }

    /**
     * Builds one RvChooseData per entry with that entry's name, thumbnail id and background color,
     * keeping the input order; a null list yields an empty result.
     */
    public List<RvChooseData> toMaterials(List<FilterData> list) {
        List<RvChooseData> results = new ArrayList<>();
        if (list != null) {
            for (FilterData data : list) {
                RvChooseData rvChooseData = new RvChooseData();
                rvChooseData.setName(data.getName());
                rvChooseData.setRedId(data.getIconResId());
                rvChooseData.setBackgroundColor(data.getBackgroundColor());
                results.add(rvChooseData);
            }
        }
        return results;
    }


    /**
     * Drops both references but keeps the singleton itself, so initDefault must run again before
     * the catalogue is read.
     */
    public void clear() {
        filterItems = null;
        selectedItem = null;
    }

    public FilterData getSelected() {
        return selectedItem;
    }

    /**
     * mapId becomes the image resource and thumbId the icon resource that getPreviewResIds and
     * toMaterials read.
     */
    private FilterData createFilter(String name, int mapId, int thumbId, int simpleColor) {
        FilterData data = new FilterData();
        data.setBackgroundColor(simpleColor);
        data.setImgResId(mapId);
        data.setIconResId(thumbId);
        data.setName(name);
        return data;
    }

}
