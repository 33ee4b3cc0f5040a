/*
 * Adapts a list of RvChooseData into choice rows. Each row has a picture, a name, a choose icon
 * and a background strip whose height and fades follow the item's degree. The picture comes from a
 * valid preview bitmap, else Glide loads picPath, else redId is set as a drawable. Clicks report
 * either reselection or a new selection, compared against selectedPosition. To animate a row, a
 * caller sets the degree on its data and calls notifyDegree. Each bound holder's listener then
 * checks the position, and the matching holder reapplies the degree without a rebind.
 */
package cn.garmevio.pMix.mix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.BitmapChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class RvChooseAdapter extends RecyclerView.Adapter<RvChooseAdapter.ViewHolder> {
	private List<RvChooseData> data;
	private Context context;
	private ChooseListener listener;
	/**
	 * Used only by click listeners at click time, so changing it needs no rebind.
	 */
	private int selectedPosition;
	private int imageSize;
	@DrawableRes
	private int chooseIconRes;
	/**
	 * Starts as null. Each ViewHolder adds its single listener instance on its first bind, and the
	 * contains check keeps later binds from adding it again.
	 */
	private List<DegreeListener> degreeListeners;
	private int expandedHeight;
	private int collapsedHeight;

	public RvChooseAdapter(Context context) {
		this.context = context;
		imageSize = (int) context.getResources().getDimension(R.dimen.xx_211);
		expandedHeight = (int) context.getResources().getDimension(R.dimen.xx_84);
		// For example, with a collapsed height of 60 and an expanded height of 84, degree 0.5
		// gives 60 + 24 * 0.5 = 72 for the background strip.
		collapsedHeight = (int) context.getResources().getDimension(R.dimen.xx_60);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public void setChooseIcon(@DrawableRes int iconRes) {
		this.chooseIconRes = iconRes;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * The caller must store the new degree in the data before calling. Every listener receives it,
	 * but only the holder currently bound to position acts.
	 */
	public void notifyDegree(int position) {
		RvChooseData rvChooseData = data.get(position);
		if (degreeListeners != null) {
			for (DegreeListener degreeListener : degreeListeners) {
				degreeListener.onDegreeChanged(rvChooseData, position);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View root = LayoutInflater.from(context).inflate(R.layout.mix_item_hrv_choose, viewGroup, false);
		return new ViewHolder(root);
	}

	public void setData(List<RvChooseData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setBitmap(int position, Bitmap bitmap) {
		// A call with no data or an out-of-range position is ignored. Otherwise only that row is
		// rebound, and the valid bitmap now wins over picPath.
		if (data != null && position >= 0 && position < data.size()) {
			data.get(position).setPreBitmap(bitmap);
			notifyItemChanged(position);
		}
	}


	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Log.d("RvChooseAdapter", "onBindViewHolder: setOnDegreeChangeListener");
		RvChooseData rvChooseData = data.get(position);
		Bitmap preBitmap = rvChooseData.getPreBitmap();
		int redId = rvChooseData.getRedId();
		String picPath = rvChooseData.getPicPath();
		String name = rvChooseData.getName();
		int backgroundColor = rvChooseData.getBackgroundColor();
		if (BitmapChecker.isValid(preBitmap)){
			// Stops any pending Glide load into this recycled view from replacing the preview
			// bitmap.
			Glide.clear(holder.ivItemPic);
			holder.ivItemPic.setImageBitmap(preBitmap);
		}else if (!TextUtils.isEmpty(picPath)){
			// This load skips Glide's memory cache but caches the resized result on disk.
			Glide.with(context)
					.load(picPath)
					.override(imageSize,imageSize)
					.skipMemoryCache(true)
					.priority(Priority.HIGH)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(holder.ivItemPic);
		}else if (redId != 0){
			Glide.clear(holder.ivItemPic);
			holder.ivItemPic.setImageResource(redId);
		}
		holder.tvItemName.setText(name);
		holder.ivItemChoose.setImageResource(chooseIconRes);
		holder.viewBg.setBackgroundColor(backgroundColor);
		holder.root.setOnClickListener(v -> {
			if (listener != null) {
				// The position is captured at bind time, but selectedPosition is read when the
				// click happens.
				if (position == selectedPosition) {
					listener.onItemReselected(position);
				} else {
					listener.onItemSelected(position);
				}
			}
		});
		// Updates the holder's position before the listener can fire, so after recycling, degree
		// changes for the new position reach this holder.
		holder.bindPosition(position);
		// Applied on every bind because a recycled holder still has the previous item's height and
		// alphas.
		holder.applyDegree(rvChooseData.getDegree());
	}

	public void setChooseListener(ChooseListener listener) {
		this.listener = listener;
	}


	interface DegreeListener {
		void onDegreeChanged(RvChooseData data, int position);
	}

	public interface ChooseListener {
		void onItemSelected(int position);

		void onItemReselected(int position);
	}

	private void addDegreeListener(DegreeListener degreeListener) {
		if (degreeListeners == null) {
			degreeListeners = new ArrayList<>();
		}
		if (degreeListener != null && !degreeListeners.contains(degreeListener)) {
			degreeListeners.add(degreeListener);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		View root;
		@BindView(R.id.iv_item_pic)
		ImageView ivItemPic;
		@BindView(R.id.tv_item_name)
		TextView tvItemName;
		@BindView(R.id.iv_item_choose)
		ImageView ivItemChoose;
		@BindView(R.id.view_bg)
		View viewBg;

		private int position;

		private DegreeListener degreeListener = (data, position1) -> {
			// position is the holder's field at call time, which bindPosition keeps current.
			if (position == position1) {
				float degree = data.getDegree();
				Log.d("ViewHolder", "setOnDegreeChangeListener: position = " + position + " position1 = " + position1 + " degree = " + degree);
				applyDegree(degree);
			}
		};

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			ButterKnife.bind(this, itemView);
		}

		void bindPosition(int position) {
			this.position = position;
			addDegreeListener(degreeListener);
		}

		void applyDegree(float degree) {
			ViewGroup.LayoutParams layoutParams = viewBg.getLayoutParams();
			layoutParams.height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * degree);
			viewBg.setLayoutParams(layoutParams);
			// Degree 0 shows the name fully and hides the icon; degree 1 does the reverse.
			tvItemName.setAlpha(1 - degree);
			ivItemChoose.setAlpha(degree);
		}

	}
}
