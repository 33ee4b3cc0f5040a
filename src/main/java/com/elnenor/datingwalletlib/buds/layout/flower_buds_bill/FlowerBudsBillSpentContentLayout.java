/*
 * Shows a spent-bill list that starts in a loading state and then switches to an empty page, a
 * bad-network page, or a content container that holds a pull-to-refresh header stacked above a
 * RecyclerView. Finger movement seen by the RecyclerView's touch listener is summed into dy. Once
 * item 0 is fully visible and the pull passes 5 dp, the header and list top margins follow the
 * finger at two-thirds speed. On release the margins animate either to a fully shown header, which
 * fires the refresh callback, or back to hidden, and onDataRefreshed later collapses the header.
 * While these animations run, keepIntercepted makes the list swallow touches, and the margin
 * fields are only captured in onMeasure, so touch handling relies on a measure pass having run
 * first.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_bill;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillSpentAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.interfaces.IBadNetworkStateListener;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewDataChanged;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewInitData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewLoadMoreData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewOnDispatchTouchEvent;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewRefreshData;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.calculation_tool.Dp2px;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlowerBudsBillSpentContentLayout extends FrameLayout implements IBadNetworkStateListener,
        IRecyclerViewDataChanged<BudsBillOutput>, IRecyclerViewInitData<BudsBillOutput> {

    private static final String TAG = "FlowerBudsBillIncomeCon";
    private BaseRecyclerView baseRecyclerView;
    private LinearLayoutManager layoutManager;
    private BudsBillSpentAdapter budsBillSpentAdapter;
    /**
     * Main-thread handler used only to post requestLayout calls from the margin animator's frames.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IRecyclerViewRefreshData iRecyclerViewRefreshData;//下拉刷新
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;//上拉加载更多
    private FrameLayout mFLContentContainer;//内容容器
    private PageStatesSwitchLayout mSwitchLayout;//页面布局状态切换
    private FrameLayout.LayoutParams recyclerViewLayoutParams;
    private FrameLayout.LayoutParams flHeaderViewLayoutParams;
    private boolean isTriggered;//是否已触发下拉刷新
    /**
     * Captured in onMeasure; a header top margin of minus this value keeps the header just above
     * the container's top.
     */
    private int rlHeaderViewMeasuredHeight;//下拉刷新视图高度
    /**
     * Stays false until the first pull triggers, so every measure pass before that re-reads the
     * header height and re-hides the header; after that the cached values are kept.
     */
    private boolean isHeaderViewMeasuredGot;//是否获取到了下拉刷新视图的高度
    /**
     * Finger travel in raw screen pixels summed over ACTION_MOVE events, positive when pulling
     * down; zeroed on ACTION_DOWN and again when the pull triggers, so margins are measured from
     * the trigger point.
     */
    public float dy;
    private int newState;//记录当前滑动状态
    /**
     * Raw Y of the previous touch event, not only of the down event: each ACTION_MOVE overwrites
     * it, so dy grows by per-event deltas.
     */
    private float rawY_down;

    /**
     * Set while the header drag consumes moves, so that when the header closes again the
     * RecyclerView's remembered touch Y is resynced once.
     */
    private boolean isResetNeeded;
    /**
     * While true, the touch listener consumes every event before dy is tracked, which blocks list
     * scrolling; animations set it, and it stays true after the refresh-start animation until
     * onDataRefreshed collapses the header.
     */
    private boolean keepIntercepted;

    private View mHeaderView;
    /**
     * Second main-thread handler, used for the delayed header collapse in onDataRefreshed.
     */
    private final Handler mHandler;

    public FlowerBudsBillSpentContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsBillSpentContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsBillSpentContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwitchLayout = new PageStatesSwitchLayout(context);
        addView(mSwitchLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading stays visible until initData or onBadNetwork switches pages; the content
        // container built next is only handed to mSwitchLayout in initData when rows are present.
        mSwitchLayout.showLoadingView();

        initContentView(context);
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 下拉刷新视图占满整屏动画状态获取
     */
    private void setAnimation() {
        RelativeLayout beautyLoadingBgBill = (RelativeLayout) mHeaderView.findViewById(R.id.beauty_loading_bg_bill);
        WalletBg.setLoadingBgVisible(beautyLoadingBgBill);
        ImageView imageView = (ImageView) mHeaderView.findViewById(R.id.iv_refreshing_drawable_animation);
        if (imageView != null) {
            WalletBg.setAnimationBg(imageView);
            //AnimationDrawable不为空则启动动画
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * 使用代码动态设置接口
     */
    private void setRecyclerViewSettings(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }
        };
        baseRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list so it holds data before initData or a refresh
        // supplies rows.
        budsBillSpentAdapter = new BudsBillSpentAdapter();
        baseRecyclerView.setAdapter(budsBillSpentAdapter);
        ArrayList<BudsBillOutput.DataBean.RowsBean> data = new ArrayList<>();
        budsBillSpentAdapter.setData(data);
        /*该recycler的item中含有左右滑动view，则不加，其他情况，结合自身情况定*/
        /*设置item之间的空白分割*/
        baseRecyclerView.addItemDecoration(new BudsBillItemDecoration());
        // The adapter decides when more rows are needed; this layout only forwards the request to
        // the callback from setIRecyclerViewLoadMoreData, and does nothing if none is set.
        budsBillSpentAdapter.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                if (iRecyclerViewLoadMoreData != null) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        });
    }


    /**
     * 设置页面内容布局
     *
     * @param context
     */
    private void initContentView(Context context) {
        mFLContentContainer = new FrameLayout(context);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header,
                mFLContentContainer, false);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is added before the RecyclerView, so the list draws on top of it; the two are
        // kept apart only by their top margins.
        mFLContentContainer.addView(mHeaderView);

        // The header animation is started once here, at build time, not each time a pull begins.
        setAnimation();

        baseRecyclerView = new BaseRecyclerView(getContext());
        baseRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFLContentContainer.addView(baseRecyclerView);

        // Order matters: setRecyclerViewSettings installs the layout manager and adapter, and
        // addListener then reads that layout manager and attaches listeners to that adapter.
        initView();
        setRecyclerViewSettings(context);
        addListener();
    }

    private void addListener() {
        // Cached for onDraggingLis, which checks whether item 0 is fully visible.
        layoutManager = (LinearLayoutManager) baseRecyclerView.getLayoutManager();
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int stateChanged) {
                super.onScrollStateChanged(recyclerView, stateChanged);
                budsBillSpentAdapter.onScrollStateChanged(recyclerView, stateChanged);
                newState = stateChanged;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                budsBillSpentAdapter.onScrolled(recyclerView, dx, dy);
            }
        });
        baseRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The adapter sees every touch event, including those swallowed while
                // keepIntercepted is set.
                budsBillSpentAdapter.onTouch(v, event);
                if (keepIntercepted) {
                    return true;
                }
                /*计算手指滑动位移*/
                return calculationDy(event);
            }
        });
        // The per-gesture reset of dy, the last raw Y and the trigger lives here; calculationDy's
        // own ACTION_DOWN case only returns true.
        baseRecyclerView.setIRecyclerViewOnDispatchTouchEvent(new IRecyclerViewOnDispatchTouchEvent() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    /*重置滑动Y轴位移*/
                    dy = 0;
                    rawY_down = event.getRawY();
                    /*重置触发下拉刷新状态*/
                    isTriggered = false;
                }
            }
        });
        // Returning false leaves flings to RecyclerView's default handling.
        baseRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        budsBillSpentAdapter.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int position) {
            }
        });
    }

    /**
     * Returns whether the touch listener consumes the event: true for ACTION_DOWN, the
     * onDraggingLis result for moves, and false for up and cancel.
     */
    private boolean calculationDy(MotionEvent event) {
        boolean action = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // Example: a previous raw Y of 400 and a current one of 412 add 12 to dy; moving
                // the finger up adds negative steps.
                dy += rawY - rawY_down;
                rawY_down = rawY;
                action = onDraggingLis(newState, event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            // CANCEL returns false and animates the header back without refreshing.
            case MotionEvent.ACTION_CANCEL:
                onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
                break;
        }
        return action;
    }

    private void onActionUp() {
        /*判断手指抬起时下拉刷新视图是否到位，到位的准则：视图全部显示出来*/
        if (flHeaderViewLayoutParams.topMargin >= 0) {
            // Example: a header margin of 30 with height 100 (list margin 130) animates by 30,
            // leaving the header at 0 and the list at 100; keepIntercepted stays true, so the list
            // is frozen until onDataRefreshed collapses the header.
            onActionUp(flHeaderViewLayoutParams.topMargin, true);
            //进行数据加载
            if (iRecyclerViewRefreshData != null) {
                // The refresh is requested at once, while the settle animation is still running.
                iRecyclerViewRefreshData.refreshData();
            }
        } else {
            /*手指滑动导致下拉刷新提示视图隐藏*/
            onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
        }
    }

    /**
     * Subtracts dy from both top margins over 200 ms, starting from their current values, so the
     * header and list move together and keep their gap.
     */
    private void onActionUp(final int dy, final boolean keepInterceptedAsync) {
        // A zero distance returns at once without touching keepIntercepted.
        if (dy == 0) {
            return;
        }
        /*先找到topMargin的原始值*/
        final int topMarginHeaderOrigin = flHeaderViewLayoutParams.topMargin;
        final int topMarginRecyclerViewOrigin = recyclerViewLayoutParams.topMargin;
        /*将当前下拉刷新视图显示位置归位隐藏*/
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                flHeaderViewLayoutParams.topMargin = (int) (topMarginHeaderOrigin - dy * animatedFraction);
                recyclerViewLayoutParams.topMargin = (int) (topMarginRecyclerViewOrigin - dy * animatedFraction);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        baseRecyclerView.requestLayout();
                    }
                });
                // Any frame before the end forces the intercept on; only the final frame may clear
                // it, and only when keepInterceptedAsync is false.
                if (animatedFraction < 1) {
                    keepIntercepted = true;
                } else if (!keepInterceptedAsync) {
                    keepIntercepted = false;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Returns true when the move was spent on the header so the list must not scroll, and false to
     * let RecyclerView handle it.
     */
    private boolean onDraggingLis(int newState, MotionEvent event) {
        //判断当前view是否到达recyclerview的最上部,是的话进行下拉更新相关处理
        int findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Acts only when item 0 is fully visible, that is, when the list is at its top.
        if (findFirstCompletelyVisibleItemPosition == 0) {
            // Crossing 5 dp starts the pull and zeroes dy, so the header moves from the trigger
            // point instead of jumping by the first 5 dp; it also freezes the cached header
            // measurements used by onMeasure.
            if (dy > Dp2px.dp2px(5, getContext()) && !isTriggered) {
                isHeaderViewMeasuredGot = true;
                isTriggered = true;
                dy = 0;
            }
            if (isTriggered) {
                // Margins follow the finger at two-thirds speed: dy 90 with a header height of 120
                // gives a list margin of 60 and a header margin of -60, and a negative dy clamps
                // to 0.
                int dRecyclerViewTopMargin = (int) (dy / 1.5f);
                if (dRecyclerViewTopMargin < 0) {
                    dRecyclerViewTopMargin = 0;
                }
                int dHeaderTopMargin = -rlHeaderViewMeasuredHeight + dRecyclerViewTopMargin;
                /*布局展示下拉刷新提示视图*/
                flHeaderViewLayoutParams.topMargin = dHeaderTopMargin;
                // A list margin of 0 means the header is hidden again, so the margin is cleared
                // and the move goes back to RecyclerView after its touch position is resynced.
                if (dRecyclerViewTopMargin == 0) {
                    recyclerViewLayoutParams.topMargin = dRecyclerViewTopMargin;
                    baseRecyclerView.requestLayout();
                    /*头部视图收回后，通过反射同步recyclerview记录的触摸位置，交还滑动处理*/
                    resetRecyclerViewFieldmLastTouchY(event);
                    return false;
                } else {
                    isResetNeeded = true;
                }
                recyclerViewLayoutParams.topMargin = dRecyclerViewTopMargin;
                baseRecyclerView.requestLayout();
                return true;
            }
        }
        return false;
    }

    /**
     * 通过反射将RecyclerView的mLastTouchY重置为当前触摸位置
     */
    private void resetRecyclerViewFieldmLastTouchY(MotionEvent event) {
        // Runs only once after a header drag, so that the next scroll delta RecyclerView computes
        // starts from the current finger position.
        if (isResetNeeded) {
            try {
                Field mLastTouchY = RecyclerView.class.getDeclaredField("mLastTouchY");
                mLastTouchY.setAccessible(true);
                // Rounds the view-relative Y by adding 0.5 before truncating; for example, 211.6
                // becomes 212.
                int y = (int) (event.getY() + 0.5f);
                mLastTouchY.set(baseRecyclerView, y);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The flag is cleared even if reflection fails, so a missing field costs only one
            // resync attempt per drag.
            isResetNeeded = false;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The casts rely on FrameLayout turning the plain ViewGroup.LayoutParams set in
        // initContentView into FrameLayout.LayoutParams when the views were added.
        if (!isHeaderViewMeasuredGot) {
            flHeaderViewLayoutParams = (FrameLayout.LayoutParams) mHeaderView.getLayoutParams();
            // Example: a measured height of 150 gives a top margin of -150, which places the
            // header entirely above the container.
            rlHeaderViewMeasuredHeight = mHeaderView.getMeasuredHeight();
            //将头部视图隐藏在顶部之上
            flHeaderViewLayoutParams.topMargin = -rlHeaderViewMeasuredHeight;
            mHeaderView.setLayoutParams(flHeaderViewLayoutParams);
            recyclerViewLayoutParams = (FrameLayout.LayoutParams) baseRecyclerView.getLayoutParams();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }

    public void setIRecyclerViewRefreshData(IRecyclerViewRefreshData iRecyclerViewRefreshData) {
        this.iRecyclerViewRefreshData = iRecyclerViewRefreshData;
    }

    @Override
    public void onDataRefreshed(BudsBillOutput data) {
        // After the duration_200 delay, the header, expected at top margin 0, slides up by its
        // full height and the final frame clears keepIntercepted; this runs even when data is
        // null, so a failed refresh still closes the header.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionUp(rlHeaderViewMeasuredHeight, false);
                }
            }, getContext().getResources().getInteger(R.integer.duration_200));
        }

        // Rows are replaced only when the whole chain down to getRows() is non-null.
        if (data == null || data.getData() == null || data.getData().getRows() == null) {
            return;
        }
        ArrayList<BudsBillOutput.DataBean.RowsBean> rows = (ArrayList<BudsBillOutput.DataBean.RowsBean>) data.getData().getRows();
        budsBillSpentAdapter.onDataRefreshed(rows);
    }

    @Override
    public void onLoadMoreDataResult(BudsBillOutput data) {
        // Missing data is passed to the adapter as null rather than ignored; when getData() is
        // present, its rows are passed on without a null check.
        if (data == null || data.getData() == null) {
            budsBillSpentAdapter.onLoadMoreDataResult(null);
            return;
        }

        ArrayList<BudsBillOutput.DataBean.RowsBean> rows = (ArrayList<BudsBillOutput.DataBean.RowsBean>) data.getData().getRows();
        budsBillSpentAdapter.onLoadMoreDataResult(rows);
    }

    @Override
    public void initData(BudsBillOutput data) {
        // Null or zero rows show the empty page instead of the content, and the content container
        // is not attached in that case.
        if (data == null || data.getData() == null || data.getData().getRows() == null || data.getData().getRows().size() == 0) {
            View mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, mSwitchLayout, false);
            initLayoutParams((LinearLayout) mEmptyView.findViewById(R.id.ll_dwl_empty));
            TextView mTvEmptyDesc = (TextView) mEmptyView.findViewById(R.id.tv_dwl_bill_empty_desc);
            mTvEmptyDesc.setText(getContext().getResources().getString(R.string.buds_bill_empty_str));
            mSwitchLayout.showEmptyView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        // The content container is attached only here, so the pull header and list appear only
        // after a non-empty load.
        mSwitchLayout.showContentView(mFLContentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ArrayList<BudsBillOutput.DataBean.RowsBean> rows = (ArrayList<BudsBillOutput.DataBean.RowsBean>) data.getData().getRows();
        budsBillSpentAdapter.setData(rows);
        // setData is followed by a full notifyDataSetChanged.
        budsBillSpentAdapter.notifyDataSetChanged();
    }

    /**
     * 调整位置
     */
    private void initLayoutParams(LinearLayout linearLayout) {
        if (linearLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // The -74 is applied as raw pixels, not converted from dp like the pull threshold.
            layoutParams.topMargin = -74;
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBadNetwork() {
        mSwitchLayout.showBadNetwork(1);
    }


    private void initView() {
    }
}
