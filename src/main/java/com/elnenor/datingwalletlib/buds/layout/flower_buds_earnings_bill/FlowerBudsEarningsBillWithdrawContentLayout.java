/*
 * Shows an earnings bill list inside a page-state switcher that starts on a loading view and later
 * switches to an empty view, a bad-network view or a content container, depending on which
 * callback arrives. The content container stacks a pull-to-refresh header under a recycler view,
 * and the header starts hidden by a negative top margin equal to its measured height. Touch events
 * on the recycler add up the vertical drag. Once the first row is fully visible and the drag
 * passes 5 dp, the header and list are pushed down together. Releasing with the header fully shown
 * animates to a refreshing position and asks the refresh listener for data, and onDataRefreshed
 * later animates the header back out. Load-more requests from the adapter go to a separately set
 * listener.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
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
import com.elnenor.datingwalletlib.buds.adapter.BudsToRMBBillWithdrawAdapter;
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

/**
 * 花朵 RMB 账单 content layout
 */

public class FlowerBudsEarningsBillWithdrawContentLayout extends FrameLayout implements IBadNetworkStateListener, IRecyclerViewDataChanged<BudsEarningsBillList>, IRecyclerViewInitData<BudsEarningsBillList> {

    private static final String TAG = "FlowerBudsToRMBBillWith";
    private BaseRecyclerView baseRecyclerView;
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;

    private BudsToRMBBillWithdrawAdapter budsToRMBBillWithdrawAdapter;
    private IRecyclerViewRefreshData iRecyclerViewRefreshData;

    /**
     * When true, the recycler's touch listener consumes every event, so the list cannot scroll. It
     * is set while a margin animation runs, and after a release that started a refresh it stays
     * set until the hide animation in onDataRefreshed ends.
     */
    private boolean keepIntercepted;
    /**
     * Captured in onMeasure; its topMargin pushes the list down by the same amount the header is
     * revealed.
     */
    private FrameLayout.LayoutParams recyclerViewLayoutParams;

    private LinearLayoutManager layoutManager;

    /**
     * Set once a drag passes the 5 dp threshold while the first row is fully visible; cleared on
     * each press, so every gesture must cross the threshold again.
     */
    private boolean isTriggered;
    /**
     * Marks that the header was pulled down during this drag, so when it returns to zero the
     * recycler's stored last touch Y must be resynced.
     */
    private boolean isResetNeeded;

    /**
     * 根 content container
     */
    private FrameLayout mFLContentContainer;
    /**
     * 页面状态切换布局
     */
    private PageStatesSwitchLayout mSwitchLayout;


    public FlowerBudsEarningsBillWithdrawContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillWithdrawContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillWithdrawContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwitchLayout = new PageStatesSwitchLayout(getContext());
        addView(mSwitchLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        /*
         * 默认先展示 loading 页面，当数据获取到时，显示 contentView 或 emptyView
         */
        mSwitchLayout.showLoadingView();

        initContentView(context);


        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stays false until the first drag triggers. Until then every onMeasure pass re-reads the
     * header height and re-hides the header; after that, measures leave the margins alone so a
     * drag position is not reset.
     */
    private boolean isHeaderViewMeasuredGot;
    /**
     * headerView 的 layout params
     * 主要为了增加 topMargin 使其出现
     */
    private FrameLayout.LayoutParams flHeaderViewLayoutParams;
    /**
     * Header height from onMeasure; the header is fully hidden at a top margin of minus this value
     * and fully shown at zero.
     */
    private int rlHeaderViewMeasuredHeight;
    private View mHeaderView;

    /**
     * Used only to post requestLayout from animation frames; the delayed hide after a refresh goes
     * through mHandler instead.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void initContentView(Context context) {
        mFLContentContainer = new FrameLayout(context);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header, mFLContentContainer, false);
        // The header is added before the recycler so the list draws over it. The container turns
        // these params into FrameLayout.LayoutParams when the view is added, which the cast in
        // onMeasure depends on.
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFLContentContainer.addView(mHeaderView);
        setAnimation();

        baseRecyclerView = new BaseRecyclerView(getContext());
        baseRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFLContentContainer.addView(baseRecyclerView);

        initView();

        setRecyclerViewSettings(context);


        addListener();
    }

    /**
     * 设置下拉刷新头部的帧动画
     */
    private void setAnimation() {
        RelativeLayout rl = (RelativeLayout) mHeaderView.findViewById(R.id.beauty_loading_bg_bill);
        WalletBg.setLoadingBgVisible(rl);
        ImageView iv = (ImageView) mHeaderView.findViewById(R.id.iv_refreshing_drawable_animation);
        if (iv != null) {
            WalletBg.setAnimationBg(iv);
            // The frame animation is started once at construction rather than when a pull begins.
            final android.graphics.drawable.AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            if (drawable != null) {
                drawable.start();
            }
        }
    }

    private void setRecyclerViewSettings(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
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
        budsToRMBBillWithdrawAdapter = new BudsToRMBBillWithdrawAdapter(getContext());


        baseRecyclerView.setAdapter(budsToRMBBillWithdrawAdapter);
        // The adapter begins with an empty list so it can be attached before initData supplies
        // rows.
        mList = new ArrayList();
        budsToRMBBillWithdrawAdapter.setData(mList);


        baseRecyclerView.addItemDecoration(new BudsToRMBBillItemDecoration());

        // The outer load-more listener is looked up on each call, so it may be set after
        // construction and is skipped while null.
        budsToRMBBillWithdrawAdapter.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                if (iRecyclerViewLoadMoreData != null) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        });

    }

    private void addListener() {
        // Read back from the recycler because setRecyclerViewSettings keeps its manager in a local
        // variable.
        layoutManager = (LinearLayoutManager) baseRecyclerView.getLayoutManager();

        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                budsToRMBBillWithdrawAdapter.onScrollStateChanged(recyclerView, newState);
                FlowerBudsEarningsBillWithdrawContentLayout.this.newState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                budsToRMBBillWithdrawAdapter.onScrolled(recyclerView, dx, dy);
            }
        });
        baseRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                budsToRMBBillWithdrawAdapter.onTouch(view, motionevent);
                // The adapter sees every event first. After that, events are swallowed while
                // keepIntercepted is set; otherwise calculationDy decides whether the pull
                // consumes the event or the recycler scrolls normally.
                if (keepIntercepted) {
                    return true;
                } else {
                    return calculationDy(motionevent);
                }
            }
        });
        baseRecyclerView.setIRecyclerViewOnDispatchTouchEvent(new IRecyclerViewOnDispatchTouchEvent() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                // Resetting in this hook rather than in calculationDy clears the drag state on a
                // press even when keepIntercepted makes the touch listener skip calculationDy.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FlowerBudsEarningsBillWithdrawContentLayout.this.dy = 0;
                    rawY_down = event.getRawY();
                    isTriggered = false;
                }
            }
        });
        baseRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false leaves fling handling to the recycler's default behaviour.
                return false;
            }
        });


        budsToRMBBillWithdrawAdapter.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int position) {

            }
        });
    }

    private float rawY_down;
    /**
     * Finger travel in raw pixels since the press, positive downward; zeroed again when the
     * threshold trips so the header moves only by the distance past it.
     */
    public float dy;

    private int newState;


    /**
     * Raw screen Y is used because it is unaffected by the recycler itself shifting as its top
     * margin grows. Returns true to consume the event; ACTION_DOWN is always consumed, while UP
     * and CANCEL never are.
     */
    private boolean calculationDy(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawY_move = event.getRawY();
                dy += rawY_move - rawY_down;
                rawY_down = rawY_move;
                return onDraggingLis(newState, event);
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel slides the header back to hidden without refreshing. Margin plus height
                // is the distance back to minus height; for example, margin 20 with height 100
                // moves 120.
                onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
                break;
        }
        return false;
    }

    /**
     * 1. flHeaderViewLayoutParams.topMargin  >= 0  回到顶部位置并加载数据
     * 2. 否则将 headerView 回弹隐藏
     */
    private void onActionUp() {
        // A margin of zero or more means the header is fully shown. With header height 100 and a
        // 180 px drag, dt is 120, the header margin is 20 and the list margin is 120. Animating by
        // 20 leaves the header at 0 and the list at 100, just below it, and intercepting stays on
        // until the refresh result.
        if (flHeaderViewLayoutParams.topMargin >= 0) {
            onActionUp(flHeaderViewLayoutParams.topMargin, true);
            if (iRecyclerViewRefreshData != null) {
                iRecyclerViewRefreshData.refreshData();
            }
        } else {
            // Not pulled far enough: moving by margin plus height returns the header to minus
            // height and the list to zero, then releases interception.
            onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight, false);
        }
    }

    private void onActionUp(final int dt, final boolean keepInterceptedAsync) {
        // A zero distance starts no animation, so keepIntercepted keeps whatever value it had.
        if (dt != 0) {
            final int topMarginHeaderOrigin = flHeaderViewLayoutParams.topMargin;
            final int topMarginRecyclerViewOrigin = recyclerViewLayoutParams.topMargin;

            // Only the animated fraction, from 0 to 1 over 200 ms, is used. Both margins move from
            // their starting values by dt times that fraction, which keeps the header and list the
            // same distance apart.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F).setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ft_scale = animation.getAnimatedFraction();

                    flHeaderViewLayoutParams.topMargin = (int) (topMarginHeaderOrigin - dt * ft_scale);
                    recyclerViewLayoutParams.topMargin = (int) (topMarginRecyclerViewOrigin - dt * ft_scale);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseRecyclerView.requestLayout();
                        }
                    });
                    // Interception is held for the whole animation. At the end it is released only
                    // for hide animations, so the refreshing position keeps the list locked.
                    if (ft_scale < 1.0D) {
                        keepIntercepted = true;
                    } else {
                        if (!keepInterceptedAsync) {
                            keepIntercepted = false;
                        }
                    }
                }
            });

            valueAnimator.start();
        }
    }


    private boolean onDraggingLis(int newState, MotionEvent event) {
        // Pulling applies only while row 0 is completely visible, so a downward drag in the middle
        // of the list scrolls normally.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            // Crossing 5 dp arms the pull and resets dy. It also sets isHeaderViewMeasuredGot so
            // later measures stop re-hiding the header.
            if (dy > Dp2px.dp2px(5, getContext()) && !isTriggered) {
                isHeaderViewMeasuredGot = true;
                isTriggered = true;
                dy = 0;
            }
            if (isTriggered) {
                // The header moves at two thirds of the finger travel, and a negative total clamps
                // to zero. For example, header height 90 and dy 60 give dt 40, a header margin of
                // -50 and a list margin of 40.
                int dt = (int) (dy / 1.5f);
                if (dt < 0) {
                    dt = 0;
                }
                flHeaderViewLayoutParams.topMargin = -rlHeaderViewMeasuredHeight + dt;
                recyclerViewLayoutParams.topMargin = dt;
                baseRecyclerView.requestLayout();
                // At zero the pull is fully retracted, and the event goes back to the recycler so
                // the same gesture continues as a normal scroll. Otherwise the event is consumed
                // and the header follows the finger.
                if (dt == 0) {
                    resetRecyclerViewFieldmLastTouchY(event);
                    return false;
                } else {
                    isResetNeeded = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void resetRecyclerViewFieldmLastTouchY(MotionEvent event) {
        if (isResetNeeded) {
            try {
                // The recycler scrolls by the difference from its private last touch Y, which is
                // left stale while this layout consumes the moves. Setting it to the current Y,
                // rounded, avoids a jump when scrolling resumes.
                Field field = RecyclerView.class.getDeclaredField("mLastTouchY");
                field.setAccessible(true);
                int mLastTouchY = (int) (event.getY() + 0.5f);

                field.set(baseRecyclerView, mLastTouchY);
            } catch (NoSuchFieldException e) {

                // If the field is missing or inaccessible, the error is only printed and the flag
                // still clears.
                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }

            isResetNeeded = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isHeaderViewMeasuredGot) {
            // Header params are re-read and the header re-hidden on each measure until the first
            // pull triggers.
            flHeaderViewLayoutParams = (LayoutParams) mHeaderView.getLayoutParams();
            rlHeaderViewMeasuredHeight = mHeaderView.getMeasuredHeight();
            flHeaderViewLayoutParams.topMargin = -rlHeaderViewMeasuredHeight;
            mHeaderView.setLayoutParams(flHeaderViewLayoutParams);

            recyclerViewLayoutParams = (LayoutParams) baseRecyclerView.getLayoutParams();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }


    /**
     * 初始化布局
     */
    private void initView() {

    }


    @Override
    public void onDataRefreshed(BudsEarningsBillList toRMBBillWithdrawList) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the duration_200 resource delay, the header is hidden whatever the result,
                // moving both margins back by the header height from the refreshing position.
                onActionUp(rlHeaderViewMeasuredHeight, false);
            }
        }, getResources().getInteger(R.integer.duration_200));
        // Rows reach the adapter only when the whole chain is non-null; an empty list is still
        // passed on.
        if (toRMBBillWithdrawList != null && toRMBBillWithdrawList.getData() != null && toRMBBillWithdrawList.getData().getRows() != null) {
            budsToRMBBillWithdrawAdapter.onDataRefreshed((ArrayList) toRMBBillWithdrawList.getData().getRows());
        }
    }

    @Override
    public void onLoadMoreDataResult(BudsEarningsBillList toRMBBillWithdrawList) {
        // Null rows inside non-null data are forwarded as null, the same as a missing response.
        if (toRMBBillWithdrawList != null && toRMBBillWithdrawList.getData() != null) {
            budsToRMBBillWithdrawAdapter.onLoadMoreDataResult((ArrayList) toRMBBillWithdrawList.getData().getRows());
        } else {
            budsToRMBBillWithdrawAdapter.onLoadMoreDataResult(null);
        }
    }

    public void setIRecyclerViewRefreshData(IRecyclerViewRefreshData iRecyclerViewRefreshData) {
        this.iRecyclerViewRefreshData = iRecyclerViewRefreshData;
    }

    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> mList;
    private final Handler mHandler;


    @Override
    public void initData(BudsEarningsBillList toRMBBillWithdrawList) {
        // A null response, null data, null rows or zero rows all show the empty view; the content
        // container is attached only when at least one row exists.
        if (toRMBBillWithdrawList == null || toRMBBillWithdrawList.getData() == null || toRMBBillWithdrawList.getData().getRows() == null || toRMBBillWithdrawList.getData().getRows().size() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, mSwitchLayout, false);

            initLayoutParams((LinearLayout) view.findViewById(R.id.ll_dwl_empty));

            ((TextView) view.findViewById(R.id.tv_dwl_bill_empty_desc)).setText(R.string.buds_earning_bill_empty_str);
            mSwitchLayout.showEmptyView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            mSwitchLayout.showContentView(mFLContentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            budsToRMBBillWithdrawAdapter.setData((ArrayList) toRMBBillWithdrawList.getData().getRows());
            budsToRMBBillWithdrawAdapter.notifyDataSetChanged();
        }
    }

    private void initLayoutParams(LinearLayout ll_dwl_empty) {
        if (ll_dwl_empty != null) {
            LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) ll_dwl_empty.getLayoutParams();
            // This margin value is in pixels, not dp.
            fl.topMargin = -42;

            ll_dwl_empty.setLayoutParams(fl);
        }
    }

    @Override
    public void onBadNetwork() {
        mSwitchLayout.showBadNetwork(0);
    }
}
