/*
 * Pager adapter whose pages and page count come straight from the fragments list.
 */
package com.elnenor.artcamera.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentViewpagerAdapter extends FragmentPagerAdapter {


    /**
     * Starts empty; pages exist only once package or subclass code adds fragments.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected FragmentViewpagerAdapter() {
        super(null);
    }
}
