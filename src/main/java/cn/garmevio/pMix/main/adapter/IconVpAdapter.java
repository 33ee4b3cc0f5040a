/*
 * Pager adapter that shows a caller-supplied list of prebuilt ViewGroups, one per page, adding and
 * removing those same view objects as pages come and go.
 */
package cn.garmevio.pMix.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import frame.view.verticalViewPager.PagerAdapter;

import java.util.List;

/**
 * desc   : 显示一组固定页面view的适配器
 */
public class IconVpAdapter extends PagerAdapter {
    private List<ViewGroup> items;

    public void setItems(List<ViewGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it is detached from any earlier container before
        // being added here.
        ViewGroup view = items.get(position);
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2：页面位置已失效，刷新时重新创建
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

}
