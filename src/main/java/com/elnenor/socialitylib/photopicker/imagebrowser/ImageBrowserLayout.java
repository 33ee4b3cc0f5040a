/*
 * Full-screen media preview for a picker. The layout stacks a white background, a swipeable pager
 * fed by NetPhotoAdapter, and a top bar with a back button, page counter and selection badge.
 * Below that sit a bottom bar with a view-once toggle and a send button, and a tip strip under the
 * top bar. setData must run before any page is selected, because updateIndicator and the tap
 * handlers read medias and selectedMedias. On each page selection the adapter's listener calls
 * updateIndicator, which redraws the counter, badge and tip from the shared selection list. Badge
 * taps edit that list in place, and send hands it to the hosting PhotoPickeBrowserActivity.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.photopicker.PickMode;
import com.elnenor.socialitylib.photopicker.SelectInfo;
import com.elnenor.socialitylib.ui.widget.ContinueView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so a single onClick tells the back button, badge, view-once
 * option and send button apart by comparing the clicked view by identity.
 */
public class ImageBrowserLayout extends RelativeLayout implements View.OnClickListener
{
	private PhotosViewPager viewPager;
	private NetPhotoAdapter adapter;
	private TextView background;
	private RelativeLayout topBar;
	private ImageView backButton;
	private TextView pageIndicator;
	private ContinueView checkView;
	private RelativeLayout bottomBar;
	private LinearLayout destroyOption;
	private ImageView destroyIcon;
	private TextView destroyText;
	private TextView sendButton;
	private TextView tipText;
	/**
	 * Replaced on every onPageBound callback, so it tracks the page that was most recently made
	 * primary.
	 */
	private AbsPhotoPage currentPage;
	private int totalCount = 0;
	/**
	 * Nothing in this class changes it; exit refuses to run while it is false.
	 */
	private boolean canExit = true;
	/**
	 * Set once the fade-out starts, so a second exit call cannot start another animation or a
	 * second back press.
	 */
	boolean exiting = false;
	/**
	 * The position last passed to updateIndicator (or 0 after setBitmap); onClick and
	 * pageClickListener index medias with it.
	 */
	int currentIndex = 0;
	private boolean barsHidden = false;
	/**
	 * True while the tip strip is showing, so showTip does not replay its slide-in when the user
	 * pages between several items that are not allowed.
	 */
	boolean tipShown = false;
	/**
	 * Pager positions match indices here, because setData copies this list into the adapter in the
	 * same order.
	 */
	ArrayList<Media> medias;
	/**
	 * The caller's list, stored by reference and changed in place; an item's 1-based position in
	 * it is the number drawn in its badge.
	 */
	public ArrayList<Media> selectedMedias;
	/**
	 * Enforced only when an item is added through the badge; send with an empty selection adds a
	 * single item.
	 */
	private final static int maxSelectCount = 9;
	/**
	 * Sent back together with the selection when the user taps send.
	 */
	public boolean destroyAfterRead = false;

	
	public ImageBrowserLayout(@NonNull Context context)
	{
		super(context);
		
		// The background is added first so that every later child draws on top of it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		background = new TextView(context);
		background.setBackgroundColor(0xFFFFFFFF);
		addView(background, lp);
		
		viewPager = new PhotosViewPager(getContext());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The screen width and height are passed as the adapter's maximum page size.
		adapter = new NetPhotoAdapter(viewPager, ScreenUtils.width, ScreenUtils.height);
		adapter.setOnPageListener(new NetPhotoAdapter.PageListener()
		{
			@Override
			public void onPageBound(AbsPhotoPage page, Object data, int position)
			{
				// setPrimaryItem in the adapter fires this each time the primary page is set, so
				// every page that becomes primary gets the tap handler.
				currentPage = page;
				if (currentPage != null)
				{
					currentPage.setOnClickListener(pageClickListener);
				}
			}
			
			@Override
			public void onPageSelected(Object data, int position)
			{
				updateIndicator(position);
			}
			
			@Override
			public void onPageUnselected(Object data, int position)
			{

			}
		});
		viewPager.setAdapter(adapter);
		
		topBar = new RelativeLayout(context);
		// The id lets tipText be placed BELOW the top bar.
		topBar.setId(R.id.previewpage_topbar);
		topBar.setBackgroundColor(0xF0FFFFFF);
		// Being clickable, the bar consumes touches, so taps on it do not reach the pager
		// underneath.
		topBar.setClickable(true);
		// The 86 used here must match the slide distance in hideBars and showBars, or the bar
		// would stop short of fully off screen or overshoot.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPx(86));
		addView(topBar, lp);
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.mine_edit_back_icon);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setOnClickListener(this);
		backButton.setOnTouchListener(ViewUtils.getPressListener(0.8f));
		topBar.addView(backButton, lp);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pageIndicator = new TextView(context);
		pageIndicator.setText("");
		pageIndicator.setTextColor(0xFF000000);
		pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		topBar.addView(pageIndicator, lp);;
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = ViewUtils.toPx(32);
		checkView = new ContinueView(context);
		checkView.setBackground(R.drawable.preview_uncheck_icon);
		checkView.setTextStyle(0xFFFFFFFF, 15);
		checkView.setOnClickListener(this);
		checkView.setOnTouchListener(ViewUtils.getDefaultPressListener());
		topBar.addView(checkView, lp);
		
		bottomBar = new RelativeLayout(context);
		bottomBar.setBackgroundColor(0xF0FFFFFF);
		bottomBar.setClickable(true);
		// The 100 must match the bottom-bar slide distance in hideBars and showBars.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPx(100));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomBar, lp);
		destroyOption = new LinearLayout(context);
		destroyOption.setGravity(Gravity.CENTER_VERTICAL);
		destroyOption.setOrientation(LinearLayout.HORIZONTAL);
		destroyOption.setOnClickListener(this);
		destroyOption.setOnTouchListener(ViewUtils.getPressListener(0.9f));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomBar.addView(destroyOption, lp);
		destroyIcon = new ImageView(context);
		destroyIcon.setImageResource(R.drawable.destroy_after_read_uncheck);
		destroyIcon.setPadding(ViewUtils.toPx(32), ViewUtils.toPx(16), ViewUtils.toPx(16), ViewUtils.toPx(16));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		destroyOption.addView(destroyIcon, llp);
		destroyText = new TextView(context);
		destroyText.setText("查看一次后销毁");
		destroyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		destroyText.setTextColor(0xFF000000);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		destroyOption.addView(destroyText, llp);
		sendButton = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = ViewUtils.toPx(32);
		sendButton.setBackgroundResource(R.drawable.shape_dialog_confirm_bgk);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setText("发送");
		sendButton.setTextColor(0xFFFFFFFF);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		sendButton.getPaint().setFakeBoldText(true);
		sendButton.setOnClickListener(this);
		sendButton.setOnTouchListener(ViewUtils.getDefaultPressListener());
		sendButton.setPadding(ViewUtils.toPx(28), ViewUtils.toPx(12), ViewUtils.toPx(28), ViewUtils.toPx(12));
		bottomBar.addView(sendButton, lp);
		// The 88 height matches the distance showTip slides the strip down from.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPx(88));
		lp.addRule(RelativeLayout.BELOW, R.id.previewpage_topbar);
		tipText = new TextView(context);
		tipText.setBackgroundColor(0xF0FFFFFF);
		tipText.setGravity(Gravity.CENTER_VERTICAL);
		tipText.setTextColor(0xFF000000);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tipText.setPadding(ViewUtils.toPx(26), 0, 0, 0);
		tipText.setText("选择照片时不能选择视频");
		tipText.setVisibility(INVISIBLE);
		addView(tipText, lp);
	}
	
	/**
	 * Slides the tip strip down by its own height into place over 200 ms; while tipShown is true
	 * any further call does nothing.
	 */
	private void showTip()
	{
		if (tipShown) return;
		tipShown = true;
		TranslateAnimation anim = new TranslateAnimation(0, 0, -ViewUtils.toPx(88), 0);
		anim.setDuration(200);
		anim.setFillAfter(false);
		tipText.setAnimation(anim);
		tipText.setVisibility(VISIBLE);
	}
	
	/**
	 * Fills the pager, jumps to index and sets the send label. For example, two selected images
	 * give a label with the count 2, while a single selected video gives a label without a count.
	 * An empty selection leaves the label unchanged.
	 */
	public void setData(ArrayList<Media> medias, ArrayList<Media> selectedMedias, int index, boolean destroyAfterRead)
	{
		this.destroyAfterRead = destroyAfterRead;
		if (this.destroyAfterRead)
		{
			this.destroyIcon.setImageResource(R.drawable.destroy_after_read_check);
		}
		// totalCount must be set before updateIndicator runs, because it is the denominator of the
		// counter.
		this.totalCount = medias.size();
		// The items are copied into a List<Object> because the adapter is typed on Object.
		List<Object> datas = new ArrayList<>();
		for (int i = 0; i < medias.size(); i++)
		{
			datas.add(medias.get(i));
		}
		this.medias = medias;
		this.selectedMedias = selectedMedias;
		adapter.setData(datas);
		viewPager.setCurrentItem(index);
		// Called directly so the counter and badge are set even if setCurrentItem triggers no
		// page-selected callback.
		updateIndicator(index);
		if (selectedMedias.size() > 0)
		{
			if (selectedMedias.size() == 1 && selectedMedias.get(0).isVideo())
			{
				this.sendButton.setText("发送");
			}
			else
			{
				this.sendButton.setText("发送(" + this.selectedMedias.size() + ")");
			}
		}
	}
	
	/**
	 * Shows a single bitmap outside the pick flow. The counter is fixed at 1/1, the badge is
	 * hidden and the tip is cleared.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		List<Object> datas = new ArrayList<>();
		datas.add(bitmap);
		adapter.setData(datas);
		viewPager.setCurrentItem(0);
		currentIndex = 0;
		totalCount = 1;
		pageIndicator.setText("1/1");
		checkView.setVisibility(INVISIBLE);
		tipShown = false;
		tipText.setVisibility(INVISIBLE);
	}
	
	public void setBgColor(int color)
	{
		background.setBackgroundColor(color);
	}
	
	/**
	 * Fades the whole layout to transparent over 300 ms, then calls the activity's back press; the
	 * context must be an Activity. Returns false when the request is ignored.
	 */
	public boolean exit()
	{
		if (!canExit || exiting) return false;
		exiting = true;
		animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				((Activity)getContext()).onBackPressed();
			}
		}).start();
		return true;
	}
	
	/**
	 * Slides the top bar up by 86 and the bottom bar down by 100 over 200 ms. Only the top
	 * animation has a listener, and its end sets both bars GONE; this works because both
	 * animations share the same duration.
	 */
	private void hideBars()
	{
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -ViewUtils.toPx(86));
		anim.setDuration(200);
		anim.setFillAfter(false);
		topBar.startAnimation(anim);
		TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, 0, ViewUtils.toPx(100));
		bottomAnim.setDuration(200);
		bottomAnim.setFillAfter(false);
		bottomBar.startAnimation(bottomAnim);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				topBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		barsHidden = true;
	}
	
	/**
	 * Makes both bars visible at once and animates each in from its off-screen offset, so the
	 * animation starts from where the bars were hidden.
	 */
	private void showBars()
	{
		TranslateAnimation anim = new TranslateAnimation(0, 0, -ViewUtils.toPx(86), 0);
		anim.setDuration(200);
		anim.setFillAfter(false);
		topBar.startAnimation(anim);
		topBar.setVisibility(VISIBLE);
		anim = new TranslateAnimation(0, 0, ViewUtils.toPx(100), 0);
		anim.setDuration(200);
		anim.setFillAfter(false);
		bottomBar.startAnimation(anim);
		bottomBar.setVisibility(VISIBLE);
		barsHidden = false;
	}
	
	/**
	 * Lets the adapter free its pages; the host should call this when the browser closes.
	 */
	public void release()
	{
		if (adapter != null)
		{
			adapter.release();
		}
	}
	
	/**
	 * Example: position 2 with 5 items gives "3/5". A selected image shows its 1-based order, a
	 * selected video shows only the check drawable, and an unselected item clears the badge with
	 * image 0. The pick mode then decides whether the badge may show at all. In photo mode it is
	 * hidden on videos; in video mode it is hidden on images and on any unselected video.
	 * Otherwise the tip is hidden and tipShown is reset, so the next disallowed page slides the
	 * tip in again.
	 */
	private void updateIndicator(int position)
	{
		currentIndex = position;
		pageIndicator.setText((position + 1) + "/" + totalCount);
		SelectInfo selectInfo = findSelectInfo(medias.get(position));
		if (selectInfo.selected)
		{
			if (medias.get(position).isImage())
			{
				checkView.setText(selectInfo.index + "");
				checkView.setImage(R.drawable.shape_photo_check_bgk);
			}
			else
			{
				checkView.setText("");
				checkView.setImage(R.drawable.destroy_after_read_check);
			}
		}
		else
		{
			checkView.setText("");
			checkView.setImage(0);
		}
		int pickMode = getPickMode();
		if (pickMode == PickMode.PHOTO && medias.get(position).isVideo())
		{
			checkView.setVisibility(INVISIBLE);
			tipText.setText("选择照片时不能选择视频");
			showTip();
		}
		else if (pickMode == PickMode.VIDEO && medias.get(position).isImage())
		{
			checkView.setVisibility(INVISIBLE);
			tipText.setText("选择视频时不能选择图片");
			showTip();
		}
		else if (pickMode == PickMode.VIDEO && !selectInfo.selected)
		{
			checkView.setVisibility(INVISIBLE);
			tipText.setText("只能选择一个视频");
			showTip();
		}
		else
		{
			tipShown = false;
			tipText.setVisibility(INVISIBLE);
			checkView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Looks for a match first with contains, then by equal path, so a separate Media object for
	 * the same file still counts as selected. The index is 1-based: a match in the third entry
	 * yields 3. With no match, selected stays false.
	 */
	private SelectInfo findSelectInfo(Media media)
	{
		SelectInfo selectInfo = new SelectInfo();
		if (selectedMedias.contains(media))
		{
			selectInfo.selected = true;
			selectInfo.index = selectedMedias.indexOf(media) + 1;
			return selectInfo;
		}
		else
		{
			for (int i = 0; i < selectedMedias.size(); i++)
			{
				if (media.path.equals(selectedMedias.get(i).path))
				{
					selectInfo.selected = true;
					selectInfo.index = i + 1;
					return selectInfo;
				}
			}
		}
		return selectInfo;
	}
	
	/**
	 * Derives the mode from the current selection. More than one item gives PHOTO, a single video
	 * gives VIDEO, a single image gives PHOTO, and none gives MIXED.
	 */
	private int getPickMode()
	{
		if (selectedMedias.size() > 1)
		{
			return PickMode.PHOTO;
		}
		else if (selectedMedias.size() == 1)
		{
			if (selectedMedias.get(0).isVideo())
			{
				return PickMode.VIDEO;
			}
			else
			{
				return PickMode.PHOTO;
			}
		}
		else
		{
			return PickMode.MIXED;
		}
	}

	public void setCanSaveImg(boolean y)
	{
		adapter.setCanSaveImage(y);
	}

	@Override
	public void onClick(View v)
	{
		if (v == checkView)
		{
			Media media = medias.get(currentIndex);
			if (media.isVideo())
			{
				// 检测视频
				AVInfo avInfo = new AVInfo();
				AVUtils.avInfo(media.path, avInfo, false);
				if (avInfo.duration < 2000)
				{
					ToastUtil.show(getContext(), "不能选择小于2s的视频哦", Toast.LENGTH_SHORT);
					return;
				}
				if (avInfo.duration > 300000)
				{
					ToastUtil.show(getContext(), "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
					return;
				}
			}
			SelectInfo selectInfo = findSelectInfo(media);
			if (selectInfo.selected)
			{
				// index is 1-based, so index - 1 removes the matched entry. The badges of later
				// items are renumbered only when their pages are next shown.
				selectedMedias.remove(selectInfo.index - 1);
				checkView.setText("");
				checkView.setImage(0);
			}
			else
			{
				// With 9 items already selected, the limit dialog is shown and nothing is added.
				if (selectedMedias.size() >= maxSelectCount)
				{
					DialogUtils.showSelectLimitTip(getContext(), v);
					return;
				}
				selectedMedias.add(media);
				if (media.isImage())
				{
					// The new item was appended, so its number equals the list size.
					checkView.setText("" + selectedMedias.size());
					checkView.setImage(R.drawable.shape_photo_check_bgk);
				}
				else
				{
					checkView.setText("");
					checkView.setImage(R.drawable.destroy_after_read_check);
				}
			}
			// The same label rule as setData, except that an emptied selection resets the label to
			// the plain text.
			if (selectedMedias.size() > 0)
			{
				if (selectedMedias.size() == 1 && selectedMedias.get(0).isVideo())
				{
					sendButton.setText("发送");
				}
				else
				{
					sendButton.setText("发送(" + selectedMedias.size() + ")");
				}
			}
			else
			{
				sendButton.setText("发送");
			}
		}
		else if (v == sendButton)
		{
			// Send with nothing selected sends the current page's item alone, after the same video
			// duration check; then the list goes to the host activity together with the view-once
			// flag.
			if (selectedMedias.size() <= 0)
			{
				Media media = medias.get(currentIndex);
				if (media.isVideo())
				{
					// 检测视频
					AVInfo avInfo = new AVInfo();
					AVUtils.avInfo(media.path, avInfo, false);
					if (avInfo.duration < 2000)
					{
						ToastUtil.show(getContext(), "不能选择小于2s的视频哦", Toast.LENGTH_SHORT);
						return;
					}
					if (avInfo.duration > 300000)
					{
						ToastUtil.show(getContext(), "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
						return;
					}
				}
				selectedMedias.add(media);
			}
			((PhotoPickeBrowserActivity)getContext()).returnResult(selectedMedias, destroyAfterRead);
		}
		else if (v == destroyOption)
		{
			// Flips the view-once flag and swaps the icon to match.
			this.destroyAfterRead = !this.destroyAfterRead;
			if (this.destroyAfterRead)
			{
				this.destroyIcon.setImageResource(R.drawable.destroy_after_read_check);
			}
			else
			{
				this.destroyIcon.setImageResource(R.drawable.destroy_after_read_uncheck);
			}
		}
		else if (v == backButton)
		{
			((Activity) getContext()).onBackPressed();
		}
	}
	
	/**
	 * A tap on a video page opens the video through ViewUtils.openVideo; a tap on an image page
	 * toggles the bars based on barsHidden.
	 */
	protected View.OnClickListener pageClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (medias.get(currentIndex).isVideo())
			{
				ViewUtils.openVideo(getContext(), medias.get(currentIndex).path, null);
			}
			else if (!barsHidden)
			{
				hideBars();
			}
			else
			{
				showBars();
			}
		}
	};
}
