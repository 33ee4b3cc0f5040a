/*
 * Shows a list of income bill rows behind a page-state switcher that starts on a loading view and
 * later shows the list, an empty view or a bad-network view. The list sits in a container under a
 * pull-to-refresh header, which onMeasure hides with a negative top margin. Touches on the
 * RecyclerView are tracked by raw Y. When the first item is fully visible and the finger has moved
 * down past 5dp, the header and list margins follow the drag. On release they animate either into
 * a refreshing position, which calls the refresh listener, or back to rest; onDataRefreshed later
 * animates the header away, while load-more requests from the adapter go to the outer listener and
 * their results come back to the adapter.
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
import com.elnenor.datingwalletlib.buds.adapter.BudsBillIncomeAdapter;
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
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncome;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.calculation_tool.Dp2px;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Receives data from outside: initData picks the first page state, onDataRefreshed and
 * onLoadMoreDataResult push later pages, and onBadNetwork shows the error state.
 */
public class FlowerBudsBillIncomeContentLayout extends FrameLayout implements IBadNetworkStateListener,IRecyclerViewDataChanged<BudsBillIncome>,IRecyclerViewInitData<BudsBillIncome> {
    private static final String TAG = "FlowerBudsBillIncomeCon";
    private BaseRecyclerView baseRecyclerView;
    private FrameLayout mFLContentContainer;
    private BudsBillIncomeAdapter budsBillIncomeAdapter;
    private PageStatesSwitchLayout mSwitchLayout;

    public FlowerBudsBillIncomeContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsBillIncomeContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The content container is built here but is attached only when initData finds rows, so the
     * loading view stays up until then.
     */
    public FlowerBudsBillIncomeContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwitchLayout = new PageStatesSwitchLayout(context);
        addView(mSwitchLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwitchLayout.showLoadingView();
        initContentView(context);
        this.mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * The header is added before the RecyclerView, so the list draws over it in the FrameLayout;
     * the header is kept out of sight only by the negative top margin set in onMeasure.
     */
    private void initContentView(Context context) {
        mFLContentContainer = new FrameLayout(context);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header, mFLContentContainer, false);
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
     * Starts the header's frame animation once while the view is built, so it is already running
     * whenever the header is pulled into view; a missing image view or drawable skips the start.
     */
    private void setAnimation() {
        RelativeLayout rl_headView_pull_to_refresh = (RelativeLayout) mHeaderView.findViewById(R.id.beauty_loading_bg_bill);
        WalletBg.setLoadingBgVisible(rl_headView_pull_to_refresh);
        ImageView imageView = (ImageView) mHeaderView.findViewById(R.id.iv_refreshing_drawable_animation);
        if (imageView != null) {
            WalletBg.setAnimationBg(imageView);
            AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
            if (anim != null) {
                anim.start();
            }
        }
    }

    private void setRecyclerViewSettings(Context context) {
        // These overrides only return the defaults, so the list scrolls like a plain vertical
        // LinearLayoutManager.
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
        budsBillIncomeAdapter = new BudsBillIncomeAdapter();
        baseRecyclerView.setAdapter(budsBillIncomeAdapter);
        // Starting with an empty list gives the adapter non-null data before initData supplies
        // real rows.
        ArrayList<BudsBillIncome.DataBean.RowsBean> list = new ArrayList<>();
        budsBillIncomeAdapter.setData(list);
        final BudsBillItemDecoration itemDecoration = new BudsBillItemDecoration();
        baseRecyclerView.addItemDecoration(itemDecoration);
        // The adapter asks for more rows through this callback; the request goes to the listener
        // set by setIRecyclerViewLoadMoreData and is dropped if none is set.
        budsBillIncomeAdapter.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                if (iRecyclerViewLoadMoreData != null) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        });
    }

    private void addListener() {
        // Kept for onDraggingLis, which needs the first completely visible position.
        layoutManager = (LinearLayoutManager) baseRecyclerView.getLayoutManager();
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                budsBillIncomeAdapter.onScrollStateChanged(recyclerView, newState);
                FlowerBudsBillIncomeContentLayout.this.newState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                budsBillIncomeAdapter.onScrolled(recyclerView, dx, dy);
            }
        });
        // Returning true consumes the event, so the RecyclerView does not scroll on its own; this
        // is how a pull in progress, or a margin animation while keepIntercepted is set, blocks
        // list scrolling.
        baseRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                budsBillIncomeAdapter.onTouch(v, event);
                if (keepIntercepted) {
                    return true;
                }
                return calculationDy(event);
            }
        });
        // Resets the drag baseline for each new gesture before the touch listener sees any of its
        // events.
        baseRecyclerView.setIRecyclerViewOnDispatchTouchEvent(new IRecyclerViewOnDispatchTouchEvent() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dy = 0;
                    rawY_down = event.getRawY();
                    isTriggered = false;
                }
            }
        });
        // Returning false leaves fling handling to the RecyclerView's default behavior.
        baseRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        budsBillIncomeAdapter.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int position) {

            }
        });
    }

    /**
     * Turns raw touch events into a pull distance and decides whether each one is consumed; down
     * is always consumed, so the RecyclerView's own handler does not see it.
     */
    private boolean calculationDy(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawY_move = event.getRawY();
                // dy adds the raw Y step since the previous event and is positive when the finger
                // moves down; rawY_down then becomes the new baseline. Example: down at 400, then
                // moves to 410 and 430, gives dy 30.
                dy += (rawY_move - rawY_down);
                rawY_down = rawY_move;
                return onDraggingLis(newState,event);
            case MotionEvent.ACTION_UP:
                // Up and cancel reach the final return false, so they are not consumed here.
                onActionUp();
                break;
            // CANCEL animates the header back without refreshing.
            case MotionEvent.ACTION_CANCEL:
                onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight,false);
                break;
        }
        return false;
    }

    /**
     * Example with a 150px header: if the header margin is 50, the code animates by 50, leaving
     * the header at 0 and the list at 150 just below it; touches stay intercepted and a refresh is
     * requested. If the margin is -40, it animates by -40 + 150 = 110, which is the list's margin,
     * so both return to rest.
     */
    private void onActionUp(){
        if (flHeaderViewLayoutParams.topMargin >= 0) {
            //显示刷新视图
            onActionUp(flHeaderViewLayoutParams.topMargin,true);
            if (iRecyclerViewRefreshData != null) {
                //去刷新数据
                iRecyclerViewRefreshData.refreshData();
            }
        } else {
            //回弹到初始状态
            onActionUp(flHeaderViewLayoutParams.topMargin + rlHeaderViewMeasuredHeight,false);
        }
    }

    /**
     * Moves both margins down by dy over 200 ms, starting from where they are when called; a dy of
     * 0 does nothing. Each frame sets the margins and posts a layout request to the main thread.
     * keepIntercepted stays true until the last frame and is then cleared, unless
     * keepInterceptedAsync is set. In that case touches on the list stay blocked until a later
     * call with false finishes, such as the one from onDataRefreshed.
     */
    private void onActionUp(final int dy,final boolean keepInterceptedAsync) {
        if (dy != 0) {
            final int topMarginHeaderOrigin = flHeaderViewLayoutParams.topMargin;
            final int topMarginRecyclerViewOrigin = recyclerViewLayoutParams.topMargin;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1).setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    flHeaderViewLayoutParams.topMargin = ((int) (topMarginHeaderOrigin - (dy * fraction)));
                    recyclerViewLayoutParams.topMargin = ((int) (topMarginRecyclerViewOrigin - (dy * fraction)));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseRecyclerView.requestLayout();
                        }
                    });
                    if (fraction < 1d) {
                        keepIntercepted = true;
                    } else {
                        if(!keepInterceptedAsync)
                            keepIntercepted = false;
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Acts only while the first item is fully visible. Margin is dy / 1.5, clamped at 0: dy 300
     * gives a list margin of 200 and, with a 150px header, a header margin of 50. At margin 0 the
     * finger is back where the pull began, so the RecyclerView's last touch Y is synced and the
     * event is left unconsumed to let the list scroll; otherwise the event is consumed and a sync
     * is flagged.
     */
    private boolean onDraggingLis(int newState,MotionEvent event){
        if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
            if(dy > Dp2px.dp2px(5.0F,getContext()) && !isTriggered) {
                // Stops onMeasure from re-reading the header height and resetting its margin while
                // the drag moves it; dy is zeroed so the header follows from the point where the
                // pull started.
                isHeaderViewMeasuredGot = true;
                isTriggered = true;
                dy = 0;
            }
            if(isTriggered){
                int topMargin_recyclerView = (int) (dy / 1.5F);
                if(topMargin_recyclerView < 0){
                    topMargin_recyclerView = 0;
                }
                flHeaderViewLayoutParams.topMargin = -rlHeaderViewMeasuredHeight + topMargin_recyclerView;
                recyclerViewLayoutParams.topMargin = topMargin_recyclerView;
                baseRecyclerView.requestLayout();
                if(topMargin_recyclerView == 0){
                    resetRecyclerViewFieldmLastTouchY(event);
                    return false;
                }else{
                    isResetNeeded = true;
                    return true;
                }
            }
        }
        return false;
    }

    // Syncs RecyclerView's private last touch position so scrolling resumes without a jump after the pull ends
    private void resetRecyclerViewFieldmLastTouchY(MotionEvent event){
        // Syncs only after a pull has consumed move events, and once per pull; the position is
        // rounded to the nearest pixel because the field is an int. Reflection failures are
        // printed and the flag is still cleared, so there is no retry.
        if(isResetNeeded){
            try {
                Field mLastTouchYField = RecyclerView.class.getDeclaredField("mLastTouchY");
                mLastTouchYField.setAccessible(true);
                int lastTouchY = (int) (event.getY() + 0.5f);
                mLastTouchYField.set(baseRecyclerView, lastTouchY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            isResetNeeded = false;
        }
    }

    /**
     * Linear manager of baseRecyclerView, set in addListener.
     */
    private LinearLayoutManager layoutManager;

    private int newState;

    /**
     * Layout params of the header and the list, obtained in onMeasure; drag and animation code
     * relies on them being set, so it needs a measure pass first.
     */
    private FrameLayout.LayoutParams flHeaderViewLayoutParams;
    private FrameLayout.LayoutParams recyclerViewLayoutParams;

    /**
     * Posts layout requests from animation frames; mHandler runs the delayed collapse after a
     * refresh. Both use the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Handler mHandler;
    /**
     * Downward pull distance in pixels since the last down, or since the pull started.
     */
    public float dy;
    /**
     * True once the current gesture has passed the 5dp threshold while the first item was fully
     * visible.
     */
    private boolean isTriggered;
    /**
     * Raw Y of the previous event, used as the baseline for the next move step.
     */
    private float rawY_down;
    private View mHeaderView;
    private boolean isHeaderViewMeasuredGot;
    /**
     * Header height read in onMeasure; the header's resting margin is this value negated.
     */
    private int rlHeaderViewMeasuredHeight;
    /**
     * While true, every touch on the list is consumed; it is set during margin animations and kept
     * after an animation into the refreshing position.
     */
    private boolean keepIntercepted;
    /**
     * Marks that a pull consumed move events, so RecyclerView's last touch Y must be synced when
     * the pull returns to zero.
     */
    private boolean isResetNeeded;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the first pull starts, each measure pass re-reads the header height and parks the
        // header above the top by that height; after that, the drag and animation code owns the
        // margins. The casts expect both children to hold FrameLayout params from their container.
        if(!isHeaderViewMeasuredGot){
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

    private void initView() {
    }

    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;
    private IRecyclerViewRefreshData iRecyclerViewRefreshData;

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }

    public void setIRecyclerViewRefreshData(IRecyclerViewRefreshData iRecyclerViewRefreshData) {
        this.iRecyclerViewRefreshData = iRecyclerViewRefreshData;
    }

    /**
     * After a delay set by the duration_200 resource, animates both margins up by the header
     * height, which takes a header at 0 and a list at that height back to rest and clears
     * keepIntercepted. The rows are cast to ArrayList, so the bean must hold one; when the data or
     * rows are null the adapter is not touched, but the collapse still runs.
     */
    @Override
    public void onDataRefreshed(BudsBillIncome datas) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionUp(rlHeaderViewMeasuredHeight,false);
                }
            }, getContext().getResources().getInteger(R.integer.duration_200));
        }
        if(datas != null && datas.getData() != null && datas.getData().getRows() != null) {
            ArrayList<BudsBillIncome.DataBean.RowsBean> data = (ArrayList<BudsBillIncome.DataBean.RowsBean>) datas.getData().getRows();
            budsBillIncomeAdapter.onDataRefreshed(data);
        }
    }

    @Override
    public void onLoadMoreDataResult(BudsBillIncome newData) {
        // Only the response and its data object are checked, so null rows are passed to the
        // adapter as null.
        if (newData != null && newData.getData() != null) {
            budsBillIncomeAdapter.onLoadMoreDataResult((ArrayList<BudsBillIncome.DataBean.RowsBean>) newData.getData().getRows());
        } else {
            budsBillIncomeAdapter.onLoadMoreDataResult(null);
        }
    }

    @Override
    public void initData(BudsBillIncome datas) {
        // Only a non-empty first page shows the list; null data, null rows or zero rows show the
        // empty view.
        if(datas != null && datas.getData() != null && datas.getData().getRows() != null && datas.getData().getRows().size() != 0) {
            mSwitchLayout.showContentView(mFLContentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ArrayList<BudsBillIncome.DataBean.RowsBean> data = (ArrayList<BudsBillIncome.DataBean.RowsBean>) datas.getData().getRows();
            budsBillIncomeAdapter.setData(data);
            budsBillIncomeAdapter.notifyDataSetChanged();
        }else{
            View emptyView = LayoutInflater.from(this.getContext()).inflate(R.layout.dwl_bill_empty_layout, mSwitchLayout, false);
            LinearLayout linearLayout = (LinearLayout) emptyView.findViewById(R.id.ll_dwl_empty);
            initLayoutParams(linearLayout);
            TextView tvDesc = (TextView) emptyView.findViewById(R.id.tv_dwl_bill_empty_desc);
            tvDesc.setText(this.getContext().getResources().getString(R.string.buds_bill_empty_str));
            mSwitchLayout.showEmptyView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Moves the empty view's content up by 74, given as raw pixels and not dp; a missing layout is
     * skipped.
     */
    private void initLayoutParams(LinearLayout linearLayout) {
        if (null != linearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            lp.topMargin = -74;
            linearLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onBadNetwork() {
        mSwitchLayout.showBadNetwork(1);
    }
}
