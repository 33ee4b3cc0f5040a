/*
 * Drives a horizontal RecyclerView whose rows are expandable containers, each holding a group
 * header and sub-item views. Each ItemInfo keeps its own uri in m_uris[0] and its sub-item uris in
 * later slots. locateItem turns a uri into a row and slot, and the select and scroll entry points
 * hand that result to selectSubItemAt or scrollToSubItem. One open row (openPosition) and one
 * selected row with its sub-index (selectedPosition, subIndex) are shared by every handler and are
 * applied to views again in onBindViewHolder. Touches on views inside a container are split by
 * view type into group or sub-item handling; all other touches go to the base adapter.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseExAdapter extends AbsDragAdapter {
    private static final String TAG2 = "AbsExAdapter";
    /**
     * Returned only for rows holding this class's ItemInfo; other rows get -1, for which
     * onCreateViewHolder builds no holder.
     */
    protected static final int ITEM_VIEW_TYPE = 0x10000000;
    /**
     * Adapter position of the single expanded row, or -1 when none; removeAt and insertItem shift
     * it so it keeps pointing at the same row.
     */
    protected int openPosition = -1;
    /**
     * Used only together with selectedPosition; -1 means no sub-item is selected, and both
     * removeAt and clearSelection reset it.
     */
    protected int subIndex = -1;    //root的子节点的索引
    /**
     * Read only by handleGroupClick, where it chooses between following the selected sub-item and
     * scrolling the group edge while the expand animation runs.
     */
    protected boolean animationEnabled = true;
    public BaseExAdapter(ContainerStyle config) {
        super(config);
    }

    /**
     * Plain holder around the container that createItemContainer builds; all per-row state lives
     * in the container, not here.
     */
    public static class ExViewHolder extends RecyclerView.ViewHolder {
        public ExViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the sub-index to the base interceptor: handleGroupDrag passes -1 for the group and
     * handleItemDrag passes the child index within the container.
     */
    public static interface ItemInterceptor extends AbsAdapter.ItemInterceptor {
        /**
         * 当需要拦截点击时，所要执行的动作
         */
        boolean intercept(ItemInfo itemInfo, int itemPos, int subIndex);
    }

    /**
     * Callbacks carry the sub-index as well as the row; the group-click path reports -1 and the
     * long and double click paths report the view's child index.
     */
    public static interface ItemStateListener<T extends ItemInfo> extends AbsAdapter.ItemSelectListener<AbsAdapter.ItemInfo> {
        void onItemLongClick(T itemInfo, int itemPos, int subIndex);

        void onItemDoubleClick(T item, int position, int subIndex);

        void onItemSelected(T itemInfo, int itemPos, int subIndex);
    }

    /**
     * The constructor copies m_uri into slot 0 as it stands when it runs, so later changes to
     * m_uri are not reflected in m_uris unless a subclass rewrites the array.
     */
    public static abstract class ItemInfo extends AbsDragAdapter.ItemInfo {
        public int[] m_uris;
        /**
         * Checked through isItemOpenAllowed; when false, a group click never expands the row and
         * at most centers it.
         */
        public boolean m_allowOpen = true;  //标志是否允许点击切换状态
        public ItemInfo() {
            m_uris = new int[1];
            m_uris[0] = m_uri;
        }
    }

    /*************************************** 重写部分 ****************************************************/
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ItemInfo ? ITEM_VIEW_TYPE : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every container gets the fixed width and height from config, so all rows share one size.
        if(viewType == ITEM_VIEW_TYPE){
            LinearLayout ll = createItemContainer(parent.getContext(), (ContainerStyle) config);
            ll.setLayoutParams(new RecyclerView.LayoutParams(config.width, config.height));
            return new ExViewHolder(ll);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, then the container's open and selection state is rebuilt
        // from the adapter fields, because a recycled container still shows whatever row it held
        // before.
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position) == ITEM_VIEW_TYPE){
            BaseItemContainer ll = (BaseItemContainer) holder.itemView;
            ll.bindItem((ItemInfo) getItem(position), position);
            ll.setTag(position);
            ll.group.setVisibility(View.VISIBLE);
            // Example: with openPosition 3, row 3 binds opened and every other row binds closed.
            if (openPosition == position) {
                ll.setState(true);
            } else {
                ll.setState(false);
            }

            // A sub-item is highlighted only on the selected row and only when a sub-index is set;
            // any other row clears its highlights.
            if (selectedPosition == position && subIndex != -1) {
                ll.selectItem(subIndex);
            } else {
                ll.collapseAll();
            }
            // Listeners are set again on each bind so the sub-items and the group of a reused
            // container report to this adapter's touchListener.
            for(int i = 0; i < ll.items.size(); ++i){
                ll.items.get(i).setOnTouchListener(touchListener);
            }
            ll.group.setOnTouchListener(touchListener);
        }
    }

    public void toggleItemOpen(int uri){
        // Matches the row by m_uris[0]; when none matches, findItemIndex returns -1 and
        // setItemOpen ignores the call.
        setItemOpen(findItemIndex((ArrayList) items, uri), true);
    }

    /**
     * 设置打开的项，并刷新前后两项
     *
     * @param position
     */
    public void setOpenPosition(int position) {
        // Only the previously open row and the new one are rebound. Example: moving from 2 to 5
        // notifies rows 2 and 5, and moving to -1 notifies only the old row.
        if (openPosition != position) {
            int old = openPosition;
            openPosition = position;
            if (old != -1) {
                notifyItemChanged(old);
            }
            if(position != -1){
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 刷新节点的状态，若视图不存在，则调用notifyItemChanged
     *
     * @param position
     */
    protected void refreshItemState(int position) {
        // A visible container is updated in place, which keeps its animation; an off-screen row is
        // only marked changed so onBindViewHolder applies the state when it is next bound.
        BaseItemContainer ll = findChildView(position);
        if (ll != null) {
            if (openPosition == position) {
                ll.expand();
            } else {
                ll.collapse();
            }
            if (selectedPosition == position) {
                ll.selectItem(subIndex);
            } else {
                ll.collapseAll();
            }
        }else{
            notifyItemChanged(position);
        }
    }

    /**
     * 收起该项，若视图不存在，则调用notifyItemChanged
     *
     * @param position
     */
    protected void collapseItem(int position) {
        // Same fallback as refreshItemState: collapse the visible container directly, otherwise
        // let the next bind show it closed.
        BaseItemContainer ll = findChildView(position);
        if (ll != null) {
            ll.collapse();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * 滚动到指定位置的视图边界处
     *
     * @param v
     * @param scale
     */
    protected void scrollToItemEdge(View v, float scale) {
        // Scrolls by the view's distance past the list's left edge and config.gravity, scaled by
        // the animation progress. Example: x 500, left 0, gravity 100, scale 0.5 gives a scroll of
        // 200.
        if(v != null && recyclerView != null){
            float right = recyclerView.getLeft();
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            int delta = (int) ((pos[0] - right - config.gravity) * scale);
            recyclerView.smoothScrollBy(delta, 0);
        }
    }

    @Override
    protected void handleItemClick(View view) {
        // getViewUri reads the row position from the parent container, and the range check drops
        // clicks that report a position no longer in the list. The BaseGroup test must come first,
        // because BaseGroup is itself a BaseItem.
        if (view.getParent() instanceof BaseItemContainer) {
            int pos = getViewUri((View) view.getParent());
            if (pos >= 0 && pos < items.size()) {
                if (view instanceof BaseGroup) {
                    handleGroupClick((BaseGroup) view, pos);
                }else if (view instanceof BaseItem) {
                    handleSubItemClick((BaseItem) view, pos);
                }
            }
        } else {
            super.handleItemClick(view);
        }
    }

    @Override
    protected void handleItemLongClick(View view) {
        // Only the ItemStateListener variant is called here. Because BaseGroup extends BaseItem, a
        // long click on the group is also reported, with the group's own child index.
        if (view.getParent() instanceof BaseItemContainer) {
            BaseItemContainer ll = (BaseItemContainer) view.getParent();
            int pos = getViewUri(ll);
            ItemInfo info = getItemInfo(pos);
            if (info != null && view instanceof BaseItem) {
                int subIndex = ll.indexOfChild(view);
                if (selectListener != null) {
                    ((ItemStateListener<ItemInfo>) selectListener).onItemLongClick(info, pos, subIndex);
                }
            }
        } else {
            super.handleItemLongClick(view);
        }
    }

    @Override
    protected void handleItemDoubleClick(View view) {
        if (view.getParent() instanceof BaseItemContainer) {
            BaseItemContainer ll = (BaseItemContainer) view.getParent();
            int pos = getViewUri(ll);
            // Mirrors handleItemLongClick, but reads the row through getItem with a direct cast
            // instead of getItemInfo.
            ItemInfo info = (ItemInfo) getItem(pos);
            if (info != null && view instanceof BaseItem) {
                int subIndex = ll.indexOfChild(view);
                if (selectListener != null) {
                    ((ItemStateListener<ItemInfo>) selectListener).onItemDoubleClick(info, pos, subIndex);
                }
            }
        } else {
            super.handleItemDoubleClick(view);
        }
    }

    @Override
    protected boolean handleItemTouch(View view){
        // Returns true when the interceptor claimed the touch or when a group drag was allowed to
        // start.
        boolean handled = false;
        if (view.getParent() instanceof BaseItemContainer) {
            int pos = getViewUri((View) view.getParent());
            if (pos >= 0 && pos < items.size()) {
                if (view instanceof BaseGroup) {
                    handled = handleGroupDrag((BaseGroup) view, pos);
                }else if (view instanceof BaseItem) {
                    handled = handleItemDrag((BaseItem) view, pos);
                }
            }
        }
        else{
            handled = super.handleItemTouch(view);
        }
        return handled;
    }
    /**
     * The interceptor gets -1 as the sub-index. When it claims a touch on an inactive group, the
     * touch is cancelled. Otherwise a draggable row in a DragRecycleView first collapses the open
     * row and then asks canDragItem whether the drag may start.
     */
    protected boolean handleGroupDrag(BaseGroup group, int pos){
        AbsAdapter.ItemInfo info = getItem(pos);
        boolean intercept = false;
        if(interceptor != null){
            if(interceptor instanceof ItemInterceptor){
                intercept = ((ItemInterceptor) interceptor).intercept((ItemInfo) info, pos, -1);
            }
            else{
                intercept = interceptor.intercept(info, pos);
            }
        }
        if(intercept){
            if (!group.isActive()) {
                touchListener.cancelTouch();
            }
        }
        else if(info != null){
            ItemInfo itemInfo = (ItemInfo) info;
            if(itemInfo.canDrag() && recyclerView instanceof DragRecycleView){
                // When the open row lies before this one and is on screen, collapsing it removes
                // its expanded width to the left, so the list scrolls back by that width.
                if(pos > openPosition && openPosition != -1 && findChildView(openPosition) != null){
                    recyclerView.smoothScrollBy(-getExpandedHeight(openPosition), 0);
                }
                collapseItem(openPosition);
                openPosition = -1;
                // The holder comes from the group's parent container, which is the row view the
                // RecyclerView knows.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder((View) group.getParent());
                return canDragItem(holder);
            }
        }
        return intercept;
    }
    /**
     * A sub-item never starts a drag; the result is only whether the interceptor claimed the
     * touch, and an inactive item also has its touch cancelled.
     */
    protected boolean handleItemDrag(BaseItem item, int position){
        BaseItemContainer ll = (BaseItemContainer) item.getParent();
        int subIndex = ll.indexOfChild(item);
        boolean intercept = false;
        if (interceptor != null) {
            AbsAdapter.ItemInfo info = getItem(position);
            if (interceptor instanceof ItemInterceptor) {
                intercept = ((ItemInterceptor) interceptor).intercept((ItemInfo) info, position, subIndex);
            }else{
                intercept = interceptor.intercept(info, position);
            }
        }
        if (intercept) {
            if (!item.isActive()) {
                touchListener.cancelTouch();
            }
        }
        return intercept;
    }

    @Override
    public void onItemDropped(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof BaseItemContainer) {
            // The holder's current adapter position is the row's place after the move, so the
            // listener gets the new index.
            int position = holder.getAdapterPosition();
            if (dragListener != null) {
                AbsDragAdapter.ItemInfo obj = (AbsDragAdapter.ItemInfo) getItem(position);
                dragListener.onDragEnd(obj, position);
            }
        }
    }

    /**
     * 滚动到制定的项
     *
     * @param index
     * @param offset 是否打开该项
     */
    public void setItemOpen(int index, boolean offset) {
        // The range check makes out-of-range and -1 indexes a no-op. With offset false, only a
        // currently open row is closed; clearing openPosition right after notifyItemChanged works
        // because the rebind happens on the next layout and then sees -1.
        if (items != null && items.size() > index && index >= 0) {
            if(offset){
                setOpenPosition(index);
            }
            else if(openPosition == index){
                notifyItemChanged(index);
                openPosition = -1;
            }
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Puts the row at the list start, shifted by the left padding, whether or not it was
            // opened.
            lm.scrollToPositionWithOffset(index, -config.paddingLeft);
        }
    }
    public int getOpenPosition(){
        return openPosition;
    }

    public <T extends ItemInfo> void setSelectListener(ItemStateListener<T> listener) {
        super.setSelectListener(listener);
    }

    @Override
    public BaseItemContainer findChildView(int position) {
        // Only attached children are scanned, so an off-screen row gives null and callers fall
        // back to notifyItemChanged.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < manager.getChildCount(); ++i) {
            View v = manager.getChildAt(i);
            if (v instanceof BaseItemContainer) {
                BaseItemContainer ll = (BaseItemContainer) manager.getChildAt(i);
                int p = getViewUri(ll);
                if (p == position) {
                    return ll;
                }
            }
        }
        return null;
    }

    /**
     * The listener gets the plain row callback and, if it is an ItemStateListener, the sub-index
     * variant with -1. An open row is then collapsed and centered. A closed row collapses any
     * other open row, builds its sub-items, attaches their touch listener and expands.
     */
    protected void handleGroupClick(BaseGroup view, int pos) {
        view.prepareView();
        if (selectListener != null) {
            AbsAdapter.ItemInfo info = getItem(pos);
            selectListener.onItemSelected(info, pos);
            if (selectListener instanceof ItemStateListener) {
                ((ItemStateListener) selectListener).onItemSelected((ItemInfo) info, pos, -1);
            }
        }
        BaseItemContainer ll = (BaseItemContainer) view.getParent();
        if(isItemOpenAllowed(pos)){
            if (ll.open) {
                openPosition = -1;
                ll.collapse();
                centerView(ll.group);
            } else {
                if (openPosition != -1) {
                    if(openPosition != pos){
                        collapseItem(openPosition);
                    }
                }
                openPosition = pos;
                ll.addItems();
                for(int i = 0; i < ll.items.size(); ++i){
                    ll.items.get(i).setOnTouchListener(touchListener);
                }
                ll.expand();
                // If this row holds the selected sub-item, that item is highlighted again and
                // followed during the expansion; the return skips setting the default edge-scroll
                // callback.
                if (selectedPosition == pos) {
                    if (subIndex != -1) {
                        final BaseItem item = ll.selectItem(subIndex);
                        ll.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                            @Override
                            public void onProgress(float value) {
                                if (animationEnabled) {
                                    centerView(item);
                                } else {
                                    scrollToItemEdge(ll.group, value);
                                }
                            }
                        });
                        return;
                    }
                }
                // With no sub-item selected here, the group is scrolled toward the list edge as
                // the animation progresses.
                ll.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                    @Override
                    public void onProgress(float value) {
                        scrollToItemEdge(ll.group, value);
                    }
                });
            }
        }else if(isScrollToCenter(pos)){
            centerView(ll.group);
        }
    }

    protected void handleSubItemClick(final BaseItem item, int pos) {
        item.prepareView();
        BaseItemContainer ll = (BaseItemContainer) item.getParent();
        // Rebinding the previously selected row clears its highlight, because that row no longer
        // matches selectedPosition.
        if (selectedPosition != -1 && selectedPosition != pos) {
            notifyItemChanged(selectedPosition);
        }
        // The sub-index is the clicked view's child index in its container, the same value long
        // and double clicks report.
        subIndex = ll.indexOfChild(item);
        selectedPosition = pos;
        ll.selectItem(subIndex);
        centerView(item);
        // The old open row is rebound to show it closed, and this row expands while the clicked
        // item is kept centered through the animation.
        if (openPosition != pos) {
            notifyItemChanged(openPosition);
            openPosition = pos;
            ll.expand();
            ll.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                @Override
                public void onProgress(float value) {
                    centerView(item);
                }
            });
        }
        if (selectListener != null) {
            AbsAdapter.ItemInfo info = getItem(selectedPosition);
            ((ItemStateListener) selectListener).onItemSelected((ItemInfo) info, selectedPosition, subIndex);
        }
    }

    /**
     * 判断该项是否可以打开
     *
     * @param position
     * @return
     */
    protected boolean isItemOpenAllowed(int position) {
        // A row with no data counts as openable; only a non-null ItemInfo with m_allowOpen false
        // blocks it.
        ItemInfo info = (ItemInfo) getItem(position);
        boolean allowed = true;
        if (info != null) {
            allowed = info.m_allowOpen;
        }
        return allowed;
    }

    /**
     * Width the row gains when open: sub-item count times item width plus spacing. Example: 4
     * uris, itemWidth 100 and itemSpacing 10 give 3 × 110 = 330. handleGroupDrag uses it as a
     * horizontal scroll.
     */
    protected int getExpandedHeight(int position) {
        AbsAdapter.ItemInfo info = getItem(position);
        int dx = 0;
        if (info != null) {
            ItemInfo temp = (ItemInfo) info;
            int n = temp.m_uris.length - 1;
            ContainerStyle style = (ContainerStyle) config;
            dx = n * (style.itemWidth + style.itemSpacing);
        }
        return dx;
    }

    /**
     * Each subclass supplies the row container; onCreateViewHolder then gives it the size from
     * config.
     */
    protected abstract BaseItemContainer createItemContainer(Context context, ContainerStyle config);

    public int getFirstUri(int position) {
        // Returns -1 when the row has no data, and m_uri when m_uris is null.
        ItemInfo info = (ItemInfo) getItem(position);
        if (info != null) {
            int[] uris = info.m_uris;
            if (uris != null) {
                return uris[0];
            }
            return info.m_uri;
        }
        return -1;
    }

    /**
     * Returns null for positions whose data is not this class's ItemInfo, so callers can test
     * instead of casting.
     */
    public BaseExAdapter.ItemInfo getItemInfo(int position) {
        AbsAdapter.ItemInfo info = getItem(position);
        if (info instanceof ItemInfo) {
            return (ItemInfo) info;
        }
        return null;
    }

    /**
     * Matches only slot 0, the row's own uri; sub-item uris are never found here.
     */
    public BaseExAdapter.ItemInfo findItemInfoByUri(int uri) {
        if (items != null) {
            int n = items.size();
            for (int i = 0; i < n; ++i) {
                BaseExAdapter.ItemInfo info = (BaseExAdapter.ItemInfo) items.get(i);
                if (info.m_uris[0] == uri) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Searches every slot, so a sub-item uri also finds its row, and returns that row's slot-0
     * uri. Example: rows [5,6,7] and [8], index 7 gives 5; no match gives -1.
     */
    public int findFirstUriOf(int index) {
        int result = -1;
        int n = items.size();
        for (int i = 0; i < n; ++i) {
            ItemInfo info = (ItemInfo) items.get(i);
            int j = indexOfValue(info.m_uris, index);
            if (j > -1) {
                result = info.m_uris[0];
                break;
            }
        }
        return result;
    }

    private static int indexOfValue(int[] data, int target) {
        // A null array counts as no match.
        if (data != null) {
            for (int i = 0; i < data.length; ++i) {
                if (data[i] == target) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @return 小于0代表未找到
     */
    public static int[] locateItem(ArrayList<? extends ItemInfo> items, int index) {
        // The result is [row, slot], and the slot stays -1 when the match is in slot 0, so callers
        // treat it as the row itself. Example: rows [5,6,7] and [8,9]: uri 9 gives [1,1], uri 8
        // gives [1,-1], uri 4 gives [-1,-1].
        int[] result = new int[]{-1, -1};
        if (items != null) {
            int n = items.size();
            for (int i = 0; i < n; ++i) {
                ItemInfo info = items.get(i);
                int j = indexOfValue(info.m_uris, index);
                if (j > -1) {
                    result[0] = i;
                    if(j > 0){
                        result[1] = j;
                    }
                    break;
                }
            }
        }
        return result;
    }

    public int[] locateUri(int uri){
        return locateItem((ArrayList) items, uri);
    }

    public boolean hasSubItem(int uri){
        int[] pos = locateUri(uri);
        // True only when the uri sits in a slot after 0, that is, it belongs to a sub-item.
        return pos[0] > -1 && pos[1] > -1;
    }
    @Override
    public boolean isUriMissing(int uri) {
        return super.isUriMissing(uri);
    }

    /**
     * 指定要选中的获得子节点,为1时选中父节点
     * @param position
     * @return 适配器中的第一层索引
     */
    @Override
    public int selectItem(int position){
        // Asks for sub-index 1, the first sub-item. That is valid only when m_uris has at least
        // two entries; otherwise selectSubItemAt selects the plain row and returns -1.
        return selectSubItemAt(position, 1, true, true, true);
    }
    /**
     * 指定要选中的uri
     * @param uri
     * @return 适配器中的第一层索引
     */
    @Override
    public int selectUri(int uri){
        // A uri found in slot 0 gives sub-index -1, which makes selectSubItemAt select the plain
        // row.
        int[] pos = locateItem((ArrayList) items, uri);
        return selectSubItemAt(pos[0], pos[1], true, true, true);
    }
    /**
     * 滚动到该项的第一个子节点
     *
     * @param position
     */
    @Override
    public void scrollToItem(int position){
        // Sub-index 1 aims the scroll at the first sub-item's center.
        scrollToSubItem(position, 1, true);
    }

    @Override
    public void scrollToUri(int uri){
        int[] pos = locateItem((ArrayList) items, uri);
        // An unknown uri gives row -1, which fails scrollToSubItem's range check, so nothing
        // happens.
        scrollToSubItem(pos[0], pos[1], true);
    }
    /**
     * 选中获得子节点
     *
     * @param index 要选中的元素
     * @param subIdx 为指 uris 数组的索引
     * @return  返回该项在适配器中的索引，可能是-1，不建议使用该方法去选中uri相同的两项
     */
    public int selectSubItem(int index, int subIdx){
        // index is matched against m_uris[0], and subIdx counts slots of m_uris, so 1 is the first
        // sub-item.
        return selectSubItemAt(findItemIndex((ArrayList) items, index), subIdx, true, true, true);
    }

    public int selectByPosition(int position, int subIdx){
        return selectSubItemAt(position, subIdx, true, true, true);
    }

    /**
     * 查找m_uris[0]等于index的项
     * @param index
     * @return 该项的索引，未找到时返回-1
     */
    public <T extends ItemInfo> int findItemIndex(ArrayList<T> items, int index){
        // Returns the first match, so when several rows share a slot-0 uri, later ones are never
        // found.
        if(items != null){
            for(int i = 0, len = items.size(); i < len; ++i){
                T item = items.get(i);
                if(item.m_uris[0] == index){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 如果有重复项的话，删除的会是第一个
     * @param uri
     * @return 删除的项的索引
     */
    @Override
    public int removeByUri(int uri) {
        // An unknown uri gives -1, which removeAt rejects and returns as -1.
        int[] pos = BaseExAdapter.locateItem((ArrayList) items, uri);
        return removeAt(pos[0]);
    }
    @Override
     public int removeAt(int position){
        // Positions after the removed row shift down by one and a state on the removed row is
        // cleared. Example: openPosition 5 and removing 2 gives 4. The range change rebinds the
        // following rows so their containers pick up their new positions.
        if (items != null && items.size() > position && position >= 0) {
            if(selectedPosition > position){
                --selectedPosition;
            }
            else if(selectedPosition == position){
                selectedPosition = subIndex = -1;
            }
            if(openPosition > position){
                --openPosition;
            }
            else if(openPosition == position){
                openPosition = -1;
            }
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        } else {
            position = -1;
        }
        return position;
    }

    /**
     *
     * @param index
     * @param openItem  是否打开该项
     * @param scrollToCenter    是否滚动到中间
     * @param notifyListener    是否通知需要回调
     * @return
     */
    public int selectByUri(int index, boolean openItem, boolean scrollToCenter, boolean notifyListener) {
        int[] pos = locateItem((ArrayList) items, index);
        // The uri may name a row (slot 0) or a sub-item; the open, scroll and notify flags pass
        // through unchanged.
        return selectSubItemAt(pos[0], pos[1], openItem, scrollToCenter, notifyListener);
    }

    public int selectItemAt(int index, int subIdx, boolean openItem, boolean scrollToCenter, boolean notifyListener) {
        // index is matched against m_uris[0] and subIdx counts slots of m_uris; a missing row
        // makes the result -1.
        return selectSubItemAt(findItemIndex((ArrayList) items, index), subIdx, openItem, scrollToCenter, notifyListener);
    }

    /**
     * 选中指定的uri并打开该项
     *
     * @param uri
     * @param scrollToCenter
     * @param notifyListener
     */
    @Override
    public int selectByUri(int uri, boolean scrollToCenter, boolean notifyListener) {
        int[] pos = locateItem((ArrayList) items, uri);
        // Same as the four-flag overload but always opens the row.
        return selectSubItemAt(pos[0], pos[1], true, scrollToCenter, notifyListener);
    }

    /**
     * @param position
     * @param subIndex
     * @param openItem
     * @param scrollToCenter
     * @param notifyListener
     * @return 选中的父节点在适配器中的索引；subIndex无效时选中父节点并返回-1
     */
    public int selectSubItemAt(int position, int subIndex, boolean openItem, boolean scrollToCenter, boolean notifyListener) {
        // Valid sub-indexes run from 1 to m_uris.length - 1; index is the zero-based sub-item
        // slot. The final notifyDataSetChanged rebinds every row so open and highlight state
        // follow the new fields.
        int ret = position;
        ItemInfo itemInfo = (ItemInfo) getItem(position);
        if(itemInfo != null){
            if(openItem){
                setOpenPosition(position);
            }
            if (subIndex > 0 && subIndex < itemInfo.m_uris.length) {
                int index = subIndex - 1;
                selectedPosition = position;
                this.subIndex = subIndex;
                if (scrollToCenter) {
                    ContainerStyle style = (ContainerStyle) config;
                    // Offset that places the chosen sub-item's center at centerX. Example: centerX
                    // 960, gravity 0, width 200, paddingLeft 20, itemWidth 100, firstMargin 10,
                    // itemSpacing 10, subIndex 2: 960 - (200 + 20 + 110 + 10 + 10 + 50) = 560.
                    int end = style.centerX - (style.gravity + style.width + style.paddingLeft + (style.itemWidth + style.firstMargin + style.itemSpacing) * index + style.itemSpacing + style.itemWidth / 2);
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(selectedPosition, end);
                }
                //只有该方法才能调用回调，其它scroll方法都不行
                if (notifyListener && selectListener != null) {
                    ItemInfo info1 = (ItemInfo) getItem(selectedPosition);
                    ((ItemStateListener) selectListener).onItemSelected(info1, selectedPosition, this.subIndex);
                }
                notifyDataSetChanged();
            }
            else{
                // An invalid sub-index selects the plain row through the base class and reports
                // -1.
                super.selectPosition(position, scrollToCenter, notifyListener);
                ret = -1;
            }
        }
        else{
            ret = -1;
        }
        return ret;
    }

    /**
     * 滚动到指定的子索引
     *
     * @param position
     * @param subIndex
     * @param scrollToCenter
     */
    public void scrollToSubItem(int position, int subIndex, boolean scrollToCenter) {
        // The computed distance is applied as a relative scroll from the current position; it
        // works out as in selectSubItemAt but without paddingLeft. Example with those numbers and
        // subIndex 1: 960 - 260 = 700, so the list scrolls by -700.
        if (items != null && items.size() > position && position >= 0) {
            ContainerStyle style = (ContainerStyle) config;
            int dest = style.centerX - (style.gravity + style.width + (style.itemWidth + style.firstMargin + style.itemSpacing) * (subIndex - 1) + style.itemSpacing + style.itemWidth / 2);
            setOpenPosition(position);
            if (scrollToCenter) {
                recyclerView.smoothScrollBy(-dest, 0);
            } else {
                recyclerView.scrollBy(-dest, 0);
            }
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    @Override
    public void insertItem(int position, AbsAdapter.ItemInfo item) {
        // A position at or below 0 becomes a front insert and one at or past the end becomes an
        // append. Selected and open rows at or after the slot shift up; for example, inserting at
        // 1 moves openPosition 3 to 4. The range change then rebinds the rows that moved.
        if (items != null && item != null) {
            if(position <= 0){
                position = 0;
                items.add(0, item);
                if(selectedPosition >= 0){
                    ++selectedPosition;
                }
            }
            else if(position < items.size()){
                items.add(position, item);
                if(selectedPosition >= position){
                    ++selectedPosition;
                }
            }
            else{
                position = items.size();
                items.add(item);
            }
            if(openPosition >= position){
                ++openPosition;
            }
            notifyItemInserted(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public void clearSelection() {
        // The sub-item index is cleared first, then the base class clears the rest of the
        // selection.
        subIndex = -1;
        super.clearSelection();
    }
}
