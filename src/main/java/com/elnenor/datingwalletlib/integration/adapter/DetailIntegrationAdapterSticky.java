/*
 * Lists credit-change records in a RecyclerView under one fixed title row, so row n shows list
 * item n-1. The title row is hidden when there are no records. Each record row shows a label, a
 * date taken from the formatted time and a signed amount whose colour depends on the change type.
 * The adapter keeps the list it is given, and upData and append change that list in place before
 * notifying the view.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;

import java.util.ArrayList;
import java.util.List;

public class DetailIntegrationAdapterSticky extends IntegrationBaseAdapter<IntegrationCommonViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_NORMAL = 1;
    private Context mContext;
    private List<DetailIntegrationBean.DataBean> mList;
    private LayoutInflater mInflater;
    /**
     * Set from the current record on each bind and read only within that same bind, so it holds no
     * state between rows.
     */
    private int mCreditType;

    public DetailIntegrationAdapterSticky(Context context, List<DetailIntegrationBean.DataBean> list) {
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(IntegrationCommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                // The title row always exists, since the count is size + 1, but its content is
                // hidden while the list is empty.
                RelativeLayout relativeLayout = holder.getView(R.id.rl_root_des);
                if (mList.size() == 0) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_NORMAL:
                TextView titleTV = holder.getView(R.id.tv_mode_totalintegra);
                TextView contentTV = holder.getView(R.id.tv_number_totalintegra);
                contentTV.setTextColor(WalletConfig.walletColor);
                TextView timeTV = holder.getView(R.id.tv_time_totalintegra);
                // Row positions are shifted by the title row: position 3 reads mList.get(2). A
                // null record leaves the row's views as they were last bound.
                if (mList == null || mList.size() == 0 || mList.get(position - 1) == null)
                    return;
                DetailIntegrationBean.DataBean dataBean = mList.get(position - 1);
                titleTV.setText(dataBean.getShowCommon());
                mCreditType = dataBean.getChangeCreditType();
                // Only the first ten characters of the formatted time are shown, so that string
                // must be at least ten characters long.
                timeTV.setText(dataBean.getFormatAddTime().substring(0, 10));
                // A change type of 1 shows "+" in the wallet colour; any other value shows "-" in
                // grey.
                if (mCreditType == 1) {
                    contentTV.setText("+" + dataBean.getChangeCreditValue());
                    contentTV.setTextColor(WalletConfig.walletColor);
                } else {
                    contentTV.setText("-" + dataBean.getChangeCreditValue());
                    contentTV.setTextColor(mContext.getResources().getColor(R.color.bg_color_666666));
                }
                break;
        }
    }

    @Override
    public IntegrationCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_TITLE:
                view = mInflater.inflate(R.layout.wallet_item_title, parent, false);
                break;
            case TYPE_NORMAL:
                view = mInflater.inflate(R.layout.wallet_item_detail_integration, parent, false);
                break;
        }
        return IntegrationCommonViewHolder.create(view);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the title row, so an empty list still yields one row.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * A null argument is ignored. Otherwise the held list, which may be the caller's own list, is
     * cleared and refilled.
     */
    public void upData(List<DetailIntegrationBean.DataBean> datas) {
        if (datas != null) {
            mList.clear();
            mList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void append(List<DetailIntegrationBean.DataBean> datas) {
        // The size is read before adding, and +1 skips the title row. With 3 records in rows 1–3,
        // appending 2 notifies an insert of 2 rows at position 4. startPosition is always at least
        // 1, so the full refresh runs only when the new list is empty.
        int startPosition = mList.size() + 1;
        int count = datas.size();
        mList.addAll(datas);
        if (startPosition > 0 && count > 0) {
            notifyItemRangeInserted(startPosition, count);
        } else {
            notifyDataSetChanged();
        }
    }
}
