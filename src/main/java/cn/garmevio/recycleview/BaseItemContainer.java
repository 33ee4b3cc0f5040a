/*
 * A horizontal LinearLayout holds one group view and, when expanded, a row of item views after it.
 * Its width animates between collapsedSize and expandedSize. bindItem sets expandedSize from the
 * number of URIs and binds the group. expand and collapse flip open and start or reverse a shared
 * ValueAnimator. Each animation update stores currentSize and requests layout, and onMeasure
 * forces that width. addItems builds one item view per URI after the first; subclasses supply the
 * group and item views through createGroup and createItem.
 */
package cn.garmevio.recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemContainer extends LinearLayout
{
	private static final String TAG = "BaseItemContainer";
	/**
	 * Target state. expand and collapse flip it before their animation runs, so the animator
	 * listener reads the new state.
	 */
	public boolean open = false;
	public boolean animating = false;
	/**
	 * Shared by every container and read once in init, so a change only affects containers created
	 * afterwards.
	 */
	public static int animDuration = 200;

	public List<BaseItem> items;
	protected ValueAnimator animator;

	protected ContainerStyle style;
	public BaseGroup group;
	private BaseExAdapter.ItemInfo itemInfo;

	/**
	 * Width in pixels that onMeasure forces. It moves between collapsedSize and expandedSize while
	 * the animator runs.
	 */
	protected int currentSize;
	protected int collapsedSize;
	protected int expandedSize;

	public BaseItemContainer(Context context, ContainerStyle style) {
		super(context);
		this.style = style;
		init();
	}

	protected void init() {
		items = new ArrayList<>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(style.width, style.height);
		lp.gravity = Gravity.CENTER;
		group = createGroup();
		addView(group, lp);

		// Both sizes start at style.width, so expand and collapse change nothing visible until
		// bindItem computes expandedSize.
		collapsedSize = style.width;
		expandedSize = style.width;
		currentSize = expandedSize;

		animator = new ValueAnimator();
		animator.setDuration(animDuration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		// The end handler clears animationCallback, so a callback set with setAnimationCallBack
		// lasts for one animation only.
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				if(open) {group.onOpen();}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				// Item views are removed only after a collapse finishes, so they stay in place
				// while the width shrinks.
				if(!open) {
					removeItems();
					group.onClose();
				}
				animationCallback = null;
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(animationCallback != null) {
					animationCallback.onProgress(animation.getAnimatedFraction());
				}
				currentSize = (int)animation.getAnimatedValue();
				requestLayout();
			}
		});
	}

	public void collapse() {
		if(open) {
			open = !open;
			// An animation still running in the other direction is played backwards from where it
			// stands instead of restarting from the far end.
			if(animating) {
				animator.reverse();
			} else {
				animator.setIntValues(expandedSize, collapsedSize);
				animator.start();
			}
		}
	}

	public void expand() {
		if(!open) {
			open = !open;
			if(animating) {
				animator.reverse();
			} else {
				animator.setIntValues(collapsedSize, expandedSize);
				animator.start();
			}
		}
	}

	public void removeItems() {
		for (int i = 0; i < items.size(); i++) {
			removeView(items.get(i));
		}
		items.clear();
	}

	/**
	 * Only clears selection; the open state and the width are left unchanged.
	 */
	public void collapseAll() {
		group.deselect();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).deselect();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's width constraint is replaced by exactly currentSize; the height spec passes
		// through untouched.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(currentSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public abstract BaseGroup createGroup();

	public abstract BaseItem createItem();

	public interface AnimationCallback {
		void onProgress(float progress);
	}

	private AnimationCallback animationCallback;

	public void setAnimationCallBack(AnimationCallback listener) {
		animationCallback = listener;
	}

	/**
	 * Jumps to a state without animating. open is set before cancel, and cancel runs the end
	 * handler of a running animation. That handler resets animating, so addItems is not skipped.
	 */
	public void setState(boolean open) {
		this.open = open;
		animator.cancel();
		if(open) {
			group.onOpen();
			addItems();
			currentSize = expandedSize;
		} else {
			group.onClose();
			removeItems();
			currentSize = collapsedSize;
		}
		requestLayout();
	}

	public void bindItem(BaseExAdapter.ItemInfo info, int state) {
		removeItems();
		itemInfo = info;
		// URI 0 is shown by the group, so each further URI adds itemWidth plus itemSpacing, and
		// both outer margins are added once. For example, collapsedSize 100, four URIs, itemWidth
		// 60, spacing 10 and margins 8 and 12 give 100 + 3*70 + 20 = 330.
		expandedSize = collapsedSize + (itemInfo.m_uris.length - 1) * (style.itemWidth + style.itemSpacing) + style.firstMargin + style.lastMargin;
		group.bind(info, state);
	}

	public void addItems() {
		// Does nothing while animating. bindItem must have run first, because itemInfo supplies
		// the URIs.
		if(animating) {return;}
		removeItems();
		// Starts at 1 because URI 0 belongs to the group; each item is bound to its own URI index.
		for (int i = 1; i < itemInfo.m_uris.length; i++) {
			BaseItem item = createItem();
			item.bind(itemInfo, i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(style.itemWidth, style.itemHeight);
			lp.gravity = Gravity.CENTER;
			lp.leftMargin = lp.leftMargin = style.itemSpacing;
			// The first item also gets firstMargin on the left and the last gets lastMargin on the
			// right, matching the terms added to expandedSize.
			if(i == 1) {lp.leftMargin += style.firstMargin;}
			if(i == itemInfo.m_uris.length - 1) {lp.rightMargin = style.lastMargin;}
			addView(item, lp);
			items.add(item);
		}
	}

	/**
	 * optionId counts URIs, so the item list index is optionId - 1: optionId 2 selects items[1]
	 * and deselects the rest. Returns null when no item sits at that index, for example before
	 * addItems; the group is selected either way.
	 */
	public BaseItem selectItem(int optionId) {
		group.select();
		BaseItem activatedItem = null;
		int index = optionId - 1;
		for (int i = 0; i < items.size(); i++) {
			if(index == i) {
				items.get(i).select();
				activatedItem = items.get(i);
			} else {
				items.get(i).deselect();
			}
		}
		return activatedItem;
	}
}
