/*
 * Builds, once per process, the dialing-code list shown to the user. It parses the entries from a
 * string-array resource and adds four fixed entries in a "常用" group. It then sorts everything into
 * letter groups and tags each entry with its index inside its group. getCountryCodes loads the
 * list on its first call and afterwards returns the same cached list, so the Context passed on
 * later calls is not used.
 */
package cn.garmevio.pMix.account;

import android.content.Context;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.user.bean.Area;

import com.elnenor.frame.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家码管理
 */
public class CountryCodeManager {

    private static CountryCodeManager instance;

    private CountryCodeManager() {
    }

    // 单例模式获取实例
    public static CountryCodeManager getInstance() {
        if (instance == null) {
            synchronized (CountryCodeManager.class) {
                if (instance == null) {
                    instance = new CountryCodeManager();
                }
            }
        }
        return instance;
    }

    // 国家码列表
    private List<Area> countryCodes;

    // 加载国家码
    private void loadCountryCodes(Context context) {
        // Each array item must have the form name*code. Splitting on a literal asterisk gives the
        // name at index 0 and the code at index 1, and an item with no asterisk throws
        // ArrayIndexOutOfBoundsException.
        countryCodes = new ArrayList<>();
        Map<String, Integer> letterCount = new HashMap<>();
        String[] countryArray = context.getResources().getStringArray(R.array.user_country_code_list_ch);
        for (String country : countryArray) {
            String[] array = country.split("\\*");
            String areaName = array[0];
            String areaCode = array[1];
            // The pinyin of the name is the in-group sort key, and the group letter is derived
            // from that key, not from the name itself.
            String areaSortKey = PinyinUtils.getPinyin(areaName);
            String letter = PinyinUtils.getSortLetter(areaSortKey);
            Area area = new Area();
            area.setName(areaName);
            area.setAreaSortKey(areaSortKey);
            area.setAreaCode(areaCode);
            area.setLetter(letter);
            countryCodes.add(area);
        }
        // These four entries get the letter "常用", which the comparator places ahead of every other
        // group. They have no separate sort order of their own: within the group they are ordered
        // by their pinyin key.
        countryCodes.add(buildCountryCode("澳门", "+853"));
        countryCodes.add(buildCountryCode("台湾", "+886"));
        countryCodes.add(buildCountryCode("香港", "+852"));
        countryCodes.add(buildCountryCode("中国", "+86"));
        // 排序
        Collections.sort(countryCodes, new CountryComparator());
        // pos counts from 0 within each letter group, in sorted order. For three consecutive "A"
        // entries, the first finds no key and gets 0, and the next two get 0+1=1 and 1+1=2. This
        // relies on the sort having made each group contiguous.
        for (Area area : countryCodes) {
            int pos = 0;
            if (!letterCount.keySet().contains(area.getLetter())) {
                letterCount.put(area.getLetter(), 0);
            }else {
                pos = letterCount.get(area.getLetter()) + 1;
                letterCount.put(area.getLetter(), pos);
            }
            area.setPos(pos);
        }
    }

    public List<Area> getCountryCodes(Context context) {
        // The load runs only while the list is null. Every later call returns the same mutable
        // list, so a change made by one caller is seen by all others.
        if (countryCodes == null) {
            loadCountryCodes(context);
        }
        return countryCodes;
    }

    private Area buildCountryCode(String hotCountry, String countryCode) {
        Area area = new Area();
        area.setName(hotCountry);
        area.setAreaSortKey(PinyinUtils.getPinyin(hotCountry));
        area.setLetter("常用");
        area.setAreaCode(countryCode);
        return area;
    }

    // 自定义比较器
    private class CountryComparator implements Comparator<Area> {
        @Override
        public int compare(Area area1, Area area2) {
            if ((area1.getLetter().equals("常用") && !area2.getLetter().equals("常用"))
                    || (area2.getLetter().equals("#") && !area1.getLetter().equals("#"))) {
                return -1;
            }
            if ((area1.getLetter().equals("#") && !area2.getLetter().equals("#"))
                    || (area2.getLetter().equals("常用") && !area1.getLetter().equals("常用"))) {
                return 1;
            }
            if (area1.getLetter().equals(area2.getLetter())) {
                return area1.getAreaSortKey().compareTo(area2.getAreaSortKey());
            }
            return area1.getLetter().compareTo(area2.getLetter());
        }
    }
}
