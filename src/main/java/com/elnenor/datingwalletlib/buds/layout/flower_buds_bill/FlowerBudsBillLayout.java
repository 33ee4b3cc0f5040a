/*
 * Builds a two-page bill screen: an inflated toolbar, a tab strip, and a ViewPager whose pages are
 * an income list and a spent list. The constructor wires things in a fixed order: it creates and
 * collects both page views, looks up the toolbar views, attaches listeners, then sets the pager
 * adapter and requests the first page of each list. Each list page calls back into this class to
 * refresh or load more. Those calls build a signed JSON body (timestamp, page, size, userId), post
 * it asynchronously and pass a successful response back to the matching page. The two page
 * counters are the only state shared between a request and its callback.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillViewPagerAdapter;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.customview.BudsBillTabView;
import com.elnenor.datingwalletlib.buds.customview.FixedSpeedScroller;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IIntentPoster;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewLoadMoreData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewRefreshData;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncome;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncomeReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.fastjson.JSONUtil;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Acts as the click listener for the toolbar back button and both tab labels, and as an
 * IIntentPoster so a host can pass in its launch intent.
 */
public class FlowerBudsBillLayout extends LinearLayout implements View.OnClickListener, IIntentPoster {
    private static final String TAG = "FlowerBudsBillLayout";
    private WalletToolbar walletToolbar;

    private TextView tvBillIncome;
    private TextView tvBillSpent;

    /**
     * Set from outside and told the id of every view that onClick handles, after any page switch
     * has been started.
     */
    private IViewOnClickListener mIViewOnClickListener;

    private ViewPager viewPager;
    private BudsBillTabView mTabView;

    /**
     * Ordered list of pages given to the adapter. The call order in initContentView puts income at
     * index 0 and spent at index 1, which matches the indexes used in onClick and the positions
     * reported to the tab strip.
     */
    private ArrayList<ViewGroup> pagesStack;
    private FlowerBudsBillIncomeContentLayout budsBillIncomeContentLayout;
    private FlowerBudsBillSpentContentLayout budsBillSpentContentLayout;

    /**
     * Page counters are 1-based. Init and refresh reset them to 1. Load-more advances its counter
     * before sending and steps it back when the request fails.
     */
    private final long PAGE_SIZE = 10;
    private long mPage_income = 1;
    private long mPage_output = 1;

    /**
     * Read once in initListener and used in onPageScrolled to turn the pixel scroll offset into a
     * fraction of the display width.
     */
    private DisplayMetrics displayMetrics;

    public FlowerBudsBillLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // With this view as root, the toolbar layout becomes the first child, so the vertical
        // orientation places it above the tab strip and the pager. initView looks up views inside
        // it, so this must run before initContentView.
        inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);

        mTabView = new BudsBillTabView(context);
        // The tab strip is full width and only as tall as its content. The pager below it takes
        // the rest of the space.
        addView(mTabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(getContext());
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs last because it needs the toolbar views, the tab strip and the pager created above.
        initContentView();
    }

    private void initContentView() {
        // The list must exist before the two add methods append to it.
        pagesStack = new ArrayList<>();

        // The income page is added first so that it becomes pager index 0, and spent becomes index
        // 1.
        addBudsIncomeContentLayout();
        addBudsSpentContentLayout();

        // initListener attaches to views that initView finds. initData comes last because it gives
        // the adapter the pages filled in above and may start requests whose results go to those
        // pages.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("花蕾账单");

        tvBillIncome = (TextView) findViewById(R.id.tv_buds_bill_income_tab);
        // The spent tab uses the id tv_buds_to, which onClick maps to pager index 1.
        tvBillSpent = (TextView) findViewById(R.id.tv_buds_to);
    }

    private void initListener() {
        walletToolbar.setBackImageClick(this);
        tvBillIncome.setOnClickListener(this);
        tvBillSpent.setOnClickListener(this);
        displayMetrics = getResources().getDisplayMetrics();
        // Keeps the tab strip in step with the pager. Scroll progress drives its indicator, and
        // selection tells it which tab is current.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.i(TAG, "onPageScrolled: position = " + position);
                Logger.i(TAG, "onPageScrolled: mPositionOffset = " + positionOffset);
                Logger.i(TAG, "onPageScrolled: postionOffsetPixels = " + positionOffsetPixels);

                float fraction = 1.0f;
                // Shifting by 0.1 makes the two checks below match only when the raw offset was
                // exactly 0, which is the page at rest. For example, 0f + 0.1f equals 0.1f, but
                // any real drag offset gives a different sum.
                positionOffset = positionOffset + 0.1f;
                try {
                    // At rest, page 0 maps to fraction 0 and page 1 maps to fraction 1.
                    if (position == 0 && positionOffset == 0.1f) {
                        fraction = 0f;
                    } else if (position == 1 && positionOffset == 0.1f) {
                        fraction = 1f;
                    } else {
                        // Mid-swipe, the fraction is the scrolled pixels over the display width.
                        // For example, 540 px on a 1080 px wide display gives 0.5.
                        fraction = positionOffsetPixels * 1.0f / (displayMetrics.widthPixels * 1.0f);
                    }
                    // Any exception from the tab strip is caught and printed so that it does not
                    // escape the scroll callback.
                    mTabView.evaluate(fraction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Covers both swipes and tab taps, because setCurrentItem in onClick also leads
                // here.
                mTabView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        BudsBillViewPagerAdapter adapter = new BudsBillViewPagerAdapter();
        adapter.setDataPages(pagesStack);
        viewPager.setAdapter(adapter);
        // Runs after the adapter is set, so the pager's slower page animation applies from the
        // first tab tap.
        setViewPagerPageDuration();

        // When online, both lists are requested, spent first. The calls are asynchronous, so their
        // responses can arrive in either order. When offline, no request is sent and each page is
        // told about the bad network instead.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            initDataBillSpent();
            initDataBillIncome();
            return;
        }
        if (budsBillIncomeContentLayout != null) {
            budsBillIncomeContentLayout.onBadNetwork();
        }
        if (budsBillSpentContentLayout != null) {
            budsBillSpentContentLayout.onBadNetwork();
        }
    }

    /**
     * Uses reflection to replace the pager's private mScroller field with a FixedSpeedScroller
     * that uses a linear interpolator and a 300 ms duration, so page changes animate at a fixed
     * speed. If the field cannot be found or set, the exception is printed and the pager keeps its
     * own scroller.
     */
    private void setViewPagerPageDuration() {
        try {
            // 获取 mScroller 属性
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            scroller.setmDuration(300);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the income list to page 1 and requests it again, then passes success to
     * onDataRefreshed. A failure only shows a toast, and the counter stays at 1.
     */
    private void refreshDataBillIncome() {
        mPage_income = 1;
        // The sign covers exactly these four values. The same timestamp string goes into both
        // the signed map and the request body. Any change to a body field must be made in the map
        // too, or the sign no longer matches what is sent.
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_income));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq income = new BudsBillIncomeReq();
        income.setTimestamp(timestamp);
        income.setPage(mPage_income);
        income.setSize(PAGE_SIZE);
        income.setUserId(BudsPageParameters.userId);
        income.setSign(sign);
        // This serialized object is the request body. Its field values must match the map the sign
        // was computed from.
        String incomeJson = JSONUtil.toJSONString(income);
        Logger.i(TAG, "initDataBillIncome  1: reqJson = " + incomeJson);
        Logger.i(TAG, "initDataBillIncome   1: api  = " + WalletHttpConstant.DW_BUDS_BILL_INCOME);
        try {
            // If postAsyncJson itself throws an IOException, the error is only printed. No toast
            // is shown and the counter is not touched.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_INCOME, incomeJson, new OkHttpUICallback.ResultCallback<BudsBillIncome>() {
                @Override
                public void onSuccess(BudsBillIncome budsBillIncome) {
                    // If the response is null or not successful, nothing happens on screen. No
                    // toast is shown, and the list keeps what it had.
                    if (budsBillIncome != null && budsBillIncome.isSuccess() && budsBillIncomeContentLayout != null) {
                        budsBillIncomeContentLayout.onDataRefreshed(budsBillIncome);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same page-1 request as refresh but passes success to initData instead of
     * onDataRefreshed. initData calls it once, and only when the network is available.
     */
    private void initDataBillIncome() {
        mPage_income = 1;
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_income));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq income = new BudsBillIncomeReq();
        income.setTimestamp(timestamp);
        income.setPage(mPage_income);
        income.setSize(PAGE_SIZE);
        income.setUserId(BudsPageParameters.userId);
        income.setSign(sign);
        String incomeJson = JSONUtil.toJSONString(income);
        Logger.i(TAG, "initDataBillIncome: reqJson = " + incomeJson);
        Logger.i(TAG, "initDataBillIncome: api  = " + WalletHttpConstant.DW_BUDS_BILL_INCOME);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_INCOME, incomeJson, new OkHttpUICallback.ResultCallback<BudsBillIncome>() {
                @Override
                public void onSuccess(BudsBillIncome budsBillIncome) {
                    if (budsBillIncome != null && budsBillIncome.isSuccess() && budsBillIncomeContentLayout != null) {
                        budsBillIncomeContentLayout.initData(budsBillIncome);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the counter before building the request, so the first load-more after init asks for
     * page 2. The requested page is captured so that the callbacks roll back only when nothing
     * else has moved the counter since. For example, if a refresh resets it to 1 while page 2 is
     * still in flight, a late failure sees 1 and 2 differ and leaves 1 in place.
     */
    private void loadMoreDataBillIncome() {
        mPage_income = mPage_income + 1;
        final long requestedPage_income = mPage_income;
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_income));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq loadMore = new BudsBillIncomeReq();
        loadMore.setTimestamp(timestamp);
        loadMore.setPage(mPage_income);
        loadMore.setSize(PAGE_SIZE);
        loadMore.setUserId(BudsPageParameters.userId);
        loadMore.setSign(sign);
        String loadMoreJson = JSONUtil.toJSONString(loadMore);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_INCOME, loadMoreJson, new OkHttpUICallback.ResultCallback<BudsBillIncome>() {
                @Override
                public void onSuccess(BudsBillIncome budsBillIncome) {
                    if (budsBillIncome != null && budsBillIncome.isSuccess() && budsBillIncomeContentLayout != null) {
                        budsBillIncomeContentLayout.onLoadMoreDataResult(budsBillIncome);
                    } else if (mPage_income == requestedPage_income) {
                        mPage_income = mPage_income - 1;
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // A network error rolls back in the same way as an unsuccessful response, and
                    // a toast is also shown.
                    if (mPage_income == requestedPage_income) {
                        mPage_income = mPage_income - 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors refreshDataBillIncome but uses mPage_output, the DW_BUDS_BILL_OUTPUT endpoint and a
     * BudsBillOutput response. The request body class is shared with the income calls, with the
     * same four signed fields plus the sign.
     */
    private void refreshDataBillSpent() {
        mPage_output = 1;
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_output));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq income = new BudsBillIncomeReq();
        income.setTimestamp(timestamp);
        income.setPage(mPage_output);
        income.setSize(PAGE_SIZE);
        income.setUserId(BudsPageParameters.userId);
        income.setSign(sign);
        String incomeJson = JSONUtil.toJSONString(income);
        Logger.i(TAG, "initDataBillIncome: reqJson = " + incomeJson);
        Logger.i(TAG, "initDataBillIncome: api  = " + WalletHttpConstant.DW_BUDS_BILL_OUTPUT);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_OUTPUT, incomeJson, new OkHttpUICallback.ResultCallback<BudsBillOutput>() {
                @Override
                public void onSuccess(BudsBillOutput budsBillOutput) {
                    if (budsBillOutput != null && budsBillOutput.isSuccess() && budsBillSpentContentLayout != null) {
                        budsBillSpentContentLayout.onDataRefreshed(budsBillOutput);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Page-1 request for the spent list. Success goes to the spent page's initData, and failure
     * only shows a toast.
     */
    private void initDataBillSpent() {
        mPage_output = 1;
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_output));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq income = new BudsBillIncomeReq();
        income.setTimestamp(timestamp);
        income.setPage(mPage_output);
        income.setSize(PAGE_SIZE);
        income.setUserId(BudsPageParameters.userId);
        income.setSign(sign);
        String incomeJson = JSONUtil.toJSONString(income);
        Logger.i(TAG, "initDataBillSpent: reqJson = " + incomeJson);
        Logger.i(TAG, "initDataBillSpent: api  = " + WalletHttpConstant.DW_BUDS_BILL_OUTPUT);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_OUTPUT, incomeJson, new OkHttpUICallback.ResultCallback<BudsBillOutput>() {
                @Override
                public void onSuccess(BudsBillOutput budsBillOutput) {
                    if (budsBillOutput != null && budsBillOutput.isSuccess() && budsBillSpentContentLayout != null) {
                        budsBillSpentContentLayout.initData(budsBillOutput);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same advance-then-roll-back paging as the income load-more, applied to mPage_output. The two
     * counters are separate, so paging one list never shifts the other.
     */
    private void loadMoreDataBillSpent() {
        mPage_output = mPage_output + 1;
        final long requestedPage_output = mPage_output;
        HashMap<String, String> objects = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        objects.put("timestamp", timestamp);
        objects.put("page", String.valueOf(mPage_output));
        objects.put("size", String.valueOf(PAGE_SIZE));
        objects.put("userId", BudsPageParameters.userId);
        String sign = UrlEncryption.getWalletAndCouponSign(objects);

        BudsBillIncomeReq loadMore = new BudsBillIncomeReq();
        loadMore.setTimestamp(timestamp);
        loadMore.setPage(mPage_output);
        loadMore.setSize(PAGE_SIZE);
        loadMore.setUserId(BudsPageParameters.userId);
        loadMore.setSign(sign);
        String loadMoreJson = JSONUtil.toJSONString(loadMore);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.DW_BUDS_BILL_OUTPUT, loadMoreJson, new OkHttpUICallback.ResultCallback<BudsBillOutput>() {
                @Override
                public void onSuccess(BudsBillOutput budsBillOutput) {
                    if (budsBillOutput != null && budsBillOutput.isSuccess() && budsBillSpentContentLayout != null) {
                        budsBillSpentContentLayout.onLoadMoreDataResult(budsBillOutput);
                    } else if (mPage_output == requestedPage_output) {
                        mPage_output = mPage_output - 1;
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    if (mPage_output == requestedPage_output) {
                        mPage_output = mPage_output - 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the income page only if it does not exist yet. It then routes the page's load-more
     * and refresh callbacks to this class, which owns the counter and the network calls. Each call
     * appends the page to pagesStack, and initContentView makes the only call.
     */
    private void addBudsIncomeContentLayout() {
        if (budsBillIncomeContentLayout == null) {
            budsBillIncomeContentLayout = new FlowerBudsBillIncomeContentLayout(getContext());
            budsBillIncomeContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        budsBillIncomeContentLayout.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                loadMoreDataBillIncome();
            }
        });
        budsBillIncomeContentLayout.setIRecyclerViewRefreshData(new IRecyclerViewRefreshData() {
            @Override
            public void refreshData() {
                refreshDataBillIncome();
            }
        });
        pagesStack.add(budsBillIncomeContentLayout);
    }

    /**
     * Creates the spent page and wires it the same way as the income page, so its refresh and
     * load-more drive mPage_output. Each call appends the page, which places it after income in
     * pagesStack.
     */
    private void addBudsSpentContentLayout() {
        if (budsBillSpentContentLayout == null) {
            budsBillSpentContentLayout = new FlowerBudsBillSpentContentLayout(getContext());
            budsBillSpentContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        budsBillSpentContentLayout.setIRecyclerViewLoadMoreData(new IRecyclerViewLoadMoreData() {
            @Override
            public void loadMoreData() {
                loadMoreDataBillSpent();
            }
        });
        budsBillSpentContentLayout.setIRecyclerViewRefreshData(new IRecyclerViewRefreshData() {
            @Override
            public void refreshData() {
                refreshDataBillSpent();
            }
        });
        pagesStack.add(budsBillSpentContentLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back id matches neither tab branch. It falls through to the listener notification
        // below.
        if (id == R.id.hall_toolbar_back) {
            // back is handled by the registered listener below
        } else if (id == R.id.tv_buds_bill_income_tab) {
            // Selecting a tab here moves the pager, and onPageSelected then updates the tab strip.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_buds_to) {
            viewPager.setCurrentItem(1);
        }

        // Every handled click is forwarded with its view id. If no listener has been set, a back
        // click has no effect in this class.
        if (mIViewOnClickListener != null) {
            mIViewOnClickListener.onViewClicked(id);
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener viewOnClickListener) {
        this.mIViewOnClickListener = viewOnClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only reads the "data" bundle and logs userId and appVersion from it. Nothing is stored, and
     * requests still take userId from BudsPageParameters. A null intent returns early, and a
     * missing bundle skips the log.
     */
    @Override
    public void setIntent(Intent intent) {
        if (intent == null || intent == null) {
            return;
        }
        Bundle data = intent.getBundleExtra("data");
        if (data != null) {
            Logger.i(TAG, "setIntent: userId = " + data.getString("userId")
                    + " ; appVersion = " + data.getString("appVersion"));
        }
    }
}
