/*
 * Feeds a ViewPager from two parallel sources: the fragment list sets the page count and content,
 * and the titles array is indexed by the same position.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The points tabs: one fragment and one title a page. */
public class IntegrationPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<Fragment> fragments;

    public IntegrationPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles need at least as many entries as there are fragments, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
