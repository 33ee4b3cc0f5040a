/*
 * Binds a wallet's transaction records into a list with one header row, one row per record and one
 * load-more footer row. Adapter position 0 is the header, positions 1 to data.size() map to
 * data.get(position - 1), and data.size() + 1 is the footer. upDate replaces the rows and sets the
 * total shown in the header, while append and addLoadMoreData add pages at the end. changeState
 * sets the footer mode and redraws. Taps on a row's detail view reach the registered
 * OnBillRecordItemClickListener unless setIsClick(false) was called.
 */
package com.elnenor.datingwalletlib.accountbill.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.adapter.BaseAdapter;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillRecordAdapter extends BaseAdapter<CommonViewHolder> implements View.OnClickListener {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    public static final int ITEM_HEADER = 100;
    public static final int ITEM_NORMAL = 101;
    private static final int VIEW_FOOTER = 102;

    private static final String TAG = BillRecordAdapter.class.getSimpleName();
    /**
     * Withdrawal status values compared with RowsBean.getStatus() in setDataToRecordItem;
     * TextUtils.equals makes the match exact and case-sensitive.
     */
    private static final String STATUS_WITHDRAW_SUCCESS = "SUCCESS";
    private static final String STATUS_WITHDRAW_RUNNING = "PROCESSING";
    private static final String STATUS_WITHDRAW_FAILED = "FAIL";

    /**
     * Backing rows, never null after construction because the constructor substitutes an empty
     * list and upDate only assigns a non-null rows list. The list object is shared with whoever
     * supplied it, so clear and addAll here change that list too.
     */
    private List<WalletTraceBean.DataBean.RowsBean> data;

    private boolean isNeedFooter;
    private Context mContext;
    private LayoutInflater mInflater;

    // 流水号
    private String mWalletTraceId;
    /**
     * Total record count from the last upDate; it can exceed data.size() while pages remain, and
     * the header hides itself while it is zero or negative.
     */
    private int totalCount; // 总数量

    /* 流水类型 */
    private static final String TRACETYPE_CONSUME_TRANSFER_BALANCE = "TRANSFER_BALANCE"; // 余额转账消费
    private static final String TRACETYPE_CONSUME_REFUND_TRANSFER = "REFUND_TRANSFER";   // 余额转账退款
    private static final String TRACETYPE_WITHDRAW = "WITHDRAW"; // 提现
    private static final String TRACETYPE_REFUND_WITHDRAW = "REFUND_WITHDRAW"; // 提现退款
    private static final String TRACETYPE_AWARD_MONEY = "AWARD_MONEY"; // 余额奖励
    private static final String TRACETYPE_SOCIAL_WITHDRAW_BALANCE = "SOCIAL_WITHDRAW_BALANCE"; // 第三方添加余额操作
    private static final String TRACETYPE_SOCIAL_CONSUME = "SOCIAL_CONSUME"; // 第三方消费
    private static final String TRACETYPE_SOCIAL_TRANSFER_BALANCE = "SOCIAL_TRANSFER_BALANCE"; // 第三方扣除余额操作

    /*Foot View 加载更多*/
    public static final int LOADING_MORE = 1021;
    /**
     * Footer modes passed to changeState: LOADING_MORE shows a loading indicator, NO_MORE shows
     * the end-of-list text, LOADING_MORE_FINISH and LOADING_INIT hide both, and LOADING_INIT also
     * blanks the text.
     */
    public static final int NO_MORE = 1022;
    public static final int LOADING_MORE_FINISH = 1023;
    public static final int LOADING_INIT = 1024;
    // 加载更多 - 动画
    private int footer_state = LOADING_INIT;

    /**
     * A null list becomes a new empty list so the position arithmetic in getItemCount and
     * getItemViewType holds from the start; a non-null list is kept by reference.
     */
    public BillRecordAdapter(Context context, List<WalletTraceBean.DataBean.RowsBean> infoBean) {
        mContext = context;
        if (infoBean == null) {
            data = new ArrayList<>();
        } else {
            data = infoBean;
        }

        mInflater = LayoutInflater.from(context);
    }

    public void setNeedFooter(boolean needFooter) {
        isNeedFooter = needFooter;
    }

    /**
     * Redraws every row because the footer only reads footer_state when it is bound again.
     */
    public void changeState(int state) {
        footer_state = state;
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case ITEM_HEADER://头部
                itemView = mInflater.inflate(R.layout.item_bill_header, parent, false);
                break;
            case VIEW_FOOTER://加载更多
                itemView = mInflater.inflate(R.layout.item_bill_load_more, parent, false);
                break;
            case ITEM_NORMAL://一般数据
                itemView = mInflater.inflate(R.layout.item_bill_list, parent, false);
                break;
        }
        // An unknown viewType leaves itemView null; getItemViewType only produces the three
        // constants above.
        return CommonViewHolder.create(itemView);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer: with 20 records the count is 22, the header at 0,
        // records at 1 to 20, the footer at 21.
        return data == null ? 0 : data.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_HEADER;
        } else if (position == data.size() + 1) {
            return VIEW_FOOTER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case ITEM_NORMAL:
                setDataToRecordItem(position, holder);
                break;
            case ITEM_HEADER:
                TextView tvHeader = holder.getView(R.id.billlist_header);
                if (totalCount <= 0) {
                    tvHeader.setVisibility(View.GONE);
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText("收支记录：" + totalCount + "笔");
                }
                Logger.i(TAG, "onBindViewHolder: " + totalCount);
                break;
            case VIEW_FOOTER:
                changeFooterState(position, holder);
                break;
        }
    }

    // 加载更多
    private void changeFooterState(int position, CommonViewHolder holder) {
        // The indicator is first chosen by WalletBg.isBeautyCameraApp(): the ProgressBar when it
        // is true, otherwise the ImageView, whose animation set by WalletBg.setAnimationBg is
        // started. The switch below then calls showAnimation, which hides both again for every
        // state except LOADING_MORE.
        ProgressBar progressBar = holder.getView(R.id.progressbar);
        ImageView ivProgress = holder.getView(R.id.iv_load_more_drawable);
        if (WalletBg.isBeautyCameraApp()) {
            progressBar.setVisibility(View.VISIBLE);
            ivProgress.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            ivProgress.setVisibility(View.VISIBLE);
            if (ivProgress != null) {
                WalletBg.setAnimationBg(ivProgress);
                // The cast throws ClassCastException if the view's drawable is not an
                // AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }

        TextView footText = holder.getView(R.id.foot_view_item_tv);
        // A footer_state other than the four constants leaves the indicators as set above and the
        // text unchanged.
        switch (footer_state) {
            case LOADING_MORE:
                showAnimation(progressBar, ivProgress,true);
                footText.setVisibility(View.GONE);
                break;
            case NO_MORE:
                showAnimation(progressBar, ivProgress,false);
                footText.setVisibility(View.VISIBLE);
                footText.setText("没有更多内容了");
                break;
            case LOADING_MORE_FINISH:
                showAnimation(progressBar, ivProgress,false);
                footText.setVisibility(View.GONE);
                break;
            case LOADING_INIT:
                showAnimation(progressBar, ivProgress,false);
                footText.setText("");
                footText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Read in onClick; while false, taps are dropped before reaching the listener.
     */
    private boolean isClick = true;

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * When shown, exactly one indicator is visible, chosen by the same isBeautyCameraApp test as
     * in changeFooterState; when hidden, both are gone.
     */
    private void showAnimation(ProgressBar progressBar, ImageView ivProgress, boolean isShow) {
        if (isShow) {
            if (WalletBg.isBeautyCameraApp()) {
                progressBar.setVisibility(View.VISIBLE);
                ivProgress.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                ivProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (ivProgress != null) {
                ivProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据流水类型设置不同的界面布局
     *
     * @param position
     * @param holder
     */
    private void setDataToRecordItem(int position, CommonViewHolder holder) {
        if (data == null) {
            return;
        }
        // position - 1 skips the header row; a null entry returns without touching the views, so a
        // recycled row keeps its previous content.
        if (data.get(position - 1) != null) {
            WalletTraceBean.DataBean.RowsBean bean = data.get(position - 1);
            // This field is overwritten on every bind and ends up holding the last bound row's id;
            // onClick reads the per-view tag instead.
            mWalletTraceId = bean.getId() + "";
            String appChannel = bean.getAppChannel();

            TextView tvMoney = holder.getView(R.id.tv_money_billList);
            TextView tvDesc = holder.getView(R.id.tv_desc_billList);
            TextView tvTime = holder.getView(R.id.tv_time_billList);
            TextView traceState = holder.getView(R.id.trace_state_billList);  //  提现的流水状态

            // 记录流水号和渠道，供点击时使用
            holder.itemView.setTag(R.id._walletTraceId, mWalletTraceId);
            holder.itemView.setTag(R.string._appChannel, appChannel);
            // One listener, this adapter, serves every row, so a row is identified only through
            // the tags set above.
            holder.getView(R.id.item_bill_detail).setOnClickListener(this);

            setTime(bean, tvTime);

            String traceType = bean.getTraceType();
            String amount = bean.getAmount();
            String desc = bean.getDesc();
            String status = bean.getStatus(); // 提现 状态
            // A null or empty amount counts as 0; a non-numeric one makes parseDouble throw
            // NumberFormatException and aborts the bind. For example "12.50" becomes 12.5 before
            // MoneyUtils.dealMoney formats it.
            double totalAmount = 0;
            if (!TextUtils.isEmpty(amount)) {
                totalAmount = Double.parseDouble(amount);
            }
            // With no trace type, the money and state views are cleared so a recycled row shows
            // nothing of the record it held before.
            if (TextUtils.isEmpty(traceType)) {
                tvMoney.setText("");
                tvDesc.setText(desc);
                traceState.setVisibility(View.GONE);
            } else {
                // Each trace type fixes the sign, colour and description: outgoing types get a
                // minus and grey 0xff666666, incoming ones a plus and WalletBg.setTextColorb19cf5.
                // The state label is shown only for WITHDRAW.
                if (TextUtils.equals(traceType, TRACETYPE_CONSUME_TRANSFER_BALANCE)) { // 余额转账消费
                    tvMoney.setText("-" + MoneyUtils.dealMoney(totalAmount));
                    tvMoney.setTextColor(0xff666666);
                    tvDesc.setText(appChannel + desc + "支出");
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_CONSUME_REFUND_TRANSFER)) { // 余额转账退款
                    tvMoney.setText("+" + MoneyUtils.dealMoney(totalAmount));
                    tvDesc.setText(appChannel + desc + "退款");
                    WalletBg.setTextColorb19cf5(tvMoney);
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_WITHDRAW)) { // 提现
                    tvMoney.setText("-" + MoneyUtils.dealMoney(totalAmount));
                    tvMoney.setTextColor(0xff666666);
                    tvDesc.setText(desc);
                    traceState.setVisibility(View.VISIBLE);
                    // Cleared first so a recycled row cannot keep an earlier withdrawal's label.
                    traceState.setText("");

                    // Only withdrawals show a status label. A status other than these three leaves
                    // it empty.
                    if (!TextUtils.isEmpty(status)) {
                        if (TextUtils.equals(status, STATUS_WITHDRAW_SUCCESS)) {
                            traceState.setText("提现成功");
                        } else if (TextUtils.equals(status, STATUS_WITHDRAW_RUNNING)) {
                            traceState.setText("审核中");
                        } else if (TextUtils.equals(status, STATUS_WITHDRAW_FAILED)) {
                            traceState.setText("提现失败");
                        }
                    }
                } else if (TextUtils.equals(traceType, TRACETYPE_REFUND_WITHDRAW)) { // 提现退款
                    tvMoney.setText("+" + MoneyUtils.dealMoney(totalAmount));
                    WalletBg.setTextColorb19cf5(tvMoney);
                    tvDesc.setText(desc);
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_AWARD_MONEY)) { // 余额奖励
                    tvMoney.setText("+" + MoneyUtils.dealMoney(totalAmount));
                    WalletBg.setTextColorb19cf5(tvMoney);

                    // 任务大厅奖励
                    tvDesc.setText(appChannel + "任务大厅奖励");
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_SOCIAL_WITHDRAW_BALANCE)) { // 第三方添加余额操作
                    tvMoney.setText("+" + MoneyUtils.dealMoney(totalAmount));
                    WalletBg.setTextColorb19cf5(tvMoney);
                    tvDesc.setText(appChannel + desc);
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_SOCIAL_CONSUME)) { // 第三方消费
                    tvMoney.setText("+" + MoneyUtils.dealMoney(totalAmount));
                    WalletBg.setTextColorb19cf5(tvMoney);
                    tvDesc.setText(appChannel + desc);
                    traceState.setVisibility(View.GONE);
                } else if (TextUtils.equals(traceType, TRACETYPE_SOCIAL_TRANSFER_BALANCE)) { // 第三方扣除余额操作
                    tvMoney.setText("-" + MoneyUtils.dealMoney(totalAmount));
                    tvMoney.setTextColor(0xff666666);
                    tvDesc.setText(appChannel + desc);
                    traceState.setVisibility(View.GONE);
                } else {
                    // Unrecognised trace types still render, with the amount unsigned and a fixed
                    // description.
                    tvMoney.setText(MoneyUtils.dealMoney(totalAmount));
                    tvMoney.setTextColor(0xff666666);
                    tvDesc.setText("未知交易类型");
                    traceState.setVisibility(View.GONE);
                }
            }
        }
    }

    // 设置时间
    private void setTime(WalletTraceBean.DataBean.RowsBean bean, TextView tvTime) {
        long createTime = bean.getCreateTime();
        // createTime is read as epoch milliseconds and formatted as a date only, in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String formatTime = format.format(new Date(createTime));
        tvTime.setText(formatTime);
    }

    public void upDate(WalletTraceBean.DataBean billData) {
        if (billData != null && billData.getRows() != null) {
            // clear() empties the old list object before the reference is replaced, so a list the
            // caller passed in earlier is emptied as well. A null billData or null rows leaves
            // everything unchanged.
            data.clear();
            data = billData.getRows();
            totalCount = billData.getTotal();
            notifyDataSetChanged();
        }
    }

    public void append(WalletTraceBean.DataBean billData) {
        if (billData != null && billData.getRows() != null) {
            // Taken before addAll, so new rows start right after the old last row: with 20 rows
            // and 10 added, insertPosition is 21, the rows fill 21 to 30 and the footer moves to
            // 31. insertPosition is at least 1, so the full refresh runs only when no rows arrive.
            // totalCount is not updated.
            int insertPosition = data.size() + 1;
            int itemCount = billData.getRows().size();
            data.addAll(billData.getRows());
            if (insertPosition > 0 && itemCount > 0) {
                notifyItemRangeInserted(insertPosition, itemCount);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void addLoadMoreData(WalletTraceBean.DataBean billData) {
        if (billData != null && billData.getRows() != null) {
            // Same addition as append but redraws the whole list instead of reporting an inserted
            // range; totalCount is not updated here either.
            data.addAll(billData.getRows());
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (isClick) {
            if (onBillRecordItemClickListener != null) {
                // String.valueOf turns a missing tag into the text "null", so the listener never
                // receives a null id or channel.
                onBillRecordItemClickListener.onItemClick(v, String.valueOf(v.getTag(R.id._walletTraceId)), String.valueOf(v.getTag(R.string._appChannel)));
                Logger.i(TAG, "onClick: " + v.getTag(R.id._walletTraceId));
            }
        }
    }

    private OnBillRecordItemClickListener onBillRecordItemClickListener;

    public void setOnBillRecordItemClickListener(OnBillRecordItemClickListener onBillRecordItemClickListener) {
        this.onBillRecordItemClickListener = onBillRecordItemClickListener;
    }

    /**
     * Receives the clicked view, the record id as text and the record's app channel.
     */
    public interface OnBillRecordItemClickListener {
        void onItemClick(View view, String tag, String appChannel);
    }

}
