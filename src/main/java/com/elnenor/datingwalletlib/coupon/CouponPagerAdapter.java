/*
 * Supplies a three-page fragment pager for coupon lists: unused, used and expired coupons. The
 * FragmentPagerAdapter base calls getItem to build each page. Each fragment built there is
 * recorded by position in a map of weak references. getFragment can later return it from that map
 * without keeping it alive.
 */
package com.elnenor.datingwalletlib.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnenor.datingwalletlib.coupon.fragment.CouponExpiredFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponUnusedFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponUsedFragment;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class CouponPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page count reported to the pager; it must match the positions 0 to 2 handled in getItem.
     */
    private static int NUM_ITEMS = 3;

    /**
     * Keyed by page position; the weak references let fragments be freed, so an entry may point to
     * a cleared reference.
     */
    protected Hashtable<Integer,WeakReference<Fragment>> fragmentReferences = new Hashtable<>();

    public CouponPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each case builds a new fragment with its index and label, overwrites any earlier
                // entry for that position, and returns it.
                CouponUnusedFragment couponUnusedFragment = CouponUnusedFragment.newInstance(0, "Page # 1");
                fragmentReferences.put(position,new WeakReference<Fragment>(couponUnusedFragment));
                return couponUnusedFragment;
            case 1:
                CouponUsedFragment couponUsedFragment = CouponUsedFragment.newInstance(1, "Page # 2");
                fragmentReferences.put(position,new WeakReference<Fragment>(couponUsedFragment));
                return couponUsedFragment;
            case 2:
                CouponExpiredFragment couponExpiredFragment = CouponExpiredFragment.newInstance(2, "Page # 3");
                fragmentReferences.put(position,new WeakReference<Fragment>(couponExpiredFragment));
                return couponExpiredFragment;
            // Positions outside 0 to 2 return null and are not recorded.
            default:
                return null;
        }
    }

    // Returns the page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based: position 1 gives "Page 1", while that fragment's label is "Page #
        // 2".
        return "Page " + position;
    }

    public Fragment getFragment(int key) {
        // Null comes back both when no fragment was built for the key and when the referenced
        // fragment has been collected.
        WeakReference<Fragment> weakReference = fragmentReferences.get(key);
        return weakReference == null ? null : weakReference.get();
    }
}
