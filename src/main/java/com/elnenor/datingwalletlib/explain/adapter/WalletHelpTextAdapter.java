/*
 * Shows help topics in a RecyclerView, one row per DataBean with its value as the row text, and
 * reports taps to a single registered listener with that row's value and key. The list is held by
 * reference; addData swaps in a new one and redraws every row.
 */
package com.elnenor.datingwalletlib.explain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;

import java.util.ArrayList;
import java.util.List;

public class WalletHelpTextAdapter extends RecyclerView.Adapter<WalletHelpTextAdapter.HelpViewHolder> {
	private LayoutInflater mInflater;
	private List<HelpTextResultBean.DataBean> mList;
	private Context mContext;
	private OnItemClickListener onItemClickListener;

	/**
	 * A null list becomes an empty one, so getItemCount and binding never see null from the
	 * constructor.
	 */
	public WalletHelpTextAdapter(List<HelpTextResultBean.DataBean> list, Context context) {
		if (list == null)
			this.mList = new ArrayList<>();
		else
			this.mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HelpViewHolder(mInflater.inflate(R.layout.item_wallet_help_recycler, parent, false));
	}

	@Override
	public void onBindViewHolder(HelpViewHolder holder, final int position) {
		setData(holder, position);
		setClickListener(holder, position);
	}

	private void setClickListener(final HelpViewHolder holder, final int position) {
		holder.mRlHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Arguments go value first, then key, matching the parameter order of
					// onItemClick; with no listener set, taps do nothing.
					onItemClickListener.onItemClick(mList.get(position).getValue(), mList.get(position).getKey());
				}
			}
		});
	}

	private void setData(HelpViewHolder holder, int position) {
		holder.mTvHelp.setText(mList.get(position).getValue());
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}


	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Replaces the whole list rather than appending to it; a null argument is ignored and the
	 * current rows stay shown.
	 */
	public void addData(List<HelpTextResultBean.DataBean> dataBeans) {
		if (dataBeans != null) {
			this.mList = dataBeans;
			notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(String Value, String Key);
	}

	/**
	 * Holds the row container that takes clicks and the text view that shows the value, both
	 * looked up once per inflated row.
	 */
	public class HelpViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private RelativeLayout mRlHelp;
		private TextView mTvHelp;

		public HelpViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			mRlHelp = itemView.findViewById(R.id.rl_item_help);
			mTvHelp = itemView.findViewById(R.id.tv_item_help);
		}
	}
}
