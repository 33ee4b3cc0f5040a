/*
 * Shows a three-page coupon screen (unused, used, expired) in a ViewPager, with a tab row that
 * shows each page's count, a toolbar, and a batch-delete bar at the bottom. Loading is deferred.
 * One signed request to the coupon list endpoint starts only after the enter animation has ended
 * and all three child pages have reported creation through ICouponManager; whichever of these
 * events comes last calls initMyData, and isDataLoaded keeps it to a single run. The response
 * updates the tab counts and is handed whole to every page. Batch delete is a mode entered from
 * the toolbar dialog, fed by selection counts from the current page and left by cancel, confirm or
 * a tab switch.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponPagerAdapter;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatch;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogRulePage;
import com.elnenor.datingwalletlib.coupon.interfaces.ICommonCoupon;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import okhttp3.Call;

public class CouponBasicFragment extends HallBaseFragment {
    private static final String TAG = "CouponBasicFragment";
    /**
     * Root view from onCreateView; initMyView finds most widgets by child position under it, so
     * the layout's nesting order must stay as initMyView expects.
     */
    private LinearLayout inflate;
    private ViewPager viewPager;
    private CouponPagerAdapter pagerAdapter;
    private WalletToolbar walletToolbar;
    private RelativeLayout toolbar;
    private LinearLayout indicator;
    /**
     * Holds the unused, used and expired tabs in that order, so list position matches the
     * ViewPager page index.
     */
    private ArrayList<RelativeLayout> indicatorLists;
    private RelativeLayout unused;
    private RelativeLayout used;
    private RelativeLayout expired;
    private View toolbarIvMore;
    private TextView toolbarTvCancel;
    private RelativeLayout deleteBatch;
    private LinearLayout deleteBatchSelectAll;
    private ImageView deleteBatchSelectAllIcon;
    private Button deleteBatchTrigger;
    /**
     * Select-all state of the batch bar; it is toggled by the select-all row and cleared on
     * cancel, on entering batch mode, or when the page reports zero selected.
     */
    private boolean isDeleteBatchAll;
    /**
     * Selected-item count last reported by the current page; doDeleteBatch only offers real
     * deletion when it is above zero.
     */
    private int currentSelected;
    /**
     * Per-tab counts, written by the amount listener and by the list response, and read by
     * beforeDeleteBatch.
     */
    private int availableNum;
    private int usedNum;
    private int invalidNum;
    /**
     * Set by the child-created callbacks; all three must be true, together with
     * isFragmentAnimFinished, before the first load.
     */
    private boolean isCreatedUnused;
    private boolean isCreatedUsed;
    private boolean isCreatedExpired;
    /**
     * Once true, the load gate never passes again for this instance; only onCreate sets it back to
     * false.
     */
    private boolean isDataLoaded;
    /**
     * True only after the transition animation has ended; onAnimationStart clears it so page
     * callbacks arriving mid-animation wait.
     */
    private boolean isFragmentAnimFinished;
    private String userId;
    private Animation slideAnimation;

    @Override
    protected void initView() {
        //手动忽略此方法  界面将放在onCreateView里面加载 动画过后加载业务逻辑
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags start false so that neither the created callbacks nor onAnimationEnd can
        // start loading alone.
        isDataLoaded = false;
        isFragmentAnimFinished = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view; the cast to
        // LinearLayout is required because initMyView indexes its children.
        inflate = (LinearLayout) inflater.inflate(R.layout.mh_wallet_coupon_fragemt_basic, container, false);
        //沉浸式
        StatusBarUtil.setColor(getActivity(), Color.WHITE);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) inflate.findViewById(R.id.vppager_coupon_wallet_fragment_mh);
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps the two non-visible pages alive beside the current
        // one, so the pages looked up by index 0 to 2 stay in place.
        viewPager.setOffscreenPageLimit(2);
        // Must run after setAdapter, because initIndicator calls setCurrentItem on the pager.
        initMyView();

        //功能数据神策统计
        WalletSensorsStatistics.
                postSensorsAppViewScreenStatistics(IWalletStatistics.walletCouponPageView);

        // The host activity is cast to WalletActivity for the user id. Each page is cast to its
        // concrete class by adapter position (0 unused, 1 used, 2 expired); any exception here is
        // printed and the remaining pages in the block are skipped.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        try {
            Logger.d(TAG, "deleteCoupons: jsonString = : userid " + userId);
            ((CouponUnusedFragment) pagerAdapter.getFragment(0)).setUserId(userId);
            ((CouponUsedFragment) pagerAdapter.getFragment(1)).setUserId(userId);
            ((CouponExpiredFragment) pagerAdapter.getFragment(2)).setUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are registered last, once the views and user id that their callbacks touch are
        // ready.
        initMyListener();
    }

    /**
     * 初始化监听器
     */
    private void initMyListener() {
        // Child pages report new counts (for example after a deletion) here. Both the tab label
        // and the stored count are updated, so beforeDeleteBatch sees current numbers.
        if (ICouponManager.getInstance() != null) {
            ICouponManager.getInstance().setAmountChangedListener(new ICouponManager.ICouponAmountChangedListener() {
                @Override
                public void unusedAmount(int amount) {
                    setAmountCoupon(CouponType.unused, amount);
                    availableNum = amount;
                }

                @Override
                public void usedAmount(int amount) {
                    setAmountCoupon(CouponType.used, amount);
                    usedNum = amount;
                }

                @Override
                public void expiredAmount(int amount) {
                    setAmountCoupon(CouponType.expired, amount);
                    invalidNum = amount;
                }
            });
        }
        if (ICouponManager.getInstance() != null) {
            ICouponManager.getInstance().setFragmentCreatedListener(new ICouponManager.ChildFragmentCreatedListener() {
                @Override
                public void unusedCreated(boolean created) {
                    // Each created callback stores its own flag and then checks the full gate.
                    // Example: the animation ends first with no flags set, so nothing loads; then
                    // unused and used report; the expired callback finally sees every condition
                    // true and loads.
                    isCreatedUnused = created;
                    if (isCreatedUnused && isCreatedUsed && isCreatedExpired
                            && isFragmentAnimFinished
                            && !isDataLoaded) {
                        initMyData();
                        // The flags are cleared and isDataLoaded is set so that later created
                        // callbacks cannot send a second request.
                        isCreatedUnused = isCreatedUsed = isCreatedExpired = false;
                        isDataLoaded = true;
                    }
                }

                @Override
                public void usedCreated(boolean created) {
                    isCreatedUsed = created;
                    if (isCreatedUnused && isCreatedUsed && isCreatedExpired
                            && isFragmentAnimFinished
                            && !isDataLoaded) {
                        initMyData();
                        isCreatedUnused = isCreatedUsed = isCreatedExpired = false;
                        isDataLoaded = true;
                    }
                }

                @Override
                public void expiredCreated(boolean created) {
                    isCreatedExpired = created;
                    if (isCreatedUnused && isCreatedUsed && isCreatedExpired
                            && isFragmentAnimFinished
                            && !isDataLoaded) {
                        initMyData();
                        isCreatedUnused = isCreatedUsed = isCreatedExpired = false;
                        isDataLoaded = true;
                    }
                }
            });
        }
    }

    /**
     * 初始化子页面数据
     */
    private void initMyData() {
        // Tabs show "(0)" before the request, so no stale count remains while loading or when the
        // network check fails.
        setAmountCoupon(CouponType.unused, 0);
        setAmountCoupon(CouponType.used, 0);
        setAmountCoupon(CouponType.expired, 0);

        // When the network is unavailable, each page is told to show its network state and no
        // request is sent. The caller still sets isDataLoaded, so this fragment makes no later
        // retry.
        if (!NetWorkUtils.isNetworkAvailable(getContext())) {
            //网络状况不佳
            try {
                ((ICommonCoupon) pagerAdapter.getFragment(0)).networkStatusBad();
                ((ICommonCoupon) pagerAdapter.getFragment(1)).networkStatusBad();
                ((ICommonCoupon) pagerAdapter.getFragment(2)).networkStatusBad();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Logger.d(TAG, "initMyData: 网络状况不好 " + e.getMessage());
            }
            return;
        }

        // The timestamp, user id and app channel are signed together. The same timestamp string
        // goes into both the signature map and the JSON body, so the two agree.
        HashMap<String, String> hashMap = new HashMap<>();
        long timeStamp = System.currentTimeMillis();
        hashMap.put("timestamp", String.valueOf(timeStamp));
        hashMap.put("userId", userId);
        hashMap.put("appChannel", WalletConfig.appNameChannel);
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);
        JBCouponsJson jbCouponsJson = new JBCouponsJson(sign, String.valueOf(timeStamp),
                WalletConfig.appNameChannel, Long.valueOf(userId));
        String jsonString = JSON.toJSONString(jbCouponsJson);
        Logger.d(TAG, "initMyData: jsonString = " + jsonString);
        Logger.d(TAG, "initMyData: url = " + WalletHttpConstant.WALLET_COUPON_LIST);

        // If OkHttpManager has no instance, no request is sent and no error state is shown.
        if (OkHttpManager.getInstance() != null) {
            try {
                OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_COUPON_LIST,
                        jsonString, new OkHttpUICallback.ResultCallback<JBCoupons>() {
                            @Override
                            public void onSuccess(JBCoupons jbCoupons) {
                                // On success, the three counts go to the tabs and to the fields,
                                // and every page receives the same full response.
                                if (jbCoupons != null && jbCoupons.isSuccess()) {
                                    JBCoupons.DataBean data = jbCoupons.getData();
                                    availableNum = data.getAvailableNum();
                                    usedNum = data.getUsedNum();
                                    invalidNum = data.getInvalidNum();
                                    setAmountCoupon(CouponType.unused, availableNum);
                                    setAmountCoupon(CouponType.used, usedNum);
                                    setAmountCoupon(CouponType.expired, invalidNum);
                                    try {
                                        ((ICommonCoupon) pagerAdapter.getFragment(0)).initListData(jbCoupons);
                                        ((ICommonCoupon) pagerAdapter.getFragment(1)).initListData(jbCoupons);
                                        ((ICommonCoupon) pagerAdapter.getFragment(2)).initListData(jbCoupons);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    //获取数据错误
                                    onLoadingDataError();
                                }
                            }

                            @Override
                            public void onError(Call call, IOException e) {
                                onLoadingDataError();
                            }
                        });

            } catch (IOException e) {
                e.printStackTrace();
                onLoadingDataError();
            }

        }
    }

    /**
     * Shows one toast and then puts each page in its error state; a null page ends the block, so
     * any later pages are left unchanged.
     */
    private void onLoadingDataError() {
        ToastUtils.showToast(getContext(), "抱歉，数据请求失败");
        try {
            ((ICommonCoupon) pagerAdapter.getFragment(0)).showStatusError();
            ((ICommonCoupon) pagerAdapter.getFragment(1)).showStatusError();
            ((ICommonCoupon) pagerAdapter.getFragment(2)).showStatusError();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private void initMyView() {
        // Positions are fixed. The header is child 0, holding the toolbar at 0 and the tab row at
        // 1. The bottom is child 1, whose child 1 is the batch bar: select-all row at 0 (icon at
        // its child 0) and the delete button at 1.
        LinearLayout linearHeader = (LinearLayout) inflate.getChildAt(0);
        LinearLayout linearBottom = (LinearLayout) inflate.getChildAt(1);
        toolbar = (RelativeLayout) linearHeader.getChildAt(0);
        indicator = (LinearLayout) linearHeader.getChildAt(1);
        WalletBg.setCouponTabBgL(indicator);
        walletToolbar = (WalletToolbar) toolbar.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("优惠券");
        deleteBatch = (RelativeLayout) linearBottom.getChildAt(1);
        deleteBatchSelectAll = (LinearLayout) deleteBatch.getChildAt(0);
        deleteBatchSelectAllIcon = (ImageView) deleteBatchSelectAll.getChildAt(0);
        deleteBatchTrigger = (Button) deleteBatch.getChildAt(1);

        //初始化标题栏
        initToolbar();
        //初始化指示器
        initIndicator();
        //初始化批量删除
        initDeleteBatch();
    }

    /**
     * 初始化批量删除
     */
    private void initDeleteBatch() {
        // The bar starts hidden with select-all off; it only appears when onDeleteBatchClicked
        // enters batch mode.
        deleteBatch.setVisibility(View.GONE);
        deleteBatchSelectAllIcon.setImageResource(R.drawable.bm_icon_circle_no);
        isDeleteBatchAll = false;
        deleteBatchSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select-all, updates the icon, and forwards the new state to the page now
                // showing. That page's new selection count then returns through onSelectChanged.
                if (!isDeleteBatchAll) {
                    isDeleteBatchAll = true;
                    WalletBg.setSelectImageResource(deleteBatchSelectAllIcon);
                } else {
                    isDeleteBatchAll = false;
                    deleteBatchSelectAllIcon.setImageResource(R.drawable.bm_icon_circle_no);

                }
                int currentItem = viewPager.getCurrentItem();
                ICommonCoupon fragment = (ICommonCoupon) pagerAdapter.getFragment(currentItem);
                if (fragment != null) {
                    fragment.deleteBatchSelectAll(isDeleteBatchAll);
                }
            }
        });
        deleteBatchTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteBatch();
            }
        });
    }

    /**
     * 批量删除点击事件
     */
    private void doDeleteBatch() {
        // With at least one coupon selected, a confirm dialog opens in multiple mode. The delete
        // button stays disabled until the dialog reports cancel, confirm or dismiss, so repeated
        // taps cannot stack dialogs. With none selected, a none-mode dialog is shown without a
        // listener and the button stays enabled.
        if (currentSelected > 0) {
            //确认是否批量删除
            CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(getActivity());
            couponDialogDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.multiple);
            couponDialogDeleteBatchConfirm.show();
            // The background is set after show, using the activity's decor view.
            couponDialogDeleteBatchConfirm.setBackground(getActivity().getWindow().getDecorView(), getActivity());
            couponDialogDeleteBatchConfirm.setDeleteBatchConfirm(new CouponDialogDeleteBatchConfirm.CouponDeleteBatchConfirm() {
                @Override
                public void onCancel() {
                    onDeleteBatchCancel();
                    deleteBatchTrigger.setEnabled(true);
                }

                @Override
                public void onConfirmed() {
                    // Confirm asks the visible page to delete its selection and then leaves batch
                    // mode. Updated counts come back through the amount listener.
                    int currentItem = viewPager.getCurrentItem();
                    ICommonCoupon fragment = (ICommonCoupon) pagerAdapter.getFragment(currentItem);
                    if (fragment != null) {
                        fragment.doDeleteBatch();
                    }
                    onDeleteBatchCancel();
                    deleteBatchTrigger.setEnabled(true);
                }

                @Override
                public void onJustDismiss() {
                    deleteBatchTrigger.setEnabled(true);
                }
            });
            deleteBatchTrigger.setEnabled(false);
        } else {
            CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(getActivity());
            couponDialogDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.none);
            couponDialogDeleteBatchConfirm.show();
            couponDialogDeleteBatchConfirm.setBackground(getActivity().getWindow().getDecorView(), getActivity());
        }
    }


    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Insertion order matches the page indices 0, 1 and 2.
        indicatorLists = new ArrayList<>();
        unused = (RelativeLayout) indicator.getChildAt(0);
        used = (RelativeLayout) indicator.getChildAt(1);
        expired = (RelativeLayout) indicator.getChildAt(2);
        indicatorLists.add(unused);
        indicatorLists.add(used);
        indicatorLists.add(expired);

        // The screen opens on the unused page with its tab highlighted.
        viewPager.setCurrentItem(0, true);
        onSelected(unused);

        unused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch mode is left before the page changes, because onDeleteBatchCancel resets
                // whichever page getCurrentItem still returns. That is the page being left.
                onDeleteBatchCancel();
                viewPager.setCurrentItem(0, true);
                onSelected(unused);
            }
        });

        used.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteBatchCancel();
                viewPager.setCurrentItem(1, true);
                onSelected(used);
            }
        });

        expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteBatchCancel();
                viewPager.setCurrentItem(2, true);
                onSelected(expired);
            }
        });
    }

    /**
     * Each tab is a RelativeLayout: child 0 is a LinearLayout with the label at 0 and the count at
     * 1, and child 1 is the underline. The chosen tab, matched by reference, gets wallet-coloured
     * text and a visible underline. The others get WalletBg styling and an INVISIBLE underline
     * that still keeps its space.
     */
    private void onSelected(RelativeLayout relativeLayout) {
        ListIterator<RelativeLayout> relativeLayoutListIterator = indicatorLists.listIterator();
        while (relativeLayoutListIterator.hasNext()) {
            RelativeLayout currentRelativeLayout = relativeLayoutListIterator.next();
            LinearLayout currentParentLinear = (LinearLayout) currentRelativeLayout.getChildAt(0);
            View currentSelectedLine = currentRelativeLayout.getChildAt(1);
            // Every underline gets the wallet colour on each call; only its visibility tells
            // selected from unselected.
            currentSelectedLine.setBackgroundColor(WalletConfig.walletColor);
            TextView leftTextView = (TextView) currentParentLinear.getChildAt(0);
            TextView rightTextView = (TextView) currentParentLinear.getChildAt(1);
            if (currentRelativeLayout == relativeLayout) {
                //当前选中项 设置文字为钱包主题色  下方设置为可见
                leftTextView.setTextColor(WalletConfig.walletColor);
                rightTextView.setTextColor(WalletConfig.walletColor);
                currentSelectedLine.setVisibility(View.VISIBLE);
            } else {
                //当前未选中项 设置文字为未选中颜色 下方设置为不可见;
                WalletBg.setCouponBg(leftTextView);
                WalletBg.setCouponBg(rightTextView);
                currentSelectedLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initToolbar() {
        // Outside batch mode the "more" icon shows and the cancel text is hidden;
        // onDeleteBatchClicked and onDeleteBatchCancel swap the two.
        toolbarIvMore = toolbar.findViewById(R.id.toolbar_iv_more_wallet);
        WalletBg.setImageViewMoreBg(toolbarIvMore);
        toolbarTvCancel = (TextView) toolbar.findViewById(R.id.toolbar_tv_cancel_coupon);
        toolbarTvCancel.setTextColor(WalletConfig.walletColor);
        toolbarIvMore.setVisibility(View.VISIBLE);
        toolbarTvCancel.setVisibility(View.GONE);

        // The back click leaves the fragment and then posts the back-click statistic.
        walletToolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
                WalletSensorsStatistics.
                        postSensorsAppClickStatistics(IWalletStatistics.walletCouponPageBack);
            }
        });
        toolbarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //批量删除按钮点击
                onDeleteBatch();
            }
        });
        toolbarTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteBatchCancel();
            }
        });
    }

    /**
     * Returns the fragment to normal mode: clears the selection count and select-all, hides the
     * bar, restores the toolbar and title, and tells the current page to unselect all and leave
     * selection mode. It can be called when not in batch mode, as every tab click does.
     */
    private void onDeleteBatchCancel() {
        currentSelected = 0;
        isDeleteBatchAll = false;
        deleteBatch.setVisibility(View.GONE);
        deleteBatchSelectAllIcon.setImageResource(R.drawable.bm_icon_circle_no);
        toolbarIvMore.setVisibility(View.VISIBLE);
        toolbarTvCancel.setVisibility(View.GONE);
        walletToolbar.setTitle("优惠券");
        int currentItem = viewPager.getCurrentItem();
        Logger.d(TAG, "onDeleteBatchCancel: current Item = " + currentItem);
        ICommonCoupon fragment = (ICommonCoupon) pagerAdapter.getFragment(currentItem);
        if (fragment != null) {
            fragment.deleteBatchSelectAll(false);
            fragment.onDeleteBatchCancel();
        }
    }


    /**
     * 批量删除
     */
    private void onDeleteBatch() {
        // The dialog offers the batch-delete option only when the current tab's count is above
        // zero.
        CouponDialogDeleteBatch couponDialogDeleteBatch = new CouponDialogDeleteBatch(getActivity());
        if (beforeDeleteBatch()) {
            //批量删除选项不可用
            couponDialogDeleteBatch.setShowDeleteBatchOption(false);
        } else {
            couponDialogDeleteBatch.setShowDeleteBatchOption(true);
        }
        couponDialogDeleteBatch.show();
        couponDialogDeleteBatch.setDeleteBatchCouponListener(new CouponDialogDeleteBatch.DeleteBatchCouponListener() {
            @Override
            public void onDeleteBatchClicked() {
                //获取当前界面显示Fragment 进行右移进入选择状态，对父布局进行处理
                int currentItem = viewPager.getCurrentItem();
                ICommonCoupon fragment = (ICommonCoupon) pagerAdapter.getFragment(currentItem);
                if (fragment != null) {
                    fragment.rightMoveShowSelet();
                    Logger.d(TAG, "onDeleteBatchClicked: 批量删除分发 - 中转站");
                    toolbarIvMore.setVisibility(View.GONE);
                    toolbarTvCancel.setVisibility(View.VISIBLE);
                    deleteBatch.setVisibility(View.VISIBLE);
                    deleteBatchSelectAllIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    isDeleteBatchAll = false;
                    walletToolbar.setTitle("管理");

                    // A new selection listener replaces the old one each time batch mode is
                    // entered. A count of 0 forces select-all off, so the icon is cleared after
                    // the user unselects every item by hand; a non-zero count never turns
                    // select-all on.
                    ICouponManager.getInstance().setSelectChangedListener(new ICouponManager.ISelectChangedListener() {
                        @Override
                        public void onSelectChanged(int selectedCount) {
                            currentSelected = selectedCount;
                            if (selectedCount == 0) {
                                isDeleteBatchAll = false;
                            }
                            if (isDeleteBatchAll) {
                                WalletBg.setSelectImageResource(deleteBatchSelectAllIcon);
                            } else {
                                deleteBatchSelectAllIcon.setImageResource(R.drawable.bm_icon_circle_no);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRuleClicked() {
                // The rules page is a separate dialog with no callback into this fragment.
                CouponDialogRulePage rulePage = new CouponDialogRulePage(getContext());
                rulePage.show();
            }
        });
    }

    /**
     * 删除选择前的判断
     *
     * @return 当前页是否没有优惠券（为true时不显示批量删除选项）
     */
    private boolean beforeDeleteBatch() {
        // Returns true when the current tab's count is zero or less. Example: page 1 with usedNum
        // 0 returns true, so the dialog hides the option. Any index outside 0 to 2 returns false.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {/* 未使用 */
            if (availableNum <= 0) {
                return true;
            }
        } else if (currentItem == 1) {/* 已使用 */
            if (usedNum <= 0) {
                return true;
            }
        } else if (currentItem == 2) {/* 已失效 */
            if (invalidNum <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置优惠券个数提示
     *
     * @param type 优惠券类型
     * @param num  个数
     */
    public void setAmountCoupon(CouponType type, int num) {
        // The count label is child 1 of the tab's inner LinearLayout, next to the title at child
        // 0.
        TextView amount = null;
        try {
            if (type == CouponType.unused) {
                amount = (TextView) ((LinearLayout) unused.getChildAt(0)).getChildAt(1);
            } else if (type == CouponType.used) {
                amount = (TextView) ((LinearLayout) used.getChildAt(0)).getChildAt(1);
            } else if (type == CouponType.expired) {
                amount = (TextView) ((LinearLayout) expired.getChildAt(0)).getChildAt(1);
            }

            // Negative counts are shown as "(0)".
            if (amount == null || num < 0) {
                amount.setText("(0)");
                return;
            }
            // Counts are capped for display: 150 shows "(99+)", 99 shows "(99)" and 5 shows "(5)".
            if (num > 99) {
                String u99 = "(99+)";
                amount.setText(u99);
            } else {
                String amountCoupons = "(" + num + ")";
                amount.setText(amountCoupons);
            }
        } catch (NullPointerException e) {
            // A count callback that arrives after onDetach has cleared the tab views ends here,
            // and the label is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // The three tab views are released here; setAmountCoupon then falls into its
        // NullPointerException catch.
        super.onDetach();
        unused = null;
        used = null;
        expired = null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter slides in from the right and exit slides out to the right. Both use the listener
        // below, but once isDataLoaded is true, the end check does nothing.
        if (enter) {
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
        } else {
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right);
        }
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart: fragment 动画 开始");
                // Cleared while the animation runs, so created callbacks arriving now wait for
                // onAnimationEnd.
                isFragmentAnimFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd: fragment 动画 结束");
                // This mirrors the listener gate, with the animation condition now true. If the
                // three pages reported before the animation ended, this is where loading starts.
                isFragmentAnimFinished = true;
                if (isCreatedUnused && isCreatedUsed && isCreatedExpired && !isDataLoaded) {
                    initMyData();
                    isCreatedUnused = isCreatedUsed = isCreatedExpired = false;
                    isDataLoaded = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return slideAnimation;
    }

    @Override
    protected void initData() {

    }

    /**
     * Chooses which tab label setAmountCoupon writes.
     */
    public enum CouponType {
        unused, used, expired
    }
}
