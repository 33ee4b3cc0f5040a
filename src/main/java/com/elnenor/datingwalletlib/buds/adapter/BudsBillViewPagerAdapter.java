/*
 * Shows a caller-supplied list of ViewGroups as ViewPager pages, using each page view itself as
 * its key, so isViewFromObject is an identity check.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BudsBillViewPagerAdapter extends PagerAdapter {
    private ArrayList<ViewGroup> viewGroups;

    @Override
    public int getCount() {
        return viewGroups == null ? 0 : viewGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is attached at full size, and adding it fails if the same ViewGroup still has
        // another parent.
        container.addView(viewGroups.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewGroups.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The page is removed only while it is still a child, so a repeated destroy does nothing.
        if (container.indexOfChild(view) != -1) {
            container.removeView(view);
        }
    }

    /**
     * Does not notify the adapter, so notifyDataSetChanged is needed after the pages are replaced.
     */
    public void setDataPages(ArrayList<ViewGroup> viewGroups) {
        this.viewGroups = viewGroups;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
