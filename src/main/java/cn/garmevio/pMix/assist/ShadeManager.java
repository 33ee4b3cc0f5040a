/*
 * Holds the fixed catalogue of mask shapes in a lazily created singleton and converts it into
 * names, thumbnail ids and picker rows. initDefault builds the 20 MaskData entries and selects the
 * first. Before that, or after clear, getShadeItems and getSelected return null and getShade
 * returns null for every index. The conversion helpers keep the order of the list they are given,
 * so their results line up by index with that list and with getShade.
 */
package cn.garmevio.pMix.assist;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.mix.adapter.RvChooseData;

import java.util.ArrayList;
import java.util.List;

public class ShadeManager {

    /**
     * Set only by initDefault, to the first entry, and reset to null by clear.
     */
    private MaskData selected;
    private List<MaskData> shadeItems;
    /**
     * volatile for the double-checked locking in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile ShadeManager instance;

    private ShadeManager() {
    }

    public static ShadeManager getInstance() {
        if (instance == null) {
            synchronized (ShadeManager.class) {
                if (instance == null) {
                    instance = new ShadeManager();
                }
            }
        }
        return instance;
    }

    private void initShades() {
        // The list is recreated on each call, so a repeated initDefault replaces the catalogue
        // instead of appending to it.
        shadeItems = new ArrayList<>();
        // The first two entries pass 0 as their mask resource, so unlike the other eighteen they
        // carry only a thumbnail; index 0 is the one initDefault selects.
        shadeItems.add(createShade("无", 0, R.drawable.mix_shade_pre_null));
        shadeItems.add(createShade("使用照片", 0, R.drawable.mix_shade_pre_album));
        shadeItems.add(createShade("羽化-方", R.drawable.mix_shade_s1, R.drawable.mix_shade_pre_1));
        shadeItems.add(createShade("羽化-三角", R.drawable.mix_shade_s2, R.drawable.mix_shade_pre_2));
        shadeItems.add(createShade("羽化-圆", R.drawable.mix_shade_s3, R.drawable.mix_shade_pre_3));
        shadeItems.add(createShade("半虚半实-方", R.drawable.mix_shade_s4, R.drawable.mix_shade_pre_4));
        shadeItems.add(createShade("半虚半实-三角", R.drawable.mix_shade_s5, R.drawable.mix_shade_pre_5));
        shadeItems.add(createShade("半虚半实-圆", R.drawable.mix_shade_s6, R.drawable.mix_shade_pre_6));
        shadeItems.add(createShade("实底-方", R.drawable.mix_shade_s7, R.drawable.mix_shade_pre_7));
        shadeItems.add(createShade("实底-六边形", R.drawable.mix_shade_s8, R.drawable.mix_shade_pre_8));
        shadeItems.add(createShade("实底-三角", R.drawable.mix_shade_s9, R.drawable.mix_shade_pre_9));
        shadeItems.add(createShade("实底-圆", R.drawable.mix_shade_s10, R.drawable.mix_shade_pre_10));
        shadeItems.add(createShade("细框线-方", R.drawable.mix_shade_s11, R.drawable.mix_shade_pre_11));
        shadeItems.add(createShade("细框线-六边", R.drawable.mix_shade_s12, R.drawable.mix_shade_pre_12));
        shadeItems.add(createShade("细框线-三角", R.drawable.mix_shade_s13, R.drawable.mix_shade_pre_13));
        shadeItems.add(createShade("细框线-圆", R.drawable.mix_shade_s14, R.drawable.mix_shade_pre_14));
        shadeItems.add(createShade("粗框线-方", R.drawable.mix_shade_s15, R.drawable.mix_shade_pre_15));
        shadeItems.add(createShade("粗框线-六边", R.drawable.mix_shade_s16, R.drawable.mix_shade_pre_16));
        shadeItems.add(createShade("粗框线-三角", R.drawable.mix_shade_s17, R.drawable.mix_shade_pre_17));
        shadeItems.add(createShade("粗框线-圆", R.drawable.mix_shade_s18, R.drawable.mix_shade_pre_18));
    }

    public void clear(){
        shadeItems = null;
        selected = null;
    }


    /**
     * A null list gives an empty result; names keep the input order.
     */
    public List<String> getNames(List<MaskData> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (MaskData data : list) {
                names.add(data.getName());
            }
        }
        return names;
    }

    public List<MaskData> getShadeItems() {
        return shadeItems;
    }

    public void initDefault() {
        initShades();
        selected = shadeItems.get(0);
    }

    /**
     * Produces one row per entry, holding its name and thumbnail id.
     */
    public List<RvChooseData> toMaterials(List<MaskData> list) {
        List<RvChooseData> results = new ArrayList<>();
        if (list != null) {
            for (MaskData data : list) {
                RvChooseData rvChooseData = new RvChooseData();
                rvChooseData.setRedId(data.getIconResId());
                rvChooseData.setName(data.getName());
                rvChooseData.setBackgroundColor(data.getColor());
                rvChooseData.setRedId(data.getIconResId());
                // This replaces the color set two lines earlier, so every row gets the same fixed
                // background whatever getColor returns.
                rvChooseData.setBackgroundColor(452984831);
                results.add(rvChooseData);
            }
        }
        return results;
    }

    /**
     * Reads the thumbnail (icon) resource, not the mask image.
     */
    public List<Integer> getResIds(List<MaskData> list) {
        List<Integer> results = new ArrayList<>();
        if (list != null) {
            for (MaskData data : list) {
                results.add(data.getIconResId());
            }
        }
        return results;
    }

    public MaskData getSelected() {
        return selected;
    }

    /**
     * Returns null for an index outside 0..size-1 or when the list has not been built, so callers
     * must null-check; for example, index 20 on the 20-entry list gives null.
     */
    public MaskData getShade(int index){
        if(shadeItems != null && index >= 0 && index < shadeItems.size()){
            return shadeItems.get(index);
        }
        return null;
    }

    /**
     * maskRes becomes the image resource and thumbRes the icon that getResIds and toMaterials
     * read; no color is set here.
     */
    private MaskData createShade(String name, int maskRes, int thumbRes) {
        MaskData shade = new MaskData();
        shade.setName(name);
        shade.setImgResId(maskRes);
        shade.setIconResId(thumbRes);
        return shade;
    }
}
