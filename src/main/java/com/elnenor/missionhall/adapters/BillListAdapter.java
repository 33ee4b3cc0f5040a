/*
 * Displays wallet transaction records in a RecyclerView as three kinds of row: a header with the
 * record count, one row per record, and a footer backed by a single reusable container. setData
 * and appendData fill the shared list and refresh the whole adapter, and binding maps adapter
 * position p to list index p-1. When the adapter is attached, it installs two listeners. A scroll
 * listener asks LoadMoreListener for the next page once the footer is reached while the list is
 * idle, and a touch listener tells the pull-refresh layout to open when the list is at the top and
 * dragged far enough. The loadingMore and hasMore flags gate paging and are set from outside
 * through resetLoading and setHasMore.
 */
package com.elnenor.missionhall.adapters;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.mission_record.LoadMoreListener;
import com.elnenor.missionhall.model.wallet.WalletTraceBean;
import com.elnenor.missionhall.ui.fragments.BillListFragment;
import com.elnenor.missionhall.utils.MoneyUtils;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.ui.InflateViewUtil;
import com.elnenor.missionhall.viewholder.CommonViewHolder;
import com.elnenor.missionhall.views.PTRRelativeLayout_Bill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row clicks go through this adapter's own onClick, which reads the record id from the row's tag.
 */
public class BillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<WalletTraceBean.DataBeanX.DataBean> dataList;
    public final int TYPE_HEADER = 100;
    public final int TYPE_ITEM = 101;
    private final int TYPE_FOOTER = 102;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private PTRRelativeLayout_Bill pullRefreshLayout;
    private LinearLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    /**
     * Set true when a load is requested and cleared only by resetLoading, so while it is true no
     * further idle-scroll loads fire.
     */
    private boolean loadingMore = false;                // 是否正在加载更多
    /**
     * Checked only on the idle-scroll path, so setHasMore(false) stops that path from requesting
     * pages.
     */
    private boolean hasMore = true;                     // 是否有更多数据
    /**
     * These three values are refreshed on every onScrolled call and read by
     * updateFooterVisibility. Until the first scroll callback they are all zero, so the footer
     * check fails.
     */
    private int lastVisiblePosition;                    // 屏幕最后一条可见item
    private int firstVisiblePosition;                   // 屏幕第一条可见item
    private int totalItemCount;                         // item总数
    /**
     * Created lazily by onCreateViewHolder or showFooter. The same instance is handed to every
     * footer holder, so views added by showFooter appear in the footer row.
     */
    private RelativeLayout footerContainer;             // footer容器
    private boolean pendingLoadMore = false;            // 是否有待加载的更多数据
    private View headerView;                            // 头部
    private View footerView;                            // 底部
    /**
     * Holds the id of the record bound most recently; each bind overwrites it before copying it
     * into that row's tag.
     */
    private String currentTraceId;
    /**
     * The total shown in the header. It comes only from setData, so it can differ from dataList's
     * size after appendData.
     */
    private int recordCount;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Cache of child views keyed by view id, filled on first request.
         */
        private Map<Integer, View> views;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (views == null) {
                views = new HashMap<>();
            }
        }

        /**
         * 提取查找对应的id的控件，使用缓存保存查找过的id控件
         *
         * @param id id
         * @return View
         */
        public View getView(int id) {
            View result;
            // A lookup that found nothing is stored too, so a missing id keeps returning null
            // without searching the view tree again.
            if (views.containsKey(id)) {
                result = views.get(id);
            } else {
                result = itemView.findViewById(id);
                views.put(id, result);
            }
            return result;
        }
    }

    /**
     * A null list is replaced by a new empty list, so dataList is non-null from here on. A
     * non-null list is kept by reference, so setData and appendData change the caller's list. The
     * fragment is handed to the pull-refresh layout right away.
     */
    public BillListAdapter(List<WalletTraceBean.DataBeanX.DataBean> list, Context context, PTRRelativeLayout_Bill pullRefreshLayout, BillListFragment currentFragment) {
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.dataList = list;
        } else {
            this.dataList = new ArrayList<>();
        }
        this.context = context;
        this.pullRefreshLayout = pullRefreshLayout;
        bindFragment(currentFragment);
    }

    private void bindFragment(BillListFragment currentFragment) {
        this.pullRefreshLayout.setFragment(currentFragment);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listeners are installed here, so the layout manager must already be a
        // LinearLayoutManager when the adapter is attached.
        this.recyclerView = recyclerView;
        // 添加一个滚动监听
        setupScrollListener(recyclerView);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and position size+1 is the footer. With 3 records, positions 1
        // to 3 are items and position 4 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == dataList.size() + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_HEADER) {
            view = this.inflater.inflate(R.layout.item_bill_header, parent, false);
        } else if (viewType == TYPE_ITEM) {
            view = this.inflater.inflate(R.layout.item_bill_list, parent, false);
            view.setOnClickListener(this);
        } else if (viewType == TYPE_FOOTER) {
            // Only one footer container exists, so each footer holder wraps the same view.
            if (footerContainer == null) {
                footerContainer = new RelativeLayout(context);
            }
            return CommonViewHolder.create(footerContainer);
        }
        // Header and item rows both use ItemViewHolder, but only item rows get this adapter as
        // click listener.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows are bound here. The footer's content is managed by showFooter
        // and updateFooterVisibility instead.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // item的数据显示
            if (getItemViewType(position) == TYPE_ITEM) {
                bindItem(position, viewHolder);
            } else if (getItemViewType(position) == TYPE_HEADER) {
                TextView tvHeader = (TextView) viewHolder.getView(R.id.billlist_header);
                // The count shown is recordCount from setData, not the number of rows loaded so
                // far.
                tvHeader.setText("收支记录：" + recordCount + "笔");
            }
        }
    }

    private void bindItem(int position, ItemViewHolder viewHolder) {
        // Position 1 maps to list index 0 because the header takes position 0.
        if (dataList == null || dataList.get(position - 1) == null) {
            return;
        }
        WalletTraceBean.DataBeanX.DataBean dataBean = dataList.get(position - 1);
        currentTraceId = dataBean.getWalletTraceId() + "";
        //获取控件
        TextView tvAmount = (TextView) viewHolder.getView(R.id.tv_money_billlist);
        TextView tvTitle = (TextView) viewHolder.getView(R.id.item_desc_billlist);
        TextView tvDate = (TextView) viewHolder.getView(R.id.withdraw_time_billlist);
        TextView tvTraceState = (TextView) viewHolder.getView(R.id.trace_state_billlist);
        //设置tag id
        viewHolder.itemView.setTag(R.id._walletTraceId, currentTraceId);
        //提现时间
        setDateText(dataBean, tvDate);
        String traceDesc = dataBean.getTraceDesc();
        //流水类型：MISSION任务收入 WITHDRAW 提现支出 REFUND 退款
        String traceType = dataBean.getTraceType();
        //流水金额
        double walletCount = dataBean.getWalletCount();
        //流水状态，SUCCESS ， 提现完成 FAILED 提现失败 RUNNING 审核中
        String status = dataBean.getStatus();
        // Holders are recycled, so the amount, title and state label are reset before the
        // type-specific branch. An empty or unknown type keeps an empty amount and the bare
        // description.
        tvAmount.setText("");
        tvTitle.setText(traceDesc);
        tvTraceState.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(traceType)) {
            if (TextUtils.equals(traceType, "MISSION")) {//"MISSION":任务收入
                //流水金额
                tvAmount.setText("+" + MoneyUtils.dealMoney(walletCount));
                tvTitle.setText("收入-" + traceDesc);
                tvTraceState.setVisibility(View.GONE);
            } else if (TextUtils.equals(traceType, "REFUND")) {//"REFUND":退款
                //流水金额
                tvAmount.setText("+" + MoneyUtils.dealMoney(walletCount));
                tvTitle.setText("退款-" + traceDesc);
                tvTraceState.setVisibility(View.GONE);
            } else if (TextUtils.equals(traceType, "WITHDRAW")) {//"WITHDRAW":提现
                //流水金额
                tvAmount.setText("-" + MoneyUtils.dealMoney(walletCount));
                tvTitle.setText(traceDesc);
                tvTraceState.setVisibility(View.VISIBLE);
                // Cleared first, so a status other than the three below shows an empty label.
                tvTraceState.setText("");
                if (!TextUtils.isEmpty(status)) {
                    if (TextUtils.equals(status, "SUCCESS")) {//"SUCCESS" 成功
                        tvTraceState.setText("提现成功");
                        tvTraceState.setTextColor(0xffaaaaaa);
                    } else if (TextUtils.equals(status, "RUNNING")) {//"RUNNING":审核中
                        tvTraceState.setText("待审核");
                        tvTraceState.setTextColor(0xffaaaaaa);
                    } else if (TextUtils.equals(status, "FAILED")) {//"FAILED":失败
                        tvTraceState.setText("提现失败");
                        tvTraceState.setTextColor(0xffFA5656);
                    }
                }
            }
        }
    }

    private void setDateText(WalletTraceBean.DataBeanX.DataBean dataBean, TextView tvDate) {
        // gmtCreated is read as epoch milliseconds and formatted as month-day in the default time
        // zone, so the year is not shown.
        long gmtCreated = dataBean.getGmtCreated();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String dateStr = sdf.format(new Date(gmtCreated));
        tvDate.setText(dateStr);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, which hides the header and footer too. Otherwise the
        // header and footer add two rows, so 10 records give 12 rows.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size() + 2;
    }

    public void setData(List<WalletTraceBean.DataBeanX.DataBean> list, int recordCount) {
        // The pull-refresh layout is reset even when list is null; recordCount and the rows change
        // only for a non-null list.
        pullRefreshLayout.updateLayout(0, false);
        if (list != null) {
            this.recordCount = recordCount;
            // The list is cleared and refilled in place, so the same instance stays referenced.
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
            updateFooterVisibility();
        }
    }

    public void appendData(List<WalletTraceBean.DataBeanX.DataBean> list) {
        if (list != null) {
            // Appended rows do not change recordCount, so the header total stays as last set.
            dataList.addAll(list);
            notifyDataSetChanged();
            updateFooterVisibility();
        }
    }


    @Override
    public void onClick(View v) {
        // The id comes from the tag set in bindItem; String.valueOf turns a missing tag into the
        // text "null".
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, String.valueOf(v.getTag(R.id._walletTraceId)));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String walletTraceId);
    }


    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * 初始化滚动事件
     *
     * @param recyclerView recyclerView
     */
    private void setupScrollListener(RecyclerView recyclerView) {
        // With any layout manager other than a LinearLayoutManager, neither listener is added.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 在静止的时候判断
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore
                            && linearLayoutManager.findLastVisibleItemPosition() + 1 == getItemCount()) {
                        Logger.i("BillListAdapterBillListAdapter", "loadmorelinearLayoutManager.findLastVisibleItemPosition() + 1 == getItemCount()");
                        // loadingMore is set only when a request is actually made. The caller must
                        // call resetLoading when the request ends, whether it succeeds or fails,
                        // or later idle-scroll loads stay blocked.
                        if (loadMoreListener != null && hasMore) {
                            loadMoreListener.onLoadMore();
                            loadingMore = true;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records the visible range so that updateFooterVisibility can tell whether
                    // every row fits on screen.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // 检测隐藏底部加载更多
                    updateFooterVisibility();
                    // This branch starts a load without checking hasMore or loadingMore. When the
                    // footer is not on screen, the pending flag is dropped instead.
                    if (pendingLoadMore && linearLayoutManager.findLastVisibleItemPosition() + 1 == getItemCount()) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                            loadingMore = true;
                        }
                    } else if (pendingLoadMore) {
                        pendingLoadMore = false;
                    }
                }
            });
            //触发刷新
            recyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are inspected, and false is returned, so the RecyclerView
                    // still receives the touch and scrolls normally.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float y = event.getRawY();
                            // The distance is measured from the down position recorded by the
                            // pull-refresh layout; a positive value means a downward drag.
                            float distance = y - pullRefreshLayout.getDownRawY();
                            // The layout manager is fetched on the first move and cached in the
                            // field.
                            if (layoutManager == null) {
                                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                Logger.e("BillListAdapter", "onTouch: moveRawY = " + y + " ; downRawY = " + pullRefreshLayout.getDownRawY());
                            }
                            float threshold = context.getResources().getDimension(R.dimen.threshold_show_enable);
                            // A first visible position of 0 means the header is on screen, so the
                            // list is at its top.
                            if (layoutManager.findFirstVisibleItemPosition() == 0 && distance > threshold) {
                                // 列表在顶部且下拉距离超过阈值
                                pullRefreshLayout.updateLayout(1, true);
                                // The current Y is handed back to the pull-refresh layout as its
                                // new starting point.
                                pullRefreshLayout.setInitRawY(y);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 检测底部加载更多隐藏条件
     */
    public void updateFooterVisibility() {
        // 屏幕中最后一个可见子项的position
        // 当前屏幕所看到的子项个数（最后一个子项position - 第一个子项position + 1）
        // 当前RecyclerView的所有子项的个数
        if (((lastVisiblePosition - firstVisiblePosition) == (totalItemCount - 1)) && footerContainer != null) {
            // 移除所有的子项
            footerContainer.removeAllViews();

        }
    }


    /**
     * 重置加载改为未加载,用于加载异常
     */
    public void resetLoading() {
        // Nothing else clears loadingMore, so this call re-enables the idle-scroll load path.
        loadingMore = false;
    }

    /**
     * 设置是否还有更多数据
     *
     * @param hasMore boolean
     */
    public void setHasMore(boolean hasMore) {
        // Read only by the idle-scroll path in setupScrollListener.
        this.hasMore = hasMore;
    }


    /**
     * 隐藏footer
     */
    private void clearFooter() {
        // Relies on footerContainer existing; its only caller, showFooter, creates it first.
        footerContainer.removeAllViews();
    }


    /**
     * 显示footer
     */
    private void showFooter(View view) {
        // A null view is ignored, and the footer keeps its current content.
        if (view != null) {
            if (footerContainer == null) {
                // 初始化footerContainer
                footerContainer = new RelativeLayout(context);
            }

            // Existing content is removed so that the container holds one view: full width, with
            // its height taken from the x88 dimension.
            clearFooter();
            int height = (int) context.getResources().getDimension(R.dimen.x88);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            footerContainer.addView(view, layoutParams);
        }
    }


    /**
     * 设置头部
     */
    public void setHeaderView(View view) {
        // The header view also goes through showFooter into the footer container and replaces any
        // footer view there. The header row itself keeps the item_bill_header layout.
        this.headerView = view;
        showFooter(this.headerView);
    }

    /**
     * 设置头部
     */
    public void setHeaderLayout(int layoutId) {
        // InflateViewUtil builds the view from the layout id before it is passed on.
        View view = InflateViewUtil.inflate(context, layoutId);
        setHeaderView(view);
    }

    /**
     * 设置底部
     */
    public void setFooterView(View view) {
        // Replaces whatever showFooter placed earlier, including a view from setHeaderView.
        this.footerView = view;
        showFooter(this.footerView);
    }

    /**
     * 设置底部
     */
    public void setFooterLayout(int layoutId) {
        View view = InflateViewUtil.inflate(context, layoutId);
        setFooterView(view);
    }
}
