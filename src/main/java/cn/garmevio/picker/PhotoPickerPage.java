/*
 * Shows the device photos from ImageStore's shared list in a three-column grid of square
 * thumbnails and reports a tapped photo's path to the listener set through setOnChooseListener.
 * The list is read when the page is built, so photos added later appear only after
 * ImageStore.clearCache and a new page. Taps made before a listener is set are dropped. The page
 * lifecycle methods do nothing and return false, leaving every event to the host.
 */
package cn.garmevio.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.pMix.IPage;

/** Popup grid of the device's photos (newest first); a tap hands the chosen path to the listener. */
public class PhotoPickerPage extends FrameLayout implements IPage
{
	public interface OnChooseImageListener
	{
		/**
		 * imgs holds one path, the tapped photo's.
		 */
		void onChoose(String[] imgs);
	}

	private OnChooseImageListener mListener;
	private final List<Media> mPhotos;

	public PhotoPickerPage(Context context)
	{
		super(context);
		setBackgroundColor(0xff202020);
		// The same list object that ImageStore hands to every caller; the first call loads it
		// through the album loader.
		mPhotos = ImageStore.getImages(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter()
		{
			@Override public int getCount() { return mPhotos.size(); }
			@Override public Object getItem(int position) { return mPhotos.get(position); }
			@Override public long getItemId(int position) { return position; }

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses the recycled cell when the grid hands one back, so scrolling does not
				// build new views.
				ImageView v = convertView instanceof ImageView ? (ImageView)convertView : new ImageView(getContext());
				// Square cells a third of the grid's width, e.g. a 1080 px wide grid gives 360 x
				// 360 cells.
				int w = parent.getWidth() / 3;
				v.setLayoutParams(new AbsListView.LayoutParams(w, w));
				v.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decodes at one eighth of each side, e.g. a 4000 x 3000 photo becomes 500 x 375,
				// enough for a thumbnail; the decode runs on every getView call.
				opt.inSampleSize = 8;
				Bitmap bmp = BitmapFactory.decodeFile(mPhotos.get(position).path, opt);
				v.setImageBitmap(bmp);
				return v;
			}
		});
		grid.setOnItemClickListener((parent, view, position, id) -> {
			if(mListener != null) mListener.onChoose(new String[]{mPhotos.get(position).path});
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 0 picks one photo, the only mode the pages use. */
	public void setMode(int mode)
	{
	}

	public void setOnChooseListener(OnChooseImageListener l)
	{
		mListener = l;
	}

	// Page events: the picker keeps no state of its own; back closes it through the host.
	@Override public boolean onStart() { return false; }
	@Override public boolean onResume() { return false; }
	@Override public boolean onPause() { return false; }
	@Override public boolean onStop() { return false; }
	@Override public boolean onDestroy() { return false; }
	@Override public boolean onBack() { return false; }
	@Override public void onClose() { }
	@Override public void onRestore() { }
	@Override public boolean onActivityResult_2(int requestCode, int resultCode, android.content.Intent data) { return false; }
	@Override public boolean onActivityKeyDown(int keyCode, android.view.KeyEvent event) { return false; }
	@Override public boolean onActivityKeyUp(int keyCode, android.view.KeyEvent event) { return false; }
}
