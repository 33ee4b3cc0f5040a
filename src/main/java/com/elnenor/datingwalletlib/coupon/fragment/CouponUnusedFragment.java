/*
 * Shows the user's unused coupons in a list and lets them redeem a coupon code typed into an input
 * box. The host drives it through the ICommonCoupon methods: setUserId supplies the id sent with
 * every signed request, initListData fills the list, and networkStatusBad and showStatusError
 * switch the status view. A redeem click posts a signed JSON request. On success it shows a
 * dialog, appends the new coupon to the local list, then fetches the whole coupon list again and
 * replaces the local one with the server's. The batch-delete methods shift the visible rows'
 * select, content and delete views sideways and pass selection to the adapter.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUnused;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogCouponConvert;
import com.elnenor.datingwalletlib.coupon.interfaces.ICommonCoupon;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponConvertJson;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponConvert;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Views and the adapter are bound only in onViewCreated, so host calls that arrive earlier find
 * those fields null; each method below guards this differently.
 */
public class CouponUnusedFragment extends Fragment implements ICommonCoupon{

    private static final String COUPON_CODE = "couponCode";
    private static final String TAG = "CouponUnusedFragment";
    /**
     * Status container that switches between empty, normal, network-bad and error displays for the
     * unused tab; null until onViewCreated or a networkStatusBad lookup.
     */
    private CouponLayoutManager couponLayoutManager;
    /**
     * Root view returned from onCreateView; every findViewById in this class, including the late
     * lookup in networkStatusBad, goes through it.
     */
    private View inflate;
    private CouponRVAdapterUnused rvAdapter;
    private CouponRecyclerView mRecyclerView;
    /**
     * List backing the adapter: replaced by initListData and by the post-redeem refresh, appended
     * to by a successful redeem, and reset to an empty list in onViewCreated.
     */
    private List<JBCoupons.DataBean.AvailableListBean> availableList;
    private View llCouponConvert;
    private EditText etCouponCodeConvert;
    private Button btnCouponCodeConvert;
    private ImageView ivCodeDelete;
    /**
     * Stores page and title under argument keys that onCreate reads back, so the key strings in
     * both places must match.
     */
    public static CouponUnusedFragment  newInstance(int page,String title ){
        CouponUnusedFragment couponUnusedFragment = new CouponUnusedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt",page);
        bundle.putString("someTitle",title);
        couponUnusedFragment.setArguments(bundle);
        return couponUnusedFragment;
    }

    private int page;
    private String title;
    /**
     * Supplied by the host through setUserId; sent in both request bodies and their signatures and
     * passed to the adapter, and stays null until set.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is expected to be non-null, which holds when the fragment comes from
        // newInstance; a missing page key yields 0.
        page = getArguments().getInt("someInt",0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment里面的view实现可以放在onCreateView方法里，也可以放在onViewCreate方法里。
        // 为什么呢，因为两者不在一个时机就会执行。先执行的是onCreateView方法，在onCreateView方法结束后才会执行onViewCreate方法
        inflate = inflater.inflate(R.layout.mh_wallet_coupon_fragment_unused,container,false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inflate is the same view passed in here, so looking up through it finds the same
        // children.
        couponLayoutManager = inflate.findViewById(R.id.coupon_layout_unused);
        mRecyclerView = inflate.findViewById(R.id.recycler_view_coupon_slide_mh);
        CouponLinearLayoutManager layoutManager = new CouponLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CouponRVItemDecoration());
        // The adapter is only attached when data arrives, through setData followed by setAdapter
        // in initListData or after a redeem.
        rvAdapter = new CouponRVAdapterUnused(this,couponLayoutManager);

        llCouponConvert = inflate.findViewById(R.id.ll_coupon_convert);
        etCouponCodeConvert = inflate.findViewById(R.id.et_coupon_convert);
        WalletBg.setCursorBg(etCouponCodeConvert);
        btnCouponCodeConvert = inflate.findViewById(R.id.btn_coupon_convert);
        WalletBg.setCouponButtonBg(btnCouponCodeConvert);
        ivCodeDelete = inflate.findViewById(R.id.iv_coupon_code_delete);
        // initListener dereferences the input, button and delete icon, so it must run after the
        // three lookups above.
        initListener();

        // Each view creation starts from an empty list, so a redeem done before initListData
        // appends to an empty list rather than to stale data.
        availableList = new ArrayList<>();
        // The manager is told the tab exists only once its views are bound, so data pushed in
        // response has somewhere to go; both the manager and its listener may be absent.
        if (ICouponManager.getInstance() != null && ICouponManager.getInstance().getFragmentCreatedListener() != null) {
            ICouponManager.getInstance().getFragmentCreatedListener().unusedCreated(true);
        }
    }

    private void initListener() {
        // Syncs the button and clear icon with the current text once, because the watcher below
        // reacts only to later edits, for example text restored with the view.
        if (TextUtils.isEmpty(etCouponCodeConvert.getText().toString())) {
            btnCouponCodeConvert.setEnabled(false);
            ivCodeDelete.setVisibility(View.GONE);
        } else {
            btnCouponCodeConvert.setEnabled(true);
            ivCodeDelete.setVisibility(View.VISIBLE);
        }

        etCouponCodeConvert.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A string of only spaces counts as non-empty here and enables the button,
                // although couponConvert trims it to an empty code before sending.
                if (TextUtils.isEmpty(s.toString())) {
                    btnCouponCodeConvert.setEnabled(false);
                    ivCodeDelete.setVisibility(View.GONE);
                } else {
                    btnCouponCodeConvert.setEnabled(true);
                    ivCodeDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnCouponCodeConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 优惠券 兑换埋点
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletCouponChange);

                // The statistics event is posted before the request starts, so it is recorded
                // whatever the server answers.
                couponConvert();
            }
        });
        ivCodeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etCouponCodeConvert != null) {
                    // Clearing the text fires onTextChanged, which in turn disables the button and
                    // hides this icon.
                    etCouponCodeConvert.setText("");
                }
            }
        });
    }

    /**
     * Reads the trimmed code, signs the timestamp, user id, channel and code, serializes them with
     * Gson and posts asynchronously. Nothing is sent when OkHttpManager has no instance, and an
     * exception thrown while starting the call is only printed.
     */
    private void couponConvert() {
        String couponCode = etCouponCodeConvert.getText().toString().trim();
        HashMap<String, String> hashMap = new HashMap<>();
        // One timestamp string goes into both the signed map and the request body, so the
        // signature covers exactly the values sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        hashMap.put("timestamp", timestamp);
        hashMap.put("userId", userId);
        hashMap.put("appChannel", WalletConfig.appNameChannel);
        hashMap.put("couponCode", couponCode);
        // The signature is computed from the map alone, so any field added to the body must also
        // be added to the map with the same value.
        String sign = UrlEncryption.getWalletAndCouponSign(hashMap);
        JBCouponConvertJson jbCouponConvertJson = new JBCouponConvertJson(timestamp, userId, WalletConfig.appNameChannel, couponCode, sign);
        Gson gson = new Gson();
        String convertJson = gson.toJson(jbCouponConvertJson);
        Logger.d(TAG, "onClick: convertJson = " + convertJson);

        if (OkHttpManager.getInstance() != null) {
            try {
                OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_COUPON_CONVERT, convertJson, new OkHttpUICallback.ResultCallback<JBCouponConvert>() {
                    @Override
                    public void onSuccess(JBCouponConvert result) {

                        if (result != null) {
                            // Only code 200 with non-null data counts as a redeem; each other
                            // listed code shows its own toast, and a code not listed here ends
                            // with no feedback at all.
                            switch (result.getCode()) {
                                case 200:
                                    if (result.getData() != null) {
                                        JBCouponConvert.DataBean.CouponVOBean couponVOBean = result.getData().getCouponVO();
                                        onCouponConvertSuccess(couponVOBean);
                                        // Clearing the input after success also disables the
                                        // button and hides the clear icon through the watcher.
                                        etCouponCodeConvert.setText("");
                                    }
                                    break;
                                case 149017: // 149017 = 优惠码错误
                                    ToastUtils.showToast(getContext(), "输入的优惠码错误");
                                    break;
                                case 149018: // 149018 = 优惠码被使用
                                    ToastUtils.showToast(getContext(), "该优惠码已被使用");
                                    break;
                                case 149021: // 149021 = 已兑换该优惠券
                                    ToastUtils.showToast(getContext(), "您已兑换此优惠券");
                                    break;
                                // 149022 falls through to the same toast as 149023.
                                case 149022:
                                case 149023: // 优惠码过期
                                    ToastUtils.showToast(getContext(), "该优惠码已失效");
                                    break;
                                case 149024: // 149024 = 兑换次数到最多了
                                    ToastUtils.showToast(getContext(), "您已到达本优惠券最大可兑换次数\n试试其他优惠券吧");
                                    break;
                            }
                        } else {
                            // A null result is treated as a failed redeem with the generic toast.
                            ToastUtils.showToast(getContext(), "抱歉，优惠券兑换失败");
                            Logger.d(TAG, "onSuccess: 优惠码兑换失败 因为 result 未被 实例化");
                        }
                    }


                    @Override
                    public void onError(okhttp3.Call request, IOException e) {
                        // Any transport or parse failure gives the same generic failure toast as a
                        // null result.
                        ToastUtils.showToast(getContext(), "抱歉，优惠券兑换失败");
                        Log.d(TAG, "onError: 优惠码兑换失败 是 因为 走了 onerror ， 可能是  json 解析异常导致的");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a redeemed coupon in three steps: show the result dialog, append the coupon to the
     * visible list at once, then reload the full list from the server. A null coupon instead shows
     * the generic failure toast.
     */
    private void onCouponConvertSuccess(JBCouponConvert.DataBean.CouponVOBean couponVOBean) {
        if (couponVOBean != null) {
            // 说明 优惠券 兑换成功
            if (getActivity() != null) {
                CouponDialogCouponConvert couponDialogCouponConvert = new CouponDialogCouponConvert(getActivity());
                couponDialogCouponConvert.setCouponConvertType(CouponDialogCouponConvert.ECouponConvertType.success);
                couponDialogCouponConvert.setCouponVOBean(couponVOBean);
                couponDialogCouponConvert.show();
                // The background is set after show, using the activity's decor view; the dialog is
                // skipped when the fragment is detached, but the list updates below still run.
                couponDialogCouponConvert.setBackground(getActivity().getWindow().getDecorView(), getActivity());
            }
            Gson gson = new Gson();
            String json = gson.toJson(couponVOBean);
            Logger.d(TAG, "onSuccess: json = " + json);
            // The convert response's coupon becomes a list item through a JSON round trip, so only
            // fields whose names match in both beans carry over; the rest keep their defaults.
            JBCoupons.DataBean.AvailableListBean availableListBean = gson.fromJson(json, JBCoupons.DataBean.AvailableListBean.class);
            if (availableList != null) {
                // Appending locally lets the new coupon appear before the refresh returns, for
                // example 3 listed coupons become 4 at once.
                availableList.add(availableListBean);
                // Switches to the normal state because the list may have been showing the empty
                // state before this first coupon.
                couponLayoutManager.showStatusNormalData(CouponLayoutManager.CouponType.unused);
                if (rvAdapter != null && mRecyclerView != null) {
                    rvAdapter.setData(availableList, userId);
                    mRecyclerView.setAdapter(rvAdapter);
                    // 刷新 未使用 数量
                    if (ICouponManager.getInstance() != null && ICouponManager.getInstance().amountChangedListener != null) {
                        // Reports the local list size, e.g. 4; the refresh below later overwrites
                        // it with the server's availableNum.
                        ICouponManager.getInstance().amountChangedListener.unusedAmount(availableList.size());
                    }
                }
            }

            // 重新获取 所有优惠券 列表
            HashMap<String, String> hashMap = new HashMap<>();
            long timestamp = System.currentTimeMillis();
            hashMap.put("timestamp", String.valueOf(timestamp));
            hashMap.put("userId", userId);
            hashMap.put("appChannel", WalletConfig.appNameChannel);
            String sign = UrlEncryption.getWalletAndCouponSign(hashMap);
            // The body repeats the signed timestamp string, channel and user id; the user id is
            // parsed to a Long here.
            JBCouponsJson jbCouponsJson = new JBCouponsJson(sign, String.valueOf(timestamp), WalletConfig.appNameChannel, Long.valueOf(userId));
            // This request body is serialized with fastjson, while the redeem request used Gson.
            String jsonString = JSON.toJSONString(jbCouponsJson);
            Logger.d(TAG, "initMyData: jsonString = " + jsonString);
            String url = WalletHttpConstant.WALLET_COUPON_LIST;
            Logger.d(TAG, "initMyData: url = " + url);
            if (OkHttpManager.getInstance() != null) {
                try {
                    OkHttpManager.getInstance().postAsyncJson(url, jsonString, new OkHttpUICallback.ResultCallback<JBCoupons>() {
                        @Override
                        public void onSuccess(JBCoupons jbCoupons) {
                            // A successful refresh replaces the local list wholesale, dropping the
                            // optimistically appended item in favour of the server's copy.
                            if (jbCoupons != null && jbCoupons.isSuccess()) {
                                JBCoupons.DataBean data = jbCoupons.getData();
                                if (data != null) {
                                    // 刷新 未使用 数量
                                    int availableNum = data.getAvailableNum();
                                    if (ICouponManager.getInstance() != null && ICouponManager.getInstance().amountChangedListener != null) {
                                        // The count comes from availableNum as reported by the
                                        // server, not from the size of the returned list.
                                        ICouponManager.getInstance().amountChangedListener.unusedAmount(availableNum);
                                    }

                                    List<JBCoupons.DataBean.AvailableListBean> availableList = data.getAvailableList();
                                    if (availableList != null) {
                                        // The qualified name is needed because the local variable
                                        // of the same name shadows the field.
                                        CouponUnusedFragment.this.availableList = availableList;
                                        rvAdapter.setData(availableList, userId);
                                        mRecyclerView.setAdapter(rvAdapter);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call request, IOException e) {
                            // On failure the optimistically appended list stays as it is.
                            Logger.d(TAG, "onError: 兑换优惠券  刷新整个页面的数据失败啦 ");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtils.showToast(getContext(), "抱歉，优惠券兑换失败");
            Logger.d(TAG, "onCouponConvertSuccess: 优惠券兑换失败 是 因为 后台没返回 对应的 优惠券实例");
        }
    }

    /**
     * Enters batch-select mode: turns off row swiping, sets the adapter's isMoveRight flag and
     * moves only the rows currently on screen.
     */
    @Override
    public void rightMoveShowSelet() {
        if (mRecyclerView != null) {
            mRecyclerView.isCanSlide = false;
            rvAdapter.isMoveRight = true;
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    // Slides each row right by the select column's width; with select 80 and
                    // content 300 wide, select spans 0 to 80, content starts at 80 and delete at
                    // 380.
                    select.setLeft(0);
                    select.setRight(select.getMeasuredWidth());
                    content.setLeft(select.getMeasuredWidth());
                    delete.setLeft(select.getMeasuredWidth() + content.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void doDeleteBatch() {
        // Removal of the chosen coupons is left to the adapter.
        rvAdapter.removeSelectedCoupon();
    }

    @Override
    public void deleteBatchSelectAll(boolean deleteBatchSelectAll) {
        // isMoveRight is set again so the adapter stays in select mode when select-all is toggled.
        rvAdapter.isMoveRight=true;
        if(deleteBatchSelectAll)
            rvAdapter.selectAll(true);
        else
            rvAdapter.selectAll(false);
    }

    @Override
    public void onDeleteBatchCancel(){
        // Leaves batch-select mode, restoring swiping and the adapter flag, and moves visible rows
        // back to their resting layout.
        if (mRecyclerView != null) {
            mRecyclerView.isCanSlide = true;
            rvAdapter.isMoveRight = false;
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    // 就是简单的改变 位置
                    select.setLeft(-select.getMeasuredWidth());
                    select.setRight(0);
                    content.setLeft(0);
                    delete.setLeft(content.getMeasuredWidth());
                }
            }
        }
    }
    /**
     * 初始化列表数据
     * @param jbCoupons
     */
    @Override
    public void initListData(JBCoupons jbCoupons) {
        // Data that arrives before onViewCreated finds no status view and is not shown.
        if (couponLayoutManager == null) {
            // couponLayoutManager is bound in onViewCreated together with the other views, so its
            // being non-null means they are present too.
            return;
        }
        // A missing response, data object or list at any level is treated the same as an empty
        // list.
        if (jbCoupons == null || jbCoupons.getData() == null || jbCoupons.getData().getAvailableList() == null) {
            // 代表 没使用优惠券 是 空数据
            couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.unused);
            // The redeem area stays visible in the empty state so the user can add a first coupon
            // by code.
            llCouponConvert.setVisibility(View.VISIBLE);
        } else {
            // The field takes the response's list itself, so a later redeem appends into that
            // list.
            availableList = jbCoupons.getData().getAvailableList();
            if (availableList.size() == 0) {
                // 代表 未使用优惠券 是 空数据
                couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.unused);
                llCouponConvert.setVisibility(View.VISIBLE);
            } else {
                couponLayoutManager.showStatusNormalData(CouponLayoutManager.CouponType.unused);
                // The redeem area is shown in every branch, with or without coupons.
                llCouponConvert.setVisibility(View.VISIBLE);
                Log.i(TAG, "initListData: " +availableList.size() + availableList.toString() );
                if (rvAdapter != null && mRecyclerView != null) {
                    rvAdapter.setData(availableList, userId);
                    mRecyclerView.setAdapter(rvAdapter);
                }
            }
        }
    }

    /**
     * Must be called before a redeem, since both requests send and sign this value.
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void networkStatusBad() {
        // Falls back to looking the status view up through inflate, which exists once onCreateView
        // has run, even if onViewCreated has not.
        if(couponLayoutManager == null){
            couponLayoutManager = inflate.findViewById(R.id.coupon_layout_unused);
        }
        if(couponLayoutManager != null){
            couponLayoutManager.showStatusNetworkBad();
        }
        else {
            Logger.d(TAG, "networkStatusBad: couponLayoutManager 是 null");
        }
    }

    /**
     * 显示error界面
     */
    @Override
    public void  showStatusError(){
        // Uses the status view directly, so it expects onViewCreated to have bound it; there is no
        // fallback lookup here.
        couponLayoutManager.showStatusError();
    }

}
