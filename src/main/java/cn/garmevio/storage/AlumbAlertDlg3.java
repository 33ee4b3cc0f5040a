/*
 * Shows a full-screen dialog over a semi-transparent backdrop, listing images that failed to
 * upload in a three-column grid, with a cancel button and a retry button below. SetInfos supplies
 * the list, and the dialog keeps it by reference. GridAdapter binds each entry, tags its cell with
 * the entry id, and asks the shared m_loader for a bitmap. When the loader finishes decoding,
 * PopImg finds the cell by that tag and fills it in. A cell's delete button goes through
 * m_deleteListener, which shrinks the shared list and dismisses the dialog once it is empty. Retry
 * splits the list by whether an entry already has a URL and reports both groups through
 * OnDlgClickCallback2.
 */
package cn.garmevio.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.FullScreenDialog;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.AsynImgLoader;
import cn.garmevio.utils.MyBitmapFactoryV2;

import java.util.ArrayList;

public class AlumbAlertDlg3 extends FullScreenDialog 
{
	/**
	 * Each constructor builds the whole view tree through InitUI right after super, so the views
	 * exist before any setter is called.
	 */
	public AlumbAlertDlg3(Activity activity)
	{	
		super(activity);
		InitUI(activity);
	}
	
	public AlumbAlertDlg3(Activity activity, int theme) 
	{
		super(activity, theme);
		InitUI(activity);
	}

	public AlumbAlertDlg3(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) 
	{
		super(activity, cancelable, cancelListener);
		InitUI(activity);
	}
	
	/**
	 * m_imgSize is the square edge of each decoded thumbnail. m_itemSize adds the 20px top-left
	 * offset that GridItem gives the image, which leaves room for the delete button in the corner.
	 */
	protected int m_imgSize;
	protected int m_itemSize;
	protected OnDlgClickCallback2 m_cb;
	/**
	 * Handlers read m_cb when a button is clicked, so the callback can be set at any time before
	 * that.
	 */
	public void setOnDlgClickCallback(OnDlgClickCallback2 cb)
	{
		m_cb = cb;
	}
	public void InitUI(Activity context)
	{
		ShareData.InitData(context);
		
		m_imgSize = ShareData.PxToDpi_xhdpi(130);
		m_itemSize = m_imgSize + ShareData.PxToDpi_xhdpi(20); 
		
		//设置半透明背景
		contentFrame.setBackgroundColor(0x77 << 24);
		
		//viewfr
		LinearLayout viewFr = new LinearLayout(context);
		viewFr.setOrientation(LinearLayout.VERTICAL);
		viewFr.setBackgroundResource(R.drawable.dlg_corner_shape);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(640), ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		addView(viewFr, fl);
		
		//提示文本
		int margin1 = ShareData.PxToDpi_xhdpi(40);
		m_title = new TextView(context);
		m_title.setPadding(margin1 / 2, 0, margin1 / 2, 0);
		m_title.setGravity(Gravity.CENTER);
		m_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlumbAlertDlg1.text_size);
		m_title.setTextColor(0xff000000);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		ll.topMargin = margin1;
		m_title.setLayoutParams(ll);
		viewFr.addView(m_title);
		
		//浏览内容
		int viewW = m_itemSize * 3 + ShareData.PxToDpi_xhdpi(25) * 2;
		// The grid holds three items plus two 25px gaps. Its height holds two and a half rows plus
		// two gaps. For example, if scaling left values unchanged, an item is 150, the width is
		// 150*3+50=500 and the height is 375+50=425.
		int viewH = (int)((m_itemSize * 2.5f) + ShareData.PxToDpi_xhdpi(25) * 2);
		m_gridView = new GridView(getContext());
		m_gridView.setGravity(Gravity.CENTER);
		m_gridView.setNumColumns(3);
		m_gridView.setColumnWidth(m_itemSize);
		m_gridView.setVerticalSpacing(ShareData.PxToDpi_xhdpi(25));
		m_gridView.setHorizontalSpacing(ShareData.PxToDpi_xhdpi(25));
		m_gridView.setCacheColorHint(0);
		m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// With NO_STRETCH, a fixed column width and a fixed view width, the three columns exactly
		// fill the grid width computed above.
		m_gridView.setStretchMode(GridView.NO_STRETCH);
		ll = new LinearLayout.LayoutParams(viewW, viewH);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		ll.topMargin = margin1;
		m_gridView.setLayoutParams(ll);
		viewFr.addView(m_gridView);
		
		//横线
		ImageView line = new ImageView(context);
		line.setBackgroundResource(R.drawable.cloud_alert_line_horizontal);
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		ll.topMargin = margin1 / 2;
		line.setLayoutParams(ll);
		viewFr.addView(line);
		
		//按钮框
		LinearLayout btnFr = new LinearLayout(context);
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		btnFr.setLayoutParams(ll);
		viewFr.addView(btnFr);
		
		//按钮1
		TextView cancelBtn = new TextView(context);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlumbAlertDlg1.text_size);
		cancelBtn.setTextColor(context.getResources().getColorStateList(R.drawable.cloud_btn_color_selector));
		cancelBtn.setText("取消上传");
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Equal weights split the row into two equal halves on either side of the 1px divider.
		ll.weight = 1f;
		ll.topMargin = margin1 / 2;
		ll.bottomMargin = ll.topMargin;
		cancelBtn.setLayoutParams(ll);
		btnFr.addView(cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Cancel only notifies the callback; the dialog does not dismiss itself here.
				if(m_cb != null) 
					m_cb.onCancel();
			}
		});
		
		//竖线
		ImageView line1 = new ImageView(context);
		line1.setBackgroundResource(R.drawable.cloud_alert_line_vertical);
		ll = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		line1.setLayoutParams(ll);
		btnFr.addView(line1);
		
		//按钮2
		TextView continueBtn = new TextView(context);
		continueBtn.setGravity(Gravity.CENTER);
		continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlumbAlertDlg1.text_size);
		continueBtn.setTextColor(context.getResources().getColorStateList(R.drawable.cloud_btn_color_selector));
		continueBtn.setText("重新上传");
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.weight = 1f;
		ll.topMargin = margin1 / 2;
		ll.bottomMargin = ll.topMargin;
		continueBtn.setLayoutParams(ll);
		btnFr.addView(continueBtn);
		continueBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(m_cb != null)
				{
					ArrayList<Integer> m_uploadIds = new ArrayList<Integer>();
					ArrayList<String>  m_uploadPaths = new ArrayList<String>();
					
					ArrayList<Integer> m_updateIds = new ArrayList<Integer>();
					ArrayList<String>  m_updateUrls = new ArrayList<String>();
					ArrayList<String>  m_updatePaths = new ArrayList<String>();
					if(m_imgs != null)
					{
						for(int i = 0; i < m_imgs.size(); i++)
						{
							// An empty URL counts as no URL. For example, with three entries where
							// only the second has a URL, onUpdate receives one id, URL and path,
							// and onUpload receives the other two ids and paths.
							UploadInfo info = m_imgs.get(i);
							//已有url的走更新，否则重新上传
							if(info.m_url != null && info.m_url.length() > 0)
							{
								m_updateIds.add(info.m_id);
								m_updateUrls.add(info.m_url);
								m_updatePaths.add(info.m_path);
							}
							else
							{
								m_uploadIds.add(info.m_id);
								m_uploadPaths.add(info.m_path);
							}
						}
					}
					
					if(m_cb != null)
					{
						int[] updateIds = new int[m_updateIds.size()];
						for(int i = 0; i < m_updateIds.size(); i++)
						{
							updateIds[i] = m_updateIds.get(i);
						}
						
						String[] updateUrls = new String[m_updateUrls.size()];
						m_updateUrls.toArray(updateUrls);
						
						String[] updatePaths = new String[m_updatePaths.size()];
						m_updatePaths.toArray(updatePaths);
						
						// onUpdate is always called before onUpload, even when either array is
						// empty. When m_imgs is null, both receive empty arrays. The dialog stays
						// open after this.
						m_cb.onUpdate(updateIds, updateUrls, updatePaths);
						
						
						int[] uploadIds = new int[m_uploadIds.size()];
						for(int i = 0; i < m_uploadIds.size(); i++)
						{
							uploadIds[i] = m_uploadIds.get(i);
						}
						
						String[] uploadUrls = new String[m_uploadPaths.size()];
						m_uploadPaths.toArray(uploadUrls);
						m_cb.onUpload(uploadIds, uploadUrls);
					}
				}
			}
		});
	}
	
	/**
	 * Makes the loader drop everything it holds and releases the dialog's reference to it.
	 */
	public void clear()
	{
		if(m_loader != null)
		{
			m_loader.ClearAll();
			m_loader = null;
		}
	}
	
	/**
	 * A null or empty list changes nothing: the title stays blank and the grid keeps whatever
	 * adapter it had. Each call builds a new adapter over the same list object, so later deletions
	 * also shrink the caller's list.
	 */
	public void SetInfos(ArrayList<UploadInfo> infos)
	{
		if(infos != null && infos.size() > 0)
		{
			m_imgs = infos;
			m_title.setText(infos.size() + "张图片上传失败，可重新上传");
			m_loader.SetQueueSize(20);
			m_adapter = new GridAdapter(getContext(), m_loader);
			m_adapter.setDatas(m_imgs);
			m_adapter.setDeleteListener(m_deleteListener);
			m_gridView.setAdapter(m_adapter);
		}
	}
	
	/**
	 * The position comes from the adapter, which shares m_imgs, so it indexes the same list.
	 * notifyDataSetInvalidated rebuilds every cell, so each delete listener captures its current
	 * position again. When the last entry goes, the dialog is dismissed and the title shows 0.
	 */
	protected OnDeleteListener m_deleteListener = new OnDeleteListener() 
	{
		@Override
		public void onDelete(UploadInfo info, int position) 
		{
			if(m_imgs != null)
			{
				m_imgs.remove(position);
				if(m_imgs.size() == 0)
				{
					dismiss();
				}
				m_title.setText(m_imgs.size() + "张图片上传失败，可重新上传");
				m_adapter.setDatas(m_imgs);
				m_adapter.notifyDataSetInvalidated();
			}
		}
	};
	
	protected TextView m_title;
	protected GridView m_gridView;
	protected GridAdapter m_adapter;
	protected ArrayList<UploadInfo> m_imgs;
	/**
	 * Renders UploadInfo entries as GridItem cells. The adapter never decodes images itself; it
	 * reads and queues them through the loader it is given.
	 */
	public class GridAdapter extends BaseAdapter 
	{
		protected OnDeleteListener m_listner;
		protected AsynImgLoader m_loader;
		private ArrayList<UploadInfo> datas;
		private Context context;

		public GridAdapter(Context context, AsynImgLoader loader) 
		{
			this.context = context;
			m_loader = loader;
			m_loader.SetQueueSize(20);
		}

		public void setDeleteListener(OnDeleteListener lis)
		{
			m_listner = lis;
		}
		
		public void setDatas(ArrayList<UploadInfo> datas) 
		{
			this.datas = datas;
		}

		@Override
		public int getCount() 
		{
			// A null list shows as an empty grid rather than failing.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Recycled cells are reused. The tag and the delete listener are reset on every bind
			// because both depend on the entry now at this position.
			if(convertView == null)
			{
				convertView = new GridItem(context);
			}
			//tag用于异步加载完成后找回对应的item
			convertView.setTag(datas.get(position).m_id);
			
			((GridItem)convertView).m_delBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(m_listner != null)
					{
						m_listner.onDelete(datas.get(position), position);
					}
				}
			});
			
			// On a miss, the decode is queued by id and path. setImageBitmap then receives null,
			// which clears any bitmap left from the cell's previous entry until PopImg fills it
			// in.
			Bitmap bmp = m_loader.GetImg(datas.get(position).m_id, true);
			if(bmp == null)
			{
				m_loader.PushImg(datas.get(position).m_id, datas.get(position).m_path);	
			}
			((GridItem)convertView).m_img.setImageBitmap(bmp);
			
			return convertView;
		}
	}
	
	/**
	 * The image sits 20px in from the top-left corner, and the delete button sits at the corner
	 * itself, overlapping the image edge.
	 */
	public class GridItem extends FrameLayout
	{
		public ImageView m_img;
		public ImageView m_delBtn;
		public GridItem(Context context)
		{
			super(context);
			
			m_img = new ImageView(getContext());
			m_img.setScaleType(ImageView.ScaleType.CENTER);
			LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.TOP | Gravity.LEFT;
			fl.topMargin = ShareData.PxToDpi_xhdpi(20);
			fl.leftMargin = fl.topMargin;
			m_img.setLayoutParams(fl);
			addView(m_img);
			m_img.setBackgroundColor(Color.GREEN);
			
			m_delBtn = new ImageView(getContext());
			m_delBtn.setImageResource(R.drawable.cloud_album_delbtn);
			m_delBtn.setScaleType(ImageView.ScaleType.CENTER);
			fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.TOP | Gravity.LEFT;
			m_delBtn.setLayoutParams(fl);
			addView(m_delBtn);
		}
	}
	
	/**
	 * PopImg receives the entry id and looks up the cell whose tag equals it. If that cell has
	 * since been rebound to another entry, no match is found, and the next getView reads the
	 * cached bitmap instead.
	 */
	protected AsynImgLoader m_loader = new AsynImgLoader(new AsynImgLoader.ControlCallback() {
		
		@Override
		public void PopImg(int uri) 
		{
			if(m_gridView != null)
			{
				GridItem item = (GridItem)m_gridView.findViewWithTag(uri);
				if(item != null)
				{
					Log.v("dlg3", "out uri: " + uri);
					item.m_img.setImageBitmap(m_loader.GetImg(uri, true));
					m_adapter.notifyDataSetChanged();
				}
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public Bitmap MakeBmp(AsynImgLoader.Item item) 
		{
			// The image is decoded to fit an m_imgSize square and then fitted to exactly that
			// size. The intermediate bitmap is recycled only when a new bitmap was returned, so
			// the returned one is never recycled.
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), item.m_res, 0, 1.0f, m_imgSize, m_imgSize);
			Bitmap out = MakeBmp.CreateFixBitmap(temp, m_imgSize, m_imgSize, 2, 0, Bitmap.Config.ARGB_8888);
			if(out != temp) temp.recycle();
			return out;
		}
	});
	
	/**
	 * onUpdate carries entries that already have a URL, as parallel arrays of ids, URLs and paths.
	 * onUpload carries those without one, as ids and local paths.
	 */
	public interface OnDlgClickCallback2
	{
		public void onCancel();
		public void onUpload(int[] uploadIds, String[] uploadPaths);
		public void onUpdate(int[] ids, String[] urls, String[] paths);
	}
	
	public interface OnDeleteListener
	{
		public void onDelete(UploadInfo info, int position);
	}
}
