/*
 * Pager adapter that serves a caller-supplied list of fragments by index. The list is held by
 * reference, so its current size is the page count, and it must not be null.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class EmotionGiftsFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;

    public EmotionGiftsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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

}
