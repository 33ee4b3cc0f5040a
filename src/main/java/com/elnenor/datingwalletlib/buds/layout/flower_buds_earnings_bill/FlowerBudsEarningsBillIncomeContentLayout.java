/*
 * A pull-to-refresh list of income bill rows, wrapped in a page-state switcher that starts on its
 * loading view and moves to an empty, content or bad-network view as data arrives. The content
 * view is a container holding a header and a BaseRecyclerView. When the list is at its first item
 * and the finger drags down, the header and list are pushed down by changing their top margins.
 * Releasing far enough requests a refresh and keeps the header showing until onDataRefreshed hides
 * it. Load-more and refresh requests are passed on to the listeners set through the two setters.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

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
import com.elnenor.datingwalletlib.buds.adapter.BudsLeafBillIncomeAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.interfaces.IBadNetworkStateListener;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewDataChanged;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewInitData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewLoadMoreData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewOnDispatchTouchEvent;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewRefreshData;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.calculation_tool.Dp2px;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlowerBudsEarningsBillIncomeContentLayout extends FrameLayout implements IBadNetworkStateListener, IRecyclerViewDataChanged<BudsEarningsBillList>, IRecyclerViewInitData<BudsEarningsBillList> {
    private static final String TAG = "FlowerBudsToRMBBillInco";
    private BaseRecyclerView baseRecyclerView;
    /**
     * Main-looper handler used only to post requestLayout calls from the margin animation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayoutManager layoutManager;
    private View mHeaderView;
    /**
     * Layout params of the header, read in onMeasure. Their topMargin equals minus the header
     * height while the header is hidden and reaches 0 or more once the header is fully pulled into
     * view.
     */
    private FrameLayout.LayoutParams flHeaderViewLayoutParams;
    private FrameLayout.LayoutParams recyclerViewLayoutParams;
    /**
     * Header height captured in onMeasure. Hiding, revealing and release distances are all
     * measured against it.
     */
    private int rlHeaderViewMeasuredHeight;

    /**
     * 当前 RecyclerView 是否临时滑动到了第一个位置 当前滑动状态
     */
    private boolean isTriggered = false;
    /**
     * Finger travel in pixels since the last ACTION_DOWN, positive when dragging down. It is reset
     * to 0 at the moment the pull triggers, so the header starts moving from zero.
     */
    public float dy;
    private float rawY_down;
    /**
     * 临时滑动之后还原
     */
    private boolean isResetNeeded;
    /**
     * While true, the touch listener consumes every event so the list cannot scroll. It is set
     * during each margin animation, and stays set after a release that started a refresh.
     */
    private boolean keepIntercepted;
    private BudsLeafBillIncomeAdapter budsToRMBBillIncomeAdapter;
    /**
     * Once true, onMeasure stops re-reading the header params and stops forcing the header back to
     * hidden. It is set when the first pull triggers.
     */
    private boolean isHeaderViewMeasuredGot;
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> mList;
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;
    private IRecyclerViewRefreshData iRecyclerViewRefreshData;
    /**
     * Second main-looper handler, used to delay hiding the header after a refresh result.
     */
    private Handler mHandler;
    private int newState;
    /**
     * Field initializers run after the super constructor, so getContext is already valid here.
     */
    private PageStatesSwitchLayout mSwitchLayout = new PageStatesSwitchLayout(getContext());
    private FrameLayout mFLContentContainer;

    public FlowerBudsEarningsBillIncomeContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillIncomeContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The switcher is added first and shows loading. The list content is built but not attached
     * until initData shows it.
     */
    public FlowerBudsEarningsBillIncomeContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mSwitchLayout, layoutParams);
        mSwitchLayout.showLoadingView();
        initContentView(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载布局
     * @param context
     */
    private void initContentView(Context context) {
        // This container is not added to the view tree here; initData hands it to the switcher as
        // the content view.
        mFLContentContainer = new FrameLayout(context);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header, mFLContentContainer, false);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFLContentContainer.addView(mHeaderView);
        // Must run after the header is inflated, since it looks up the header's loading background
        // and animation image.
        setAnimation();
        baseRecyclerView = new BaseRecyclerView(getContext());
        baseRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFLContentContainer.addView(baseRecyclerView);
        initView();
        setRecyclerViewSettings(context);
        addListener();
    }

    /**
     * Shows the header's loading background and starts its frame animation, if the image exists
     * and holds an AnimationDrawable, so the animation is already running whenever the header is
     * pulled into view.
     */
    private void setAnimation() {
        RelativeLayout rlBeautyLoadingBg = (RelativeLayout) mHeaderView.findViewById(R.id.beauty_loading_bg_bill);
        WalletBg.setLoadingBgVisible(rlBeautyLoadingBg);

        ImageView refreshingDrawableAnimationIv = (ImageView) mHeaderView.findViewById(R.id.iv_refreshing_drawable_animation);
        if (null != refreshingDrawableAnimationIv) {
            WalletBg.setAnimationBg(refreshingDrawableAnimationIv);
            AnimationDrawable runAnimalDrawable = (AnimationDrawable) refreshingDrawableAnimationIv.getDrawable();
            if (null != runAnimalDrawable) {
                runAnimalDrawable.start();
            }
        }
    }

    private void setRecyclerViewSettings(Context context) {
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }
        };
        baseRecyclerView.setLayoutManager(layoutManager);
        budsToRMBBillIncomeAdapter = new BudsLeafBillIncomeAdapter(getContext());
        baseRecyclerView.setAdapter(budsToRMBBillIncomeAdapter);
        mList = new ArrayList<>();
        budsToRMBBillIncomeAdapter.setData(mList);
        BudsToRMBBillItemDecoration budsToRMBBillItemDecoration = new BudsToRMBBillItemDecoration();
        baseRecyclerView.addItemDecoration(budsToRMBBillItemDecoration);

        // The adapter's load-more request goes to whatever listener is set through
        // setIRecyclerViewLoadMoreData at the time it fires; with none set, it is ignored.
        budsToRMBBillIncomeAdapter.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                if (null != iRecyclerViewLoadMoreData) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        });
    }

    private void initView() {
    }

    /**
     * Wires scroll, touch, dispatch and fling hooks on the list and forwards scroll and touch
     * events to the adapter.
     */
    private void addListener() {
        layoutManager = (LinearLayoutManager) baseRecyclerView.getLayoutManager();
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                budsToRMBBillIncomeAdapter.onScrollStateChanged(recyclerView, newState);
                FlowerBudsEarningsBillIncomeContentLayout.this.newState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                budsToRMBBillIncomeAdapter.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter sees every touch first. While keepIntercepted is set the event is reported
        // as handled; otherwise calculationDy decides.
        baseRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                budsToRMBBillIncomeAdapter.onTouch(v, event);
                if (keepIntercepted) {
                    return true;
                }
                return calculationDy(event);
            }
        });
        // Runs on the list's dispatch, so each new gesture resets the drag distance, its start
        // point and the trigger flag before the touch listener sees any move.
        baseRecyclerView.setIRecyclerViewOnDispatchTouchEvent(new IRecyclerViewOnDispatchTouchEvent() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dy = 0;
                    rawY_down = event.getRawY();
                    isTriggered = false;
                }
            }
        });

        // Returning false lets RecyclerView carry out its normal fling.
        baseRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });

        budsToRMBBillIncomeAdapter.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int clickedPosition) {
            }
        });
    }

    /**
     * Returns whether the event was handled by the pull logic. Down always returns true, a move
     * returns what onDraggingLis decides, and up and cancel return false after starting the
     * release animation.
     */
    private boolean calculationDy(MotionEvent event) {
        boolean rs = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rs = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // dy adds the change since the previous event, not since the down. For example,
                // raw Y values 100, 130 and 160 give dy of 30 and then 60.
                dy += rawY - rawY_down;
                rawY_down = rawY;
                rs = onDraggingLis(newState, event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes; it animates the header back to hidden, the
                // same as a short release.
                onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
                break;
        }
        return rs;
    }

    /**
     * 手指抬起之后，刷新 header view
     */
    private void onActionUp() {
        // A topMargin of 0 or more means the header is fully visible. In that case the view slides
        // so the header sits at exactly 0, stays intercepted and asks for a refresh; otherwise
        // both views slide back to the hidden position.
        if (flHeaderViewLayoutParams.topMargin >= 0) {
            onActionUp(flHeaderViewLayoutParams.topMargin, true);
            if (null != iRecyclerViewRefreshData) {
                iRecyclerViewRefreshData.refreshData();
            }
        } else {
            onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
        }
    }

    /**
     * 手指抬起之后，刷新 header view
     *
     * @param d                       刷新需要向上滑动的距离
     * @param keepInterceptedWhenDone 当 ValueAnimator 滑动完成之后，keepIntercepted = keepInterceptedWhenDone.
     */
    private void onActionUp(int d, final boolean keepInterceptedWhenDone) {
        // Moves both the header and the list up by d pixels over the duration_200 resource, by
        // changing their top margins. With h = 120: dragging to margin 140 puts the header at 20
        // and the list at 140; releasing calls this with d = 20, giving header 0 and list 120;
        // onDataRefreshed later calls it with d = 120, giving header -120 and list 0. When d is 0
        // nothing animates and keepIntercepted is left unchanged.
        if (d != 0) {
            final int topMarginHeaderOrigin = flHeaderViewLayoutParams.topMargin;
            final int topMarginRecyclerViewOrigin = recyclerViewLayoutParams.topMargin;
            // Only the animated fraction, from 0 to 1, is used; the animated value itself is
            // ignored.
            ValueAnimator va = ValueAnimator.ofFloat(1.0f).setDuration(getResources().getInteger(R.integer.duration_200));
            final int finalD = d;
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = animation.getAnimatedFraction();
                    // Start margins are captured once before the animation runs, so each frame
                    // sets an absolute position rather than adding to the last one.
                    flHeaderViewLayoutParams.topMargin = (int) (topMarginHeaderOrigin - animatedFraction * finalD);
                    recyclerViewLayoutParams.topMargin = (int) (topMarginRecyclerViewOrigin - animatedFraction * finalD);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseRecyclerView.requestLayout();
                        }
                    });
                    // Touches are blocked while the animation runs. On the final frame they are
                    // unblocked unless keepInterceptedWhenDone asks to stay blocked until the
                    // refresh finishes.
                    if (animatedFraction < 1d) {
                        keepIntercepted = true;
                    } else if (!keepInterceptedWhenDone) {
                        keepIntercepted = false;
                    }
                }
            });
            va.start();
        }
    }

    /**
     * Returns true when the move was used to shift the header, so the list does not also scroll.
     * This only applies while the first item is completely visible.
     */
    private boolean onDraggingLis(int newState, MotionEvent event) {
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        boolean rs = false;
        //当 RecyclerView 滑动到第一个位置的时候，才能允许操作 RecyclerView 的 Y 轴坐标
        if (firstCompletelyVisibleItemPosition == 0) {//第一个 Item 完全显示
            // A 5dp downward pull arms the drag once per gesture. Resetting dy here makes the
            // margin start at 0 instead of jumping by the threshold.
            if (dy > Dp2px.dp2px(5, getContext()) && !isTriggered) {
                isHeaderViewMeasuredGot = true;
                isTriggered = true;
                dy = 0;
            }
            if (isTriggered) {
                // The margin follows the finger at two thirds of its speed. For example, dy = 210
                // gives marginTop 140; with a 120 px header, that puts the header's top margin at
                // 20 and the list's at 140.
                int marginTop = (int) (dy / 1.5f);
                if (marginTop < 0) {
                    marginTop = 0;
                }
                flHeaderViewLayoutParams.topMargin = -rlHeaderViewMeasuredHeight + marginTop;
                recyclerViewLayoutParams.topMargin = marginTop;
                baseRecyclerView.requestLayout();
                // When the pull is pushed back up to 0, the move is left to the list to scroll.
                // Its remembered touch position is updated first so its scrolling picks up from
                // the current point.
                if (marginTop == 0) {
                    resetRecyclerViewFieldmLastTouchY(event);
                } else {
                    isResetNeeded = true;
                    rs = true;
                }
            }
        }
        return rs;
    }

    /**
     * 临时滑动之后用于还原 RecyclerView 成员变量 mLastTouchY 的方法。
     *
     * @param event
     */
    private void resetRecyclerViewFieldmLastTouchY(MotionEvent event) {
        // Only acts after a move that shifted the header. It writes the current touch Y into
        // RecyclerView's private mLastTouchY, the previous position that RecyclerView scrolls
        // from. If reflection fails, the stack trace is printed and the list keeps its old value.
        if (isResetNeeded) {
            int mLastTouchY;
            try {
                Field mLastTouchYField = RecyclerView.class.getDeclaredField("mLastTouchY");
                mLastTouchYField.setAccessible(true);
                // Adding 0.5 before the int cast rounds a non-negative Y to the nearest pixel, as
                // in 10.6 to 11.
                mLastTouchY = (int) (event.getY() + 0.5f);
                mLastTouchYField.set(baseRecyclerView, mLastTouchY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Cleared in every case, so the field is written once per return to margin 0.
        isResetNeeded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a pull triggers, each measure re-reads the header height and forces the header up
        // by its full height so it stays hidden above the list. The list's params object is kept
        // so the drag and the animations can change its margin directly.
        if (!isHeaderViewMeasuredGot) {
            flHeaderViewLayoutParams = (FrameLayout.LayoutParams) mHeaderView.getLayoutParams();
            rlHeaderViewMeasuredHeight = mHeaderView.getMeasuredHeight();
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


    /**
     * 使用此 View 的数据刷新之后的回调结果
     *
     * @param billList
     */
    @Override
    public void onDataRefreshed(BudsEarningsBillList billList) {
        // The header slides away one duration_200 after the result arrives, moving both views up
        // by the full header height and ending the interception kept since the release. This
        // happens even when the result is null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onActionUp(rlHeaderViewMeasuredHeight, false);
            }
        }, getResources().getInteger(R.integer.duration_200));
        // The adapter is only given new rows when every level down to the rows is present;
        // otherwise the current list stays.
        if (null != billList && billList.getData() != null && billList.getData().getRows() != null) {
            budsToRMBBillIncomeAdapter.onDataRefreshed((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) billList.getData().getRows());
        }
    }

    /**
     * 此 View 的数据加载更多之后的回调结果
     *
     * @param billList
     */
    @Override
    public void onLoadMoreDataResult(BudsEarningsBillList billList) {
        // A null result or null data reaches the adapter as null; a present data object passes its
        // rows as they are, which may themselves be null.
        if (billList != null && billList.getData() != null) {
            budsToRMBBillIncomeAdapter.onLoadMoreDataResult((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) billList.getData().getRows());
        } else {
            budsToRMBBillIncomeAdapter.onLoadMoreDataResult(null);
        }
    }

    /**
     * @param billList 此 View 初始化数据
     */
    @Override
    public void initData(BudsEarningsBillList billList) {
        // Null, missing or zero rows switch to an empty view that says there are no bill entries.
        // Otherwise the list container becomes the content and the adapter takes the rows directly
        // before a full redraw.
        if (billList == null || billList.getData() == null || billList.getData().getRows() == null || billList.getData().getRows().size() == 0) {
            View llEmpty = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, mSwitchLayout, false);
            initLayoutParams((LinearLayout) llEmpty.findViewById(R.id.ll_dwl_empty));
            ((TextView) llEmpty.findViewById(R.id.tv_dwl_bill_empty_desc)).setText(R.string.buds_earning_bill_empty_str);
            mSwitchLayout.showEmptyView(llEmpty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mSwitchLayout.showContentView(mFLContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            budsToRMBBillIncomeAdapter.setData((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) billList.getData().getRows());
            budsToRMBBillIncomeAdapter.notifyDataSetChanged();
        }
    }

    private void initLayoutParams(LinearLayout llEmpty) {
        if (null != llEmpty) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llEmpty.getLayoutParams();
            layoutParams.topMargin = -42;
            llEmpty.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBadNetwork() {
        mSwitchLayout.showBadNetwork(0);
    }
}
