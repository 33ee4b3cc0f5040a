/*
 * Base adapter for the vertical pager that forwards the support PagerAdapter's ViewGroup callbacks
 * to the View overloads, so subclasses override those. instantiateItem and destroyItem throw until
 * overridden; the rest default to no-ops or fixed values.
 */
package com.elnenor.artcamera.views.verticalViewPager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Observers are kept in this class's own DataSetObservable; notifyDataSetChanged tells them and the
 * pager showing this adapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
	private ArrayList<View> views;
	private int count;
	private DataSetObservable dataSetObservable = new DataSetObservable();

	/**
	 * count is cached here and getCount returns it, so later changes to the same list are not seen
	 * until setViews is called again; a null list gives 0.
	 */
	public void setViews(ArrayList<View> views) {
		this.views = views;
		count = views == null ? 0 : views.size();
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
    public void startUpdate(ViewGroup container) {
        // Each ViewGroup override casts and delegates to the View overload below, so subclasses
        // need only implement the View versions.
        startUpdate((View) container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }
	
	@Override
	public void startUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Subclasses must override this and destroyItem; the pager calls both as pages are created
		// and removed.
		throw new UnsupportedOperationException(
				"Required method instantiateItem was not overridden");
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException(
				"Required method destroyItem was not overridden");
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public abstract boolean isViewFromObject(View view, Object object);

	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state is saved, and restoreState ignores what it gets.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_UNCHANGED tells the pager every existing item keeps its place, so
		// notifyDataSetChanged does not remove or rebuild pages already created.
		return POSITION_UNCHANGED;
	}

	@Override
	public void notifyDataSetChanged() {
		// The support ViewPager listens through the base class, not through registered observers.
		super.notifyDataSetChanged();
		dataSetObservable.notifyChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public float getPageWidth(int position) {
		// Every page fills the full pager extent, and getPageWeight likewise reports 1 for every
		// position.
		return 1.f;
	}

	public float getPageWeight(int position) {
		return 1.f;
	}
}
