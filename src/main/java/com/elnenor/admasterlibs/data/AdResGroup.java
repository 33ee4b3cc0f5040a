/*
 * Holds a list of ad resources with tags, and finds ads in that list by id or by position through
 * AdUtils helpers.
 */
package com.elnenor.admasterlibs.data;

import com.elnenor.admasterlibs.AdUtils;

import java.util.ArrayList;

public class AdResGroup {
    public ArrayList<AbsAdRes> ads = new ArrayList<>();
    public String tags[];

    public AbsAdRes findAd(String adPosConst) {
        return AdUtils.findByAdId(ads, adPosConst);
    }

    public ArrayList<AbsAdRes> findAds(String pos) {
        return AdUtils.filterByPos(ads, pos);
    }
}
