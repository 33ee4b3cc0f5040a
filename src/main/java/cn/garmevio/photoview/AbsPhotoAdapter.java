package cn.garmevio.photoview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of a photo browser: one page per data item, made by createPage and filled with the
 * converted item. Listeners hear which item is shown; the page that is left gets its zoom reset.
 */
public abstract class AbsPhotoAdapter<T> extends PagerAdapter {
    /** Told when an item is shown (onPageChange); onPageEvent carries a page's own event. */
    public interface PageListener<T> {
        void onPageChange(T data, int position);

        void onPageEvent(T data, int position);
    }

    /** Told when an item is shown and when the one shown before is left. */
    public interface OnPageListener<T> {
        void onPageSelected(T data, int position);

        void onPageUnselected(T data, int position);
    }

    protected List<T> dataList = new ArrayList<>();
    protected final Map<Integer, AbsPhotoPage> pageMap = new HashMap<>();
    protected final Map<Integer, AbsPhotoPage> pages = pageMap;
    protected PageListener<T> pageListener;
    protected OnPageListener<T> listener;
    private int selected = -1;
    private final PhotosViewPager viewPager;

    /** maxWidth and maxHeight: the largest page size (the screen's). */
    public AbsPhotoAdapter(PhotosViewPager viewPager, int maxWidth, int maxHeight) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    protected abstract AbsPhotoPage createPage(Context context);

    /** What the page is given for an item. */
    protected abstract Object convertData(T data);

    public void setPageListener(PageListener<T> l) { pageListener = l; }

    public void setOnPageListener(OnPageListener<T> l) { listener = l; }

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : data;
        selected = -1;
        notifyDataSetChanged();
        if (!dataList.isEmpty()) select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        if (position == selected || position >= dataList.size()) return;
        int old = selected;
        selected = position;
        if (old >= 0 && old < dataList.size()) {
            AbsPhotoPage page = pageMap.get(old);
            if (page != null) page.reset();
            if (listener != null) listener.onPageUnselected(dataList.get(old), old);
        }
        if (listener != null) listener.onPageSelected(dataList.get(position), position);
        if (pageListener != null) pageListener.onPageChange(dataList.get(position), position);
    }

    @Override
    public int getCount() { return dataList.size(); }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbsPhotoPage page = createPage(container.getContext());
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setData(convertData(dataList.get(position)));
        pageMap.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AbsPhotoPage page = (AbsPhotoPage) object;
        container.removeView(page);
        page.release();
        if (pageMap.get(position) == page) pageMap.remove(position);
    }

    public void release() {
        for (AbsPhotoPage page : pageMap.values()) page.release();
        pageMap.clear();
    }
}
