/*
 * Supplies pages for PhotosViewPager by extending AbsPhotoAdapter with untyped data. The data
 * items (strings, string arrays or bitmaps) pass through unchanged. Every page it creates is a
 * NewPhotoView carrying the current canSaveImage flag. When the pager settles on a page, a
 * PageShownListener also receives that page view.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * 浏览器适配器
 *
 */

public class NetPhotoAdapter extends AbsPhotoAdapter<Object> {

    public NetPhotoAdapter(PhotosViewPager viewPager, int width, int height) {
        super(viewPager, width, height);
    }

    /**
     * New pages take this value in createPage; setCanSaveImage also pushes it to existing pages.
     */
    private boolean canSaveImage = true;

    @Override
    protected AbsPhotoPage createPage(Context context) {
        NewPhotoView photoView = new NewPhotoView(context);
        photoView.setCanSaveImage(canSaveImage);
        return photoView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only a listener that implements PageShownListener is called, and only when position is
        // inside dataList. The page comes from pageMap and may be null if no page is stored for
        // that position.
        if (pageListener != null) {
            if (pageListener instanceof PageShownListener) {
                if (dataList.size() > position) {
                    ((PageShownListener) pageListener).onPageShown(pageMap.get(position), dataList.get(position), position);
                }
            }

        }
    }

    /**
     * Updates pages already in pageMap as well as future ones. The cast holds for pages built by
     * createPage.
     */
    public void setCanSaveImage(boolean v) {
        canSaveImage = v;
        Iterator<Map.Entry<Integer, AbsPhotoPage>> iterator = pageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AbsPhotoPage> next = iterator.next();
            NewPhotoView view = (NewPhotoView) next.getValue();
            if (view != null) {
                view.setCanSaveImage(v);
            }
        }
    }

    public interface PageShownListener extends AbsPhotoAdapter.PageListener<Object> {
        void onPageShown(AbsPhotoPage view, Object data, int index);
    }

    @Override
    protected Object convertData(Object object) {
        return object;
    }
}
