/*
 * Serves a fixed list of fragments as pager pages and logs each page-count query.
 */
package com.elnenor.artcamera.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.elnenor.artcamera.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TipsFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = TipsFragmentAdapter.class.getSimpleName();

    private List<Fragment> fragments;

    public TipsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        Log.e("lsdflkjlsjdfljl", "TipsFragmentAdapter");
        // A null list becomes an empty one, so getItem and getCount never dereference null and the
        // pager shows no pages.
        if (fragments != null) {
            this.fragments = fragments;
        } else {
            this.fragments = new ArrayList<>();
        }

    }

    @Override
    public Fragment getItem(int position) {
        // position comes from the pager and stays below getCount, that is, the list size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        int size = 0;
        if (fragments != null) {
            size = fragments.size();
        }
        Logger.log(TAG, "getCount: " + size);
        Log.e("lsdflkjlsjdfljl", "getCount" + size);
        return size;
    }
}
