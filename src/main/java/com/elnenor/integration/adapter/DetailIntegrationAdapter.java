/*
 * Lists point records under a single header row: position 0 is the header and position n shows
 * dataList[n-1]. Each record row shows its description text, the first ten characters of its
 * formatted time, and its value signed and colored by change type. The list given to the
 * constructor is held and later changed in place by replaceData and appendData.
 */
package com.elnenor.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.LogUtil;

import com.elnenor.integration.R;
import com.elnenor.integration.bean.DetailIntegrationBean;

import java.util.ArrayList;
import java.util.List;

import view.TextInteViewRegular;

public class DetailIntegrationAdapter extends BaseAdapter<CommonViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private final Context context;
    private LayoutInflater inflater;
    private List<DetailIntegrationBean.DataBean> dataList;
    private int creditType;

    public DetailIntegrationAdapter(Context context, List<DetailIntegrationBean.DataBean> data) {
        if (data == null) {
            // A null list becomes an empty one, so the adapter shows only the hidden header (count
            // 1).
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = data;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                RelativeLayout describTotal = holder.findView(R.id.rl_root_des);
                // With no records the header is hidden.
                if (dataList.size() == 0) {
                    describTotal.setVisibility(View.GONE);
                    // Returning here leaves the header text unset while it is hidden.
                    return;
                }
                TextView describText = holder.findView(R.id.tv_describ_total);
                LogUtil.logInfo("天后", "您最近三个月的积分记录--------------------------");
                describTotal.setVisibility(View.VISIBLE);
                describText.setText("您最近三个月的积分记录");

                break;
            case TYPE_ITEM:
                TextInteViewRegular modeText = holder.findView(R.id.tv_mode_totalintegra);
                TextInteViewRegular numberText = holder.findView(R.id.tv_number_totalintegra);
                TextInteViewRegular timeText = holder.findView(R.id.tv_time_totalintegra);
                // Shift by one for the header: position 1 shows dataList.get(0).
                DetailIntegrationBean.DataBean bean = dataList.get(position - 1);
                modeText.setText(bean.getShowCommon());
                creditType = bean.getChangeCreditType();
                String addTime = bean.getFormatAddTime();
                // Keeps the first ten characters; a time string shorter than ten throws
                // StringIndexOutOfBoundsException.
                String subTime = addTime.substring(0, 10);
                timeText.setText(subTime);
                // Type 1 shows as a gain, e.g. value 20 gives "+20"; any other type gives "-20" in
                // the other color.
                if (creditType == 1) {
                    numberText.setText("+" + bean.getChangeCreditValue());
                    numberText.setTextColor(0xff4781e4);
                } else {
                    numberText.setText("-" + bean.getChangeCreditValue());
                    numberText.setTextColor(0xff666666);
                }
                break;
        }
    }

    // 第一个位置是头部，其余位置是积分记录
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    //绑定数据
    public void replaceData(final List<DetailIntegrationBean.DataBean> items) {
        if (dataList != null) {
            // Clears and refills the held list in place, then redraws every row, header included.
            dataList.clear();
            dataList.addAll(items);
            notifyDataSetChanged();
        }
    }

    // 返回item数量（含头部）
    @Override
    public int getItemCount() {
        // dataList is never null after construction, so this is the records plus the header, e.g.
        // 3 records give 4 rows.
        return null == dataList ? 0 : dataList.size() + 1;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = CommonViewHolder.of(inflater.inflate(R.layout.item_describ_total_bm, parent, false));
                break;
            case TYPE_ITEM:
                viewHolder = CommonViewHolder.of(inflater.inflate(R.layout.item_detail_total_bm, parent, false));
                break;
        }
        return viewHolder;
    }

    // 追加数据，有新数据时只刷新插入的部分
    public void appendData(List<DetailIntegrationBean.DataBean> children) {
        // size is the first new adapter position, counting the header plus existing records: with
        // 5 records, appending 3 inserts positions 6 to 8.
        int size = dataList.size() + 1;
        int appendSize = children.size();
        dataList.addAll(children);
        // size is at least 1, so the full refresh runs only when children is empty.
        if (size > 0 && appendSize > 0) {
            notifyItemRangeInserted(size, appendSize);
        } else {
            notifyDataSetChanged();
        }
    }
}
