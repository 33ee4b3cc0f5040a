/*
 * Lists pictures in a RecyclerView and marks one as selected. Each row shows the item's bitmap if
 * BitmapChecker accepts it, otherwise Glide loads its path at itemSize square. The selected row
 * gets an overlay: a white frame with a corner icon, drawn once into tagBitmap and reused for
 * every selected bind. Every row has a top margin, and the last row also gets the bottom margin
 * from setBottomMargin. Row clicks pass the bound position to the ItemClickListener.
 */
package cn.garmevio.pMix.mix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.BitmapChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ChoosePicAdapter extends RecyclerView.Adapter<ChoosePicAdapter.PicViewHolder> {

	private Context context;
	private Bitmap tagBitmap;
	private List<PicItem> items;
	/**
	 * Starts at 0, so the first item is marked until setSelected is called.
	 */
	private int selectedPosition;
	private int itemWidth;
	private int itemSize;
	/**
	 * Read only at bind time, so it should be set before setItems for the first layout to use it.
	 */
	private int bottomMargin;
	private ItemClickListener listener;
	private int strokeWidth;
	private Paint paint;
	private int topMargin;

	public ChoosePicAdapter(Context context) {
		this.context = context;
		topMargin = (int) context.getResources().getDimension(R.dimen.xx_4);
		strokeWidth = (int) context.getResources().getDimension(R.dimen.xx_6);
		itemWidth = (int) context.getResources().getDimension(R.dimen.xx_90);
		itemSize = (int) context.getResources().getDimension(R.dimen.xx_472);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		// The stroke width sets the thickness of the lines drawn in createTagBitmap.
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Returns {top, bottom}. With 5 items, position 4 gets bottomMargin at the bottom and
	 * positions 0 to 3 get 0. Requires items to be non-null.
	 */
	private int[] getMargins(int position) {
		int top = 0;
		int bottom = 0;
		top = topMargin;
		if (position == items.size() - 1) {
			bottom = bottomMargin;
		}
		return new int[]{top, bottom};
	}

	public void setItems(List<PicItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void setSelected(int position) {
		this.selectedPosition = position;
		// The whole list is rebound so the old row hides its tag and the new row shows it.
		this.notifyDataSetChanged();
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public PicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.mix_item_popup_chose, viewGroup, false);
		return new PicViewHolder(view);
	}

	private Bitmap createTagBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A line is stroked centred on its coordinate, so half the width is added to keep the
		// whole stroke inside the bitmap; for example, a width of 6 gives an offset of 3 and a
		// line covering pixels 0 to 6.
		int offset = strokeWidth/2;
		canvas.drawLine(offset,0,offset,itemSize,paint);
		canvas.drawLine(0,offset,itemSize,offset,paint);
		canvas.drawLine(itemSize-offset,0,itemSize-offset,itemSize,paint);
		canvas.drawLine(0,itemSize-offset,itemSize,itemSize-offset,paint);

		Bitmap inner = BitmapFactory.decodeResource(context.getResources(),R.drawable.mix_picture_choose_in);
		// The icon goes in an itemWidth square in the bottom-right corner, inset by strokeWidth
		// from the right and bottom edges so it sits inside the frame.
		canvas.drawBitmap(inner
				, null, new Rect(itemSize - itemWidth - strokeWidth, itemSize - itemWidth - strokeWidth, itemSize - strokeWidth, itemSize - strokeWidth), paint);
		return bitmap;
	}

	@Override
	public void onBindViewHolder(PicViewHolder holder, int position) {
		PicItem item = items.get(position);
		Bitmap bitmap = item.getBitmap();
		if (BitmapChecker.isValid(bitmap)) {
			// Cancels any Glide load still pending for this recycled view, so a late result cannot
			// replace the bitmap set next.
			Glide.clear(holder.picView);
			holder.picView.setImageBitmap(bitmap);
			Log.d("ChoosePicAdapter", "onBindViewHolder:bitmap holder.imageView = " + holder.picView);
		} else {
			Log.d("ChoosePicAdapter", "onBindViewHolder:Glide holder.imageView = " + holder.picView);
			String path = item.getPath();
			// With no valid bitmap and no path, the view keeps whatever image it last showed.
			if (!TextUtils.isEmpty(path)) {
				Glide.with(context).load(path).override(itemSize, itemSize).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(holder.picView);
			}
		}
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
		int[] margins = getMargins(position);
		// Margins are set on every bind because a recycled holder may move between the last
		// position and the others.
		params.setMargins(0, margins[0], 0, margins[1]);
		holder.root.setLayoutParams(params);
		// Captures the bind-time position; setItems and setSelected both rebind every row, so it
		// is refreshed whenever the adapter's data changes.
		holder.root.setOnClickListener(v -> {
			if (listener != null) {
				listener.onItemClick(position);
			}
		});
		if (position == selectedPosition) {
			holder.tagView.setVisibility(View.VISIBLE);
			// Built lazily on the first selected bind and shared afterwards; it is redrawn only if
			// BitmapChecker rejects the cached bitmap.
			if (!BitmapChecker.isValid(tagBitmap)) {
				tagBitmap = createTagBitmap(itemSize, itemSize);
			}
			holder.tagView.setImageBitmap(tagBitmap);
		} else {
			holder.tagView.setVisibility(View.GONE);
		}

	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		listener = null;
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	class PicViewHolder extends RecyclerView.ViewHolder {

		ImageView picView;
		ImageView tagView;
		View root;

		public PicViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			picView = itemView.findViewById(R.id.iv_choose_pup_item);
			tagView = itemView.findViewById(R.id.iv_choose_tag);
		}
	}
}
