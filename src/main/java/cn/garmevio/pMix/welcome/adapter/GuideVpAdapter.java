/*
 * Fragment pager adapter over a list the caller supplies. A null list gives a count of zero, and
 * getItem reads the element at that index, so the list must not shrink while the pager is bound.
 */
package cn.garmevio.pMix.welcome.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class GuideVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public GuideVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
