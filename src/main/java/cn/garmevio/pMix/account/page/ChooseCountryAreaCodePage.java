/*
 * Builds the whole screen in the constructor as a white, full-size RecyclerView over
 * CountryCodeManager's areas, each turned into a CountryInfo row. The adapter's select listener
 * and onBack both answer through the ChooseCountryAreaCodeSite kept in the field: a pick goes
 * through openPageWithArgs and back goes through openPage.
 */
package cn.garmevio.pMix.account.page;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.account.CountryCodeManager;
import cn.garmevio.pMix.account.adapter.ChooseCountryAdapter;
import cn.garmevio.pMix.account.util.CountryInfo;
import cn.garmevio.pMix.site.ChooseCountryAreaCodeSite;
import cn.garmevio.pMix.user.bean.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The country-code list of the login pages (CountryCodeManager's list). A picked code goes back
 * to the page that opened it under "key_country_code"; back returns nothing.
 */
public class ChooseCountryAreaCodePage extends IPage {
    private final ChooseCountryAreaCodeSite site;

    public ChooseCountryAreaCodePage(Context context, BaseSite site) {
        super(context, site);
        // The site must be a ChooseCountryAreaCodeSite; any other BaseSite makes this cast throw a
        // ClassCastException before the page is built.
        this.site = (ChooseCountryAreaCodeSite) site;
        setBackgroundColor(Color.WHITE);
        List<CountryInfo> countries = new ArrayList<>();
        for (Area area : CountryCodeManager.getInstance().getCountryCodes(context)) {
            // The area name fills both name slots, and every "+" in the area code is removed, so
            // "+86" becomes "86" and the listener below receives the code without a plus sign.
            countries.add(new CountryInfo(area.getName(), area.getName(), area.getLetter(), area.getAreaCode().replace("+", "")));
        }
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(context, countries);
        // A new map is built for each pick, so every pick sends exactly one entry under its key.
        adapter.setOnCountrySelectListener(code -> {
            HashMap<String, Object> args = new HashMap<>();
            args.put("key_country_code", code);
            this.site.openPageWithArgs(args);
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBack() {
        // A null argument, unlike the map a pick sends, is how the opening page can tell back from
        // a choice.
        site.openPage(null);
    }
}
