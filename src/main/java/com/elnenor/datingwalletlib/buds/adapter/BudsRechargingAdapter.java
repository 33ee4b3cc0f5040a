/*
 * Adapter for a RecyclerView that lays out a recharge screen as one header row, one row per
 * recharge option, a balance footer and an agreement row, all bound from a single
 * BudsRechargingList set through setData or setDataWithoutNotify. Option rows hold a
 * FlowerCheckbox whose state changes are reported to the order listener and recorded in
 * mSelectedListBeans. After the first selection, a new pick replaces the old one and rebinds every
 * row so the others are unchecked. The footer's switch state is kept in mSwitchStateOpen so a
 * rebind restores it, and switch changes go to the balance listener. The first scroll callback
 * pre-selects a row near the middle through defaultItemSelected, which needs the data set and the
 * adapter attached beforehand.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.RmbSymbol;
import com.elnenor.datingwalletlib.buds.customview.FlowerCheckbox;
import com.elnenor.datingwalletlib.buds.customview.PaySwitchView;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerBudsRechargingBalanceConsumeListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerBudsRechargingOrderListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IFlowerCheckboxStateChangeListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.ISwitchViewStateChangeListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BudsRechargingAdapter extends RecyclerView.Adapter {
    private static final String TAG = "BudsRechargingAdapter";

    // RecyclerView 不同显示效果判断标识
    private static final int FOOTER_VIEW = 1;
    private static final int NORMAL_VIEW = 2;
    private static final int HEADER_VIEW = 3;
    private static final int AGREEMENT_VIEW = 4;

    private BudsRechargingList budsRechargingList;
    /**
     * Beans currently chosen; rebinding reads it to restore each checkbox, and the checkbox
     * listener replaces or removes entries.
     */
    private ArrayList<BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean> mSelectedListBeans = new ArrayList<>();
    /**
     * Stays 0 until the first scroll callback has run defaultItemSelected, then becomes 1; while
     * it is 0, rows neither restore their checked state nor clear other selections.
     */
    private int mDataChangedCount;
    private IViewOnClickListener mIViewOnClickListener;
    private IFlowerBudsRechargingOrderListener rechargingOrderListener;
    private IFlowerBudsRechargingBalanceConsumeListener balanceConsumeListener;
    /**
     * Balance-switch state kept at adapter level so a rebuilt or rebound footer shows the last
     * user choice; starts open.
     */
    private boolean mSwitchStateOpen = true;
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // RecyclerView also dispatches onScrolled after a layout pass, so this can fire once the
        // first rows are laid out even without a user scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The counter guard makes the default selection happen only once per adapter
                // instance, not on every scroll.
                if (mDataChangedCount < 1) {
                    defaultItemSelected();
                    mDataChangedCount++;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_recharging_layout, parent, false);
            return new BudsItemViewHolder(view);
        } else if (viewType == FOOTER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_recharging_footer_view_layout, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_recharging_header_view_layout, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_recharging_agreement_view_layout, parent, false);
            return new AgreementViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Option rows start at adapter position 1 because position 0 is the header, so position -
        // 1 is the index into the bean list.
        if (getItemViewType(position) == NORMAL_VIEW) {
            ((BudsItemViewHolder) holder).initData(position - 1);

        } else if (getItemViewType(position) == FOOTER_VIEW) {
            ((FooterViewHolder) holder).initData();
        } else if (getItemViewType(position) == HEADER_VIEW) {
            ((HeaderViewHolder) holder).initData();
        } else if (getItemViewType(position) == AGREEMENT_VIEW) {
            ((AgreementViewHolder) holder).initData();
        }

    }

    @Override
    public int getItemCount() {
        int dataSize;
        // With n beans the count is n + 3: position 0 header, 1..n options, n + 1 footer, n + 2
        // agreement; e.g. n = 4 gives 7 rows, footer at 5 and agreement at 6. Missing data gives 0
        // rows, so no header or footer is shown.
        if (budsRechargingList != null && budsRechargingList.getData() != null
                && budsRechargingList.getData().getSocialRechargeDefineEntityList() != null) {
            // 第一项为 header view，倒数第二项为 footer view，最后为协议 view
            dataSize = budsRechargingList.getData().getSocialRechargeDefineEntityList().size() + 3;
        } else {
            dataSize = 0;
        }
        return dataSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested first, so when the list is empty (count 3) position 0 is the header, 1
        // the footer and 2 the agreement.
        if (position == 0) {
            return HEADER_VIEW;
        } else if (position == getItemCount() - 2) {
            return FOOTER_VIEW;
        } else if (position == getItemCount() - 1) {
            return AGREEMENT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    /**
     * Replaces the data and refreshes every row; setDataWithoutNotify below swaps the data but
     * leaves the refresh to the caller.
     */
    public void setData(BudsRechargingList budsRechargingList) {
        this.budsRechargingList = budsRechargingList;
        notifyDataSetChanged();
    }

    public void setIViewOnClickListener(IViewOnClickListener listener) {
        this.mIViewOnClickListener = listener;
    }

    public void setIFlowerBudsRechargingOrderListener(IFlowerBudsRechargingOrderListener listener) {
        this.rechargingOrderListener = listener;
    }

    public void setIFlowerBudsRechargingBalanceConsumeListener(IFlowerBudsRechargingBalanceConsumeListener listener) {
        this.balanceConsumeListener = listener;
    }

    public void setDataWithoutNotify(BudsRechargingList budsRechargingList) {
        this.budsRechargingList = budsRechargingList;
    }

    /**
     * RecyclerView 第中间项默认选中,默认选中恢复,照应 item 设置选中状态
     */
    public void defaultItemSelected() {
        // Reads budsRechargingList without a null check, so setData or setDataWithoutNotify must
        // have run before the first scroll callback.
        List<BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean> beanList = budsRechargingList.getData() != null
                ? budsRechargingList.getData().getSocialRechargeDefineEntityList() : null;
        if (budsRechargingList.getData() != null && beanList != null) {
            int defaultItem;
            // RecyclerView 中间位置
            if (beanList.size() % 2 == 0) {
                defaultItem = (int) (beanList.size() / 2.0f);
            } else {
                defaultItem = (int) (beanList.size() / 2.0f + 1);
            }
            // getItemCount is n + 3 whenever the list exists, so this holds even for an empty
            // list; there defaultItem is 0, the header, and the type check below skips it.
            if (getItemCount() >= 3) {
                // 默认选中中间的 item
                View childView = mRecyclerView.getChildAt(defaultItem);
                if ((childView == null)) {
                    defaultItem = 1;
                    childView = mRecyclerView.getChildAt(defaultItem);
                }
                // 中间选中项的 itemView的类型 ItemViewType 应为 NORMAL_VIEW
                if (childView != null && getItemViewType(defaultItem) == NORMAL_VIEW) {
                    BudsItemViewHolder itemViewHolder = (BudsItemViewHolder) mRecyclerView.getChildViewHolder(childView);
                    if (itemViewHolder != null) {
                        // 中间项选中
                        itemViewHolder.checkboxChecked();
                    }
                    // The bean is recorded even when no view holder was found, so later binds
                    // still show it as checked once the counter is raised.
                    mSelectedListBeans.add(beanList.get(defaultItem - 1));
                }
            }
        }

    }

    private class BudsItemViewHolder extends RecyclerView.ViewHolder {
        private FlowerCheckbox flowerCheckbox;
        private TextView tvBudsRechargingDesc;
        private TextView tvBudsPrice;
        private TextView tvBudsFreeSend;
        private TextView tvOriginalPrice;
        private TextView tvSavePrice;
        private RelativeLayout rlDiscount;
        private BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean entityListBean;
        private View viewDecorationLine;
        private View itemView;

        public BudsItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            initView();
            initListener();
        }

        private void initView() {
            flowerCheckbox = (FlowerCheckbox) itemView.findViewById(R.id.flower_checkbox_flower_select_item);
            tvBudsRechargingDesc = (TextView) itemView.findViewById(R.id.tv_buds_recharging_desc_item);
            tvBudsPrice = (TextView) itemView.findViewById(R.id.tv_flower_price_item);
            tvBudsPrice.setTextColor(WalletConfig.walletColor);
            tvBudsFreeSend = (TextView) itemView.findViewById(R.id.free_send_flower);
            viewDecorationLine = itemView.findViewById(R.id.view_decoration_line_f5f5f5);
            rlDiscount = (RelativeLayout) itemView.findViewById(R.id.rl_discount);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.buds_original_price);
            tvSavePrice = (TextView) itemView.findViewById(R.id.buds_save);

        }

        private void initListener() {
            flowerCheckbox.setIFlowerCheckboxStateChangeListener(new IFlowerCheckboxStateChangeListener() {
                @Override
                public void onFlowerCheckboxStateChange(int currentState) {
                    // 状态为选中,添加订单编号
                    if (currentState == FlowerCheckbox.STATE_SELECTED) {
                        if (rechargingOrderListener != null) {
                            rechargingOrderListener.addRechargingBudsId(entityListBean);

                        }
                        //只能选择一项
                        if (mDataChangedCount > 0 && !mSelectedListBeans.contains(entityListBean)) {
                            // Clearing and rebinding all rows lets every other option row take the
                            // unselected branch in initData, so only the new bean stays checked.
                            mSelectedListBeans.clear();
                            mSelectedListBeans.add(entityListBean);
                            notifyDataSetChanged();
                        }
                        // 取消订单编号
                    } else if (currentState == FlowerCheckbox.STATE_UNSELECTED) {
                        // Unchecking reports removal and drops the bean from the selection, so
                        // rebinding then leaves the row unchecked.
                        if (rechargingOrderListener != null) {
                            rechargingOrderListener.deleteRechargingBudsId(entityListBean);
                        }
                        if (mSelectedListBeans.contains(entityListBean)) {
                            mSelectedListBeans.remove(entityListBean);
                        }


                    }
                }
            });
        }

        public void initData(int position) {
            // position is already the bean index, shifted by onBindViewHolder; a null bean skips
            // text binding, but the checkbox and divider logic below still runs.
            entityListBean = budsRechargingList.getData().getSocialRechargeDefineEntityList().get(position);

            if (entityListBean != null) {

                tvBudsRechargingDesc.setText(entityListBean.getName());
                double realPrice;
                //首冲标识
                if (budsRechargingList.getData().isFirstFlag()) {
                    realPrice = entityListBean.getDiscountPrice();
                    rlDiscount.setVisibility(View.VISIBLE);
                    double old = entityListBean.getPrice();
                    String oldPrice = String.valueOf(RmbSymbol.RMB_SYMBOL) + FinancialCalculationUtil.thousandthPlaceNumFormat(old) + "元";

                    tvOriginalPrice.setText(oldPrice);
                    //中划线
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    //实际优惠
                    double income = FinancialCalculationUtil.sub(old, entityListBean.getDiscountPrice());
                    String profit = "节省" + FinancialCalculationUtil.thousandthPlaceNumFormat(income) + "元";
                    tvSavePrice.setText(profit);
                } else {
                    //平台原价
                    realPrice = entityListBean.getPrice();
                    rlDiscount.setVisibility(View.GONE);
                }
                String price = String.valueOf(RmbSymbol.RMB_SYMBOL) + FinancialCalculationUtil.thousandthPlaceNumFormat(realPrice) + "元";
                tvBudsPrice.setText(price);


                String canFreeSend = entityListBean.getRewardDesc();
                //赠送花蕾
                if (TextUtils.isEmpty(canFreeSend)) {
                    tvBudsFreeSend.setVisibility(View.GONE);
                } else {
                    tvBudsFreeSend.setVisibility(View.VISIBLE);
                    tvBudsFreeSend.setText(canFreeSend);
                }

            }
            // Checked state is restored only after the default selection has run, because before
            // that mSelectedListBeans is still being filled by defaultItemSelected.
            if (mDataChangedCount > 0) {
                if (mSelectedListBeans.contains(entityListBean)) {
                    flowerCheckbox.onSelected();
                } else {
                    flowerCheckbox.onUnselected();
                }
            }



            // 最低一个 item 下不显示隔离线
            if (position == getItemCount() - 4) {
                viewDecorationLine.setVisibility(View.GONE);
            } else {
                viewDecorationLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Used only by defaultItemSelected to check the pre-selected row.
         */
        public void checkboxChecked() {
            flowerCheckbox.changeCheckState();
        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvConsumableBalance;
        private PaySwitchView paySwitchView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            initListener();
        }

        private void initView(View itemView) {
            tvConsumableBalance = (TextView) itemView.findViewById(R.id.tv_consumable_balance);
            paySwitchView = (PaySwitchView) itemView.findViewById(R.id.pay_switch_view_item);

            Logger.i(TAG, "initView: 可用余额支付刷新");
        }

        private void initListener() {
            paySwitchView.setISwitchViewStateChangeListener(new ISwitchViewStateChangeListener() {
                @Override
                public void onSwitchViewStateChange(int state) {
                    // mSwitchStateOpen changes only while a balance listener is set, so without
                    // one a rebind restores the previous state.
                    if (state == PaySwitchView.STATE_OPEN) {
                        if (balanceConsumeListener != null) {
                            balanceConsumeListener.isBalanceConsume(true);
                            mSwitchStateOpen = true;
                        }
                    } else if (state == PaySwitchView.STATE_CLOSED) {
                        if (balanceConsumeListener != null) {
                            balanceConsumeListener.isBalanceConsume(false);
                            mSwitchStateOpen = false;
                        }
                    }
                }

            });

        }

        public void initData() {
            // The balance value drives both the label and whether the switch can be used.
            double difference = budsRechargingList.getData().getBalance();
            String consumableBalance = "可用余额" + String.valueOf(RmbSymbol.RMB_SYMBOL) + FinancialCalculationUtil.thousandthPlaceNumFormat(difference);
            tvConsumableBalance.setText(consumableBalance);
            // 仅 difference > 0 情况下,可使用余额花蕾
            if (difference > 0) {
                paySwitchView.setEnabled(true);
                // Reapplies the stored choice because the footer is rebound on every
                // notifyDataSetChanged, for example after each new option selection.
                if (mSwitchStateOpen) {
                    paySwitchView.switchOpen();
                } else {
                    paySwitchView.switchClosed();
                }
            } else {
                paySwitchView.setEnabled(false);
                paySwitchView.switchClosed();
            }
            Logger.i(TAG, "initData: 可用余额支付刷新 ");
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Forwards the clicked view's id to the shared click listener, if one is set.
            if (mIViewOnClickListener != null) {
                mIViewOnClickListener.onViewClicked(id);
            }
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBudsFunds;
        private RelativeLayout rlRemainBuds;
        private View viewLine;
        private TextView mTvDes;
        private LinearLayout llRechargeBudsTips;
        private RelativeLayout rlLineSpace;
        private TextView tvTemp;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rlRemainBuds = (RelativeLayout) itemView.findViewById(R.id.rlRemainBuds);
            // Background and text colours come from WalletBg helpers, so header styling follows
            // the host app's theme settings.
            WalletBg.setRemainBudsBg(rlRemainBuds);

            tvBudsFunds = (TextView) itemView.findViewById(R.id.tv_flower_buds_funds_item);
            WalletBg.setSpecialTextColorb19cf5(tvBudsFunds);
            tvTemp = (TextView) itemView.findViewById(R.id.tv_temp);
            WalletBg.setSpecialTextColor(tvTemp);
            viewLine = itemView.findViewById(R.id.iv_buds_recharge);
            mTvDes = (TextView) itemView.findViewById(R.id.tv_buds_recharge_des);
            // The divider and description colours depend on WalletBg.isJaneApp.
            if (WalletBg.isJaneApp()) {
                viewLine.setBackgroundResource(R.color.bg_color_33ffffff);
                mTvDes.setTextColor(Color.parseColor("#80ffffff"));
            } else {
                viewLine.setBackgroundResource(R.color.bg_color_ebebeb);
                mTvDes.setTextColor(Color.parseColor("#ff999999"));
            }
            Logger.i(TAG, "HeaderViewHolder: 剩余花蕾 支付刷新");

            llRechargeBudsTips = (LinearLayout) itemView.findViewById(R.id.recharge_buds_tips);
            rlLineSpace = (RelativeLayout) itemView.findViewById(R.id.line_space);
        }

        public void initData() {
            // 花蕾资金,保留两位小数
            String budsFunds = FinancialCalculationUtil.thousandthPlaceNumFormatAndKeepUpTwoDecimalPlaces(budsRechargingList.getData().getVirtualMoneyNumber());
            tvBudsFunds.setText(budsFunds);
            //首冲提示
            if (budsRechargingList.getData().isFirstFlag()) {
                llRechargeBudsTips.setVisibility(View.VISIBLE);
                rlLineSpace.setVisibility(View.GONE);
            } else {
                llRechargeBudsTips.setVisibility(View.GONE);
                rlLineSpace.setVisibility(View.VISIBLE);
            }

            Logger.i(TAG, "initData: 剩余花蕾  支付刷新");
        }
    }

    private class AgreementViewHolder extends RecyclerView.ViewHolder {

        private TextView tvArgument;

        public AgreementViewHolder(View itemView) {
            super(itemView);
            tvArgument = (TextView) itemView.findViewById(R.id.tv_buds_recharging_argument_dwl);
        }

        public void initData() {
            // Clicking the link forwards the TextView's id to the same click listener the footer
            // uses.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mIViewOnClickListener != null) {
                        mIViewOnClickListener.onViewClicked(widget.getId());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //去除链接的下划线
                    ds.setUnderlineText(false);
                }
            };
            // LinkMovementMethod is what lets the ClickableSpan receive touch events; without it
            // the link text does not respond.
            tvArgument.setMovementMethod(LinkMovementMethod.getInstance());
            String provision = "已阅读并同意《用户充值协议》";
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(provision);
            int platformColor = WalletConfig.walletColor;
            // Indices 6 to 14 (end exclusive) cover the bracketed agreement title, including both
            // book-title marks, after the six leading characters; changing the provision text
            // means updating both spans.
            spannableStr.setSpan(clickableSpan, 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(platformColor), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArgument.setText(spannableStr);
            // A highlight colour with zero alpha stops the TextView from drawing a tinted
            // background over the link when it is pressed.
            tvArgument.setHighlightColor(Color.parseColor("#00ffffff"));
        }
    }

}
