/*
 * Feeds a RecyclerView of mission records from a flat list of ParentOfRecord entries, each either
 * a date title or a mission bean, with one extra footer row after them when the list is not empty.
 * The constructor adds a scroll listener that asks the LoadMoreListener for the next page once the
 * footer is visible and scrolling has stopped. It also adds a touch listener that changes the
 * RecyclerView's top margin so the PTRRelativeLayout can show its refresh indicator during a
 * downward drag. The footer is one shared RelativeLayout whose content is swapped between loading,
 * no-more and failed views.
 */
package com.elnenor.missionhall.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.mission_record.LoadMoreListener;
import com.elnenor.missionhall.callback.mission_record.RecordOnItemClickListener;
import com.elnenor.missionhall.model.record_mission.ParentOfRecord;
import com.elnenor.missionhall.model.record_mission.RecordData;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.ui.InflateViewUtil;
import com.elnenor.missionhall.views.PTRRelativeLayout;

import java.util.ArrayList;

/**
 * 任务记录的数据适配器，包含日期标题、任务条目和底部footer三种类型的item
 * 支持上拉加载更多，当条数太少导致屏幕无法铺满的时候，会移除footer
 */
public class MissionRecordAdapter extends RecyclerView.Adapter {
    //接口回调
    private RecordOnItemClickListener mOnItemClickListener;
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder; the values
     * only need to be distinct.
     */
    private int VIEW_FOOTER = 101;
    private int VIEW_TITLE = 102;
    private int VIEW_MISSION = 103;
    /**
     * Adapter position i maps to index i, and position mDatas.size() is the footer. setNewDatas
     * swaps in the caller's list by reference.
     */
    ArrayList<ParentOfRecord> mDatas = new ArrayList<>();
    private AppCompatActivity mContext;
    private LoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * Set when a load-more request goes out; the idle-scroll trigger will not fire again until the
     * caller calls setLoadingState(false), so reaching the end once sends one request.
     */
    private boolean isLoading = false;   //正在加载
    /**
     * Cleared by setNoMoreDataState and set again by setInitState; it gates only the idle-scroll
     * trigger, not the auto-load path in onScrolled or the retry click.
     */
    private boolean isLoadMoreEnable = true;
    private PTRRelativeLayout mptrRelativeLayout;
    private static final String TAG = "MissionRecordAdapter";
    private float mDownRawY;
    private float moveRawY;
    /**
     * Last scroll state seen by onScrollStateChanged, read by the touch listener so the refresh
     * indicator reacts only while the list is being dragged.
     */
    private double mNewState;
    /**
     * Measured from the refresh layout's own recorded down position, not from mDownRawY.
     */
    private float disY;
    private LinearLayoutManager mLLManager;
    /**
     * Container that serves as the footer row's view; footer variants are added into it, so
     * swapping a variant needs no adapter notification.
     */
    private RelativeLayout mFooterLayout;
    private View mLoadingView;
    private View mLoadEndView;
    private View mLoadFailedView;
    /**
     * Cached by the first setTopMargin call; the same params object is changed and reapplied each
     * time.
     */
    private RelativeLayout.LayoutParams mRVLayoutParams;

    /**
     * datas and recyclerView must not be null, and ptrRlayout must not be null either because
     * ptrRlbindActivity uses it at once. The RecyclerView needs its LayoutManager set before this
     * call, since handleLoadMore installs listeners only for a LinearLayoutManager.
     */
    public MissionRecordAdapter(AppCompatActivity context, ArrayList<ParentOfRecord> datas,
                                RecyclerView recyclerView, PTRRelativeLayout ptrRlayout) {
        mContext = context;
        if (datas == null || recyclerView == null) {
            throw new RuntimeException("构造参数不能为null");
        }
        mptrRelativeLayout = ptrRlayout;
        mDatas = datas;
        mRecyclerView = recyclerView;
        ptrRlbindActivity();
        handleLoadMore(recyclerView);
    }


    /**
     * Replaces whatever the footer shows with footerView at full width and a fixed dimension
     * height; a null view is ignored and the current footer stays. Creates the container if
     * onCreateViewHolder has not run yet.
     */
    private void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        if (mFooterLayout == null) {
            mFooterLayout = new RelativeLayout(mContext);
        }
        // Clearing first stops variants from stacking, and it detaches the old view so it can be
        // added again later, as the retry click does with mLoadingView.
        removeFooterView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.x88));
        mFooterLayout.addView(footerView, params);
    }

    /**
     * 根据任务状态返回状态描述，并设置状态文字的颜色
     */
    private String getStatusDesc(RecordData.DataBeanX.DataBean dataBean, TextView tvStatus) {
        // Returns a label and, as a side effect, sets the TextView's colour. AWARD and SUCCESS
        // share one label, and FAIL, EXCEPTION, ABANDON and OFFLINE all show as failed. An unknown
        // or null status returns "error" and leaves the colour unchanged.
        String status = dataBean.getStatus();
        Logger.i("status>>>", "getStatusDesc: " + status);

        //任务状态 进行中：RUNNING，待审核：WAITING，预占：AWARD，成功：SUCCESS，失败:FAIL
        if (TextUtils.equals(status, "RUNNING")) {
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "进行中";
        } else if (TextUtils.equals(status, "WAITING")) {
            tvStatus.setTextColor(Color.parseColor("#ffc433"));
            return "待审核";
        } else if (TextUtils.equals(status, "AWARD")) {
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务成功";
        } else if (TextUtils.equals(status, "SUCCESS")) {
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务成功";
        } else if (TextUtils.equals(status, "FAIL")) {
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务失败";
        } else if (TextUtils.equals(status, "EXCEPTION")) {//异常
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务失败";
        } else if (TextUtils.equals(status, "ABANDON")) {//放弃
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务失败";
        } else if (TextUtils.equals(status, "OFFLINE")) {//下线
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"));
            return "任务失败";
        }
        return "error";
    }

    /**
     * With any other LayoutManager neither load-more nor the pull-to-refresh handoff is installed.
     */
    private void handleLoadMore(final RecyclerView view) {
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Stored for the touch listener, which checks for SCROLL_STATE_DRAGGING.
                    mNewState = newState;
                    //newState:TOUCH_SCROLL(list的滑动状态，是由手触摸引起的):1,0:界面SCROLL_STATE_IDLE，2:SCROLL_STATE_SETTLING
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && //界面闲置的状态下，一般都是由SCROLL_STATE_TOUCH_SCROLL和SCROLL_STATE_SETTLING引起的
                            !isLoading &&
                            linearLayoutManager.findLastVisibleItemPosition() + 1 == getItemCount() &&//表示最后一个item已经可见(末尾已经到底)
                            mLoadMoreListener != null &&
                            isLoadMoreEnable) {
                        // Example: 20 records give an item count of 21. When the last visible
                        // position is 20 (the footer) and scrolling goes idle, one request is sent
                        // and isLoading blocks repeats until the caller clears it.
                        mLoadMoreListener.onLoadMore();
                        setLoadingState(true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records the visible range so notFullScreen can tell whether every row fits
                    // on screen.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    Logger.i(TAG, "totalItemCount =" + totalItemCount + "-----lastVisibleItemPosition =" + lastVisibleItemPosition + "-----firstVisibleItemPosition = " + firstVisibleItemPosition);
                    notFullScreen();
                    //自动加载更多开启时，滑到末尾自动触发加载更多
                    if (isAutoLoadMore && linearLayoutManager.findLastVisibleItemPosition() + 1 == getItemCount()) {
                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.onLoadMore();
                            isLoading = true;
                        }
                    } else if (isAutoLoadMore) {
                        isAutoLoadMore = false;
                    }
                }
            });
            //给RecyclerView添加 onTouchListener,移动中控制下拉刷新相对布局的显示
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event returns false, so the RecyclerView still does its own scrolling;
                    // this listener only watches.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDownRawY = event.getRawY();
                            Logger.i(TAG, "onTouch: mDownRawY = " + mDownRawY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveRawY = event.getRawY();
                            disY = moveRawY - mptrRelativeLayout.getDownRawY();
                            Logger.i(TAG, "onTouch: disY = " + disY);
                            if (mLLManager == null) {
                                mLLManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            }
                            // Acts only when the first item is visible, the list is being dragged
                            // and the finger has moved down past a threshold dimension. It then
                            // sets a top margin of 1 and moves the refresh layout's reference Y to
                            // the current point, so later disY values are measured from there.
                            if (mLLManager.findFirstVisibleItemPosition() == 0 && mNewState == RecyclerView.SCROLL_STATE_DRAGGING
                                    && disY > mContext.getResources().getDimension(R.dimen.threshold_show_enable)) {
                                Logger.i(TAG, "onTouch: start show progressbar");
                                setTopMargin(1);
                                mptrRelativeLayout.setInitDownRawY(moveRawY);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            Logger.i(TAG, "RecyclerView.setOnTouchListener UP ");
                            // Every release sets the top margin back to 0, undoing the 1 set
                            // during the drag.
                            setTopMargin(0);
                            break;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * 将ptrRlayout与activity绑定，因为要在此adapter里面的绑定的rlayout控制刷新loading动画的显示与隐藏
     * 这里的一个作用是解决与可刷新控件联动的问题
     */
    private void ptrRlbindActivity() {
        mptrRelativeLayout.setActivity(mContext);
    }

    private void removeFooterView() {
        // Requires mFooterLayout to exist; addFooterView creates it before calling here.
        mFooterLayout.removeAllViews();
    }

    /**
     * 根据屏幕宽度减去边距、状态文字和箭头的宽度，计算任务名称的宽度
     */
    private void setMissionItemViewLayout(View itemView) {
        // Runs once for each created mission holder. measure(0, 0) passes UNSPECIFIED specs, so
        // the state text and the arrow report their natural widths for the content they have at
        // inflation, before any status is bound.
        LinearLayout ll_missionItem = (LinearLayout) itemView.findViewById(R.id.ll_missionItem_adapter);
        RelativeLayout.LayoutParams llparams = (RelativeLayout.LayoutParams) ll_missionItem.getLayoutParams();
        int missionitem_width = llparams.leftMargin + llparams.rightMargin;//ll margin
        Logger.e(TAG, "setMissionItemViewLayout: parentWidthMargin = " + missionitem_width);

        TextView tvstate = (TextView) itemView.findViewById(R.id.id_tv_record_state);//--width
        tvstate.measure(0, 0);
        int tvstatewidth = tvstate.getMeasuredWidth();
        Logger.e(TAG, "setMissionItemViewLayout: tvstatewidth = " + tvstatewidth);

        ImageView ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow_missionRecordItem);//--width
        ivArrow.measure(0, 0);
        int ivArrowWidth = ivArrow.getMeasuredWidth();
        LinearLayout.LayoutParams ivArrowLayout = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
        int ivArrowTotalWidth = ivArrowWidth + ivArrowLayout.leftMargin;

        TextView tvRecordName = (TextView) itemView.findViewById(R.id.id_tv_record_name);
        RelativeLayout.LayoutParams rlTvlayout = (RelativeLayout.LayoutParams) tvRecordName.getLayoutParams();
        // Example: a 1080px screen with row margins of 30+30, state width 150, arrow 24 plus a 10
        // margin, and a name left margin of 20 gives 264, so the name is 816 wide.
        int calWidth = missionitem_width + tvstatewidth + ivArrowTotalWidth + rlTvlayout.leftMargin;
        rlTvlayout.width = mContext.getResources().getDisplayMetrics().widthPixels - calWidth;
        tvRecordName.setLayoutParams(rlTvlayout);
    }

    private void setTopMargin(int topMargin) {
        if (mRVLayoutParams == null) {
            mRVLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        }
        mRVLayoutParams.topMargin = topMargin;
        mRecyclerView.setLayoutParams(mRVLayoutParams);
    }

    private int totalItemCount;
    private int lastVisibleItemPosition;
    private int firstVisibleItemPosition;

    public void clearData() {
        // Empties the list in place; because setNewDatas keeps the caller's list, this also
        // empties that list. With no data getItemCount returns 0, so the footer goes away too.
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, but only when there is data: 5 entries give 6 items
        // and 0 give 0.
        return mDatas.size() == 0 ? 0 : mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check must come first, because mDatas.get(size) would be out of range.
        if (position == mDatas.size()) return VIEW_FOOTER;
        if (mDatas.get(position).isTitle) return VIEW_TITLE;
        return VIEW_MISSION;
    }

    public void notFullScreen() {
        // True when every row fits on screen, for example positions 0 to 7 of 8 items. The footer
        // content is then removed, so a short list shows no loading row. This method only removes;
        // setLoadingView or setInitState puts a footer back.
        if (lastVisibleItemPosition - firstVisibleItemPosition == totalItemCount - 1) {
            if (mFooterLayout != null) {
                mFooterLayout.removeAllViews();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Title rows show only the entry's title text.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder tHolder = (TitleViewHolder) holder;
            if (mDatas == null || mDatas.get(position) == null) {
                return;
            }
            String itime = mDatas.get(position).title;
            tHolder.idTvRecordDate.setText(itime);
        }
        if (holder instanceof MissionViewHolder) {
            final MissionViewHolder missionViewHolder = (MissionViewHolder) holder;
            if (mDatas == null || mDatas.get(position) == null || mDatas.get(position).bean == null) {
                return;
            }
            final RecordData.DataBeanX.DataBean bean = mDatas.get(position).bean;
            missionViewHolder.idTvRecordName.setText(bean.getMissionName());
            String status = getStatusDesc(bean, missionViewHolder.idTvRecordState);
            missionViewHolder.idTvRecordState.setText(status);
            boolean isExist = bean.isHasLog();
            Logger.i("missionRecordActivity", "isExist" + isExist);
            missionViewHolder.redIsExist.setVisibility(isExist ? View.VISIBLE : View.INVISIBLE);

            //item会被复用，所以分割线的显示状态每次都要重新设置
            if (getItemViewType(position) != getItemViewType(position - 1)) {
                // The row before it is a title, so the first mission after each date title has no
                // divider.
                missionViewHolder.viewDivider.setVisibility(View.INVISIBLE);
            } else {
                missionViewHolder.viewDivider.setVisibility(View.VISIBLE);
            }

            // Captured at bind time and passed to the click callback together with the bean and
            // the marker ImageView.
            final int itemPosition = position;
            missionViewHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, itemPosition, missionViewHolder.redIsExist);
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder;
        // The footer holder wraps the shared mFooterLayout, so footer setters called before or
        // after this point change what the row shows.
        if (viewType == VIEW_FOOTER) {
            if (mFooterLayout == null) {
                mFooterLayout = new RelativeLayout(mContext);
            }
            mHolder = new RecyclerView.ViewHolder(mFooterLayout) {
            };
            return mHolder;
        } else if (viewType == VIEW_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, parent, false);
            mHolder = new TitleViewHolder(view);
            return mHolder;
        } else {//VIEW_MISSION
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_mission, parent, false);
            // Fixes the name width when the holder is created; bound names must fit within that
            // width.
            setMissionItemViewLayout(view);
            mHolder = new MissionViewHolder(view);
            return mHolder;
        }
    }

    /**
     * Overwrites mDownRawY, which ACTION_DOWN also sets; disY does not read it.
     */
    public void setDowmRawY(float downRawY) {
        mDownRawY = downRawY;
    }

    /**
     * 清空刷新布局并显示空数据或错误时的界面
     */
    public void setEmptyView(View errorView) {
        // Removes every child of the refresh layout before adding errorView at full size.
        mptrRelativeLayout.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mptrRelativeLayout.addView(errorView, lp);
    }

    /**
     * 初始化rl中的footerview，重置加载更多的按钮，即重置之前的加载失败的按钮
     * 重置没更多按钮
     */
    public void setInitState() {
        // Turns the idle-scroll trigger back on and replaces the footer with a newly inflated
        // loading view, which clears an earlier no-more or failed footer.
        setLoadMoreEnable(true);
        setLoadingView(R.layout.record_loadmore);
    }

    public void setLoadEndView(View loadEndView) {
        mLoadEndView = loadEndView;
        addFooterView(mLoadEndView);
    }

    public void setLoadFailedView(View loadFailedView) {
        if (loadFailedView == null) {
            return;
        }
        mLoadFailedView = loadFailedView;
        addFooterView(mLoadFailedView);
        // Tapping the failed footer switches back to mLoadingView and requests again. If no
        // loading view was ever set, mLoadingView is null and addFooterView keeps the failed view
        // in place.
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFooterView(mLoadingView);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                    isLoading = true;
                }
            }
        });
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.isLoadMoreEnable = loadMoreEnable;
    }

    public void setLoadMoreListener(LoadMoreListener mLoadMoreListener) {
        this.mLoadMoreListener = mLoadMoreListener;
    }

    public void setLoadingState(boolean loadingState) {
        // Callers must pass false after each load finishes, whether it succeeded or failed, or the
        // idle-scroll trigger never fires again.
        isLoading = loadingState;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        addFooterView(mLoadingView);
    }

    /**
     * 网络断开时，在刷新布局中添加网络断开的view
     */
    public void setNetOffView(View netoffView) {
        // Unlike setEmptyView, this keeps the existing children and adds the offline view as one
        // more full-size child.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mptrRelativeLayout.addView(netoffView, lp);
    }

    /**
     * 刚开始显示所有数据，或者加载新的“比如下一页”数据的时候调用setNewData
     * 然后通过notifyDatasetChanged来显示
     */
    public void setNewDatas(ArrayList<ParentOfRecord> datas) {
        // Null is ignored and the current list stays. The new list is kept by reference, so later
        // changes by the caller show up at the next notify.
        if (datas == null) return;
        mDatas = datas;
        notifyDataSetChanged();
        // Uses the visible range from the last scroll, which may still describe the previous data.
        notFullScreen();
    }

    /**
     * 设置没有更多数据状态，同样是没有更多view的显示，同时禁止上拉加载
     */
    public void setNoMoreDataState() {
        // The footer shows the no-more layout, and the idle-scroll trigger stops firing until
        // setInitState.
        setLoadEndView(R.layout.record_nomoredata);
        setLoadMoreEnable(false);
    }

    public void setRecordOnItemClickListener(RecordOnItemClickListener recordOnItemClickListener) {
        mOnItemClickListener = recordOnItemClickListener;
    }

    /**
     * Caches the views of one mission row. The layout must put the container id on a LinearLayout,
     * or the cast in the constructor fails.
     */
    static class MissionViewHolder extends RecyclerView.ViewHolder {
        TextView idTvRecordName;
        TextView idTvRecordState;
        LinearLayout rlContainer;
        ImageView redIsExist;
        View viewDivider;

        MissionViewHolder(View v) {
            super(v);
            idTvRecordName = (TextView) v.findViewById(R.id.id_tv_record_name);
            idTvRecordState = (TextView) v.findViewById(R.id.id_tv_record_state);
            rlContainer = (LinearLayout) v.findViewById(R.id.id_rl_container_mission_recordmission);
            redIsExist = (ImageView) v.findViewById(R.id.id_iv_record_award);
            viewDivider = v.findViewById(R.id.view_divider);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView idTvRecordDate;

        TitleViewHolder(View v) {
            super(v);
            idTvRecordDate = (TextView) v.findViewById(R.id.id_tv_record_date);
        }
    }

    /**
     * Each layout-id overload inflates a new view through InflateViewUtil and passes it to the
     * matching View overload, so repeated calls never reuse an earlier view.
     */
    public void setLoadEndView(int layoutId) {
        setLoadEndView(InflateViewUtil.inflate(mContext, layoutId));
    }

    public void setLoadFailedView(int layoutId) {
        setLoadFailedView(InflateViewUtil.inflate(mContext, layoutId));
    }

    public void setLoadingView(int layoutId) {
        setLoadingView(InflateViewUtil.inflate(mContext, layoutId));
    }

    /**
     * Starts false; onScrolled reads it and sets it back to false once the end is out of view.
     */
    private boolean isAutoLoadMore = false;
}
