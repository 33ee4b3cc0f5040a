/*
 * Keeps a layered navigation history of sites and their live pages for one host view, and runs
 * open, popup, close-popup, back and clear operations on it, with optional view animations. Each
 * of up to MAX_DEPTH layers has a site list in siteStacks, and the last site of a layer has its
 * live page in pages. A popup pushes a new layer and keeps the lower layer's page alive. Opening a
 * site within a layer leaves the earlier sites as history, and back operations rebuild pages from
 * that history. Public entry points run an operation at once, or queue it in pending while busy is
 * set; each operation clears busy and calls drainPending when it ends, at once or in its animation
 * callback, so queued jobs run one after another. Lifecycle and event methods forward host calls
 * to the live pages, and getTitle renders the stack and the last recorded operation as text.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.ReleaseUtils;
import cn.garmevio.framework2.data.BackAndOpenJump;
import cn.garmevio.framework2.data.BackToJump;
import cn.garmevio.framework2.data.ClearBackJump;
import cn.garmevio.framework2.data.ClosePopupJump;
import cn.garmevio.framework2.data.OpenAndClosePopupJump;
import cn.garmevio.framework2.data.OpenJump;
import cn.garmevio.framework2.data.PopupJump;
import cn.garmevio.framework2.data.SiteJump;

import java.util.ArrayList;
import java.util.HashMap;

public class PageStack
{
	/**
	 * Number of layers, so layer indices run from 0 to MAX_DEPTH - 1; openPopup2 refuses to push
	 * once topIndex has reached MAX_DEPTH - 1, which is 7.
	 */
	public static final int MAX_DEPTH = 8;

	/**
	 * Animation types for the int animType overloads. Each switch there matches one single value,
	 * so a combined value such as FLAG_HORIZONTAL | FLAG_FADE (9) falls to the default case and
	 * runs without animation.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_HORIZONTAL = 0x1;
	public static final int FLAG_VERTICAL = 0x2;
	/**
	 * The create*Animation helpers read only this bit (0x4) and FLAG_HORIZONTAL (0x1) from their
	 * flags argument. Callers pass ANIM_ combinations, and ANIM_FORWARD and ANIM_OUT have these
	 * same two bit values.
	 */
	public static final int FLAG_REVERSE = 0x4;
	public static final int FLAG_FADE = 0x8;
	public static final int FLAG_SLIDE = 0x10;

	/**
	 * Default durations used by the one-argument helper overloads; the slide duration applies to
	 * all four translation builders.
	 */
	public static final long SLIDE_DURATION_MS = 350;
	public static final long FADE_DURATION_MS = 600;

	/**
	 * Bits that callers combine into helper flags: 5 (ANIM_OUT | ANIM_FORWARD) for the page
	 * leaving on a forward move, 6 (ANIM_IN | ANIM_FORWARD) for the page arriving, and 9 and 10
	 * (OUT or IN with ANIM_BACKWARD) for going back. The helpers read only 0x1 and 0x4, so ANIM_IN
	 * and ANIM_BACKWARD count as those bits being clear.
	 */
	public static final int ANIM_OUT = 0x1;
	public static final int ANIM_IN = 0x2;
	public static final int ANIM_FORWARD = 0x4;
	public static final int ANIM_BACKWARD = 0x8;


	/**
	 * True while an operation runs, including the whole time an animation is in flight. While it
	 * is set, the public entry points queue a job in pending instead of running it.
	 */
	protected boolean busy = false;
	/**
	 * FIFO of deferred operations: drainPending takes index 0 and runs it, and that job's own
	 * completion drains the next one.
	 */
	protected ArrayList<SiteJump> pending = new ArrayList<SiteJump>();

	/**
	 * siteStacks[n] is the site history of layer n and is created lazily on first use; its last
	 * entry is the site whose page sits in pages[n]. Layers that were popped keep their list
	 * objects, emptied.
	 */
	protected ArrayList<BaseSite>[] siteStacks = new ArrayList[MAX_DEPTH];
	/**
	 * pages[n] is the live page of layer n. While a popup sits above a layer, that layer's page
	 * stays here, hidden or removed from the container but not closed, so closing the popup can
	 * show the same instance again.
	 */
	protected IPage[] pages = new IPage[MAX_DEPTH];

	/**
	 * Index of the current layer, 0 when no popup is open. Close and back operations lower it by
	 * one for each layer they empty.
	 */
	protected int topIndex = 0;

	/**
	 * Host for the page views. Every use is null-checked, because destroy and quit set it to null.
	 */
	protected PageContainer container = null;

	/**
	 * Last operation name, the class of the top page when that operation began, and its target
	 * site class. recordOperation sets all three, clearOpName resets only the name, and getTitle
	 * prints the three only while the name is non-null.
	 */
	private String opName;
	private Class currentPageClass;
	private Class targetSiteClass;

	public PageStack(@NonNull PageContainer pageContainer)
	{
		setContainer(pageContainer);
	}

	private void clearOpName(){
		opName = null;
	}


	public ArrayList<BaseSite>[] getSiteStacks()
	{
		return siteStacks;
	}

	public IPage[] getPages()
	{
		return pages;
	}

	/**
	 * Site history of the current layer; this is null when no site has been opened in that layer
	 * yet.
	 */
	public ArrayList<BaseSite> getSiteStack(){
		return siteStacks[topIndex];
	}

	/**
	 * Returns the index of the current layer, not a count: 0 means only the base layer exists.
	 */
	public int getStackDepth()
	{
		return topIndex;
	}

	/**
	 * Runs at most one queued job, and only while idle. Each job sets busy, and when it completes
	 * it clears busy and calls drainPending again, so three queued jobs run as three chained
	 * calls. An animated job leaves the rest waiting until its animation callback fires.
	 */
	protected void drainPending()
	{
		if (!busy && pending.size() > 0)
		{
			// Taking from the head runs the jobs in the order they were queued.
			SiteJump job = pending.remove(0);
			switch (job.jumpType)
			{
				case open:
				{
					OpenJump open = (OpenJump) job;
					openPage2(open.context, open.keepStack, open.openSite, open.params, open.animator);
					break;
				}
				case popup:
				{
					PopupJump pop = (PopupJump) job;
					openPopup2(pop.context, pop.popupSite, pop.params, pop.animator);
					break;
				}
				case closePopup:
				{
					ClosePopupJump close = (ClosePopupJump) job;
					closePopup2(close.context, close.params, close.requestCode, close.animator);
					break;
				}
				case openAndClosePopup:
				{
					OpenAndClosePopupJump ocp = (OpenAndClosePopupJump) job;
					openAndClosePopup2(ocp.context, ocp.keepStack, ocp.popupId, ocp.openSite, ocp.params, ocp.animator);
					break;
				}
				case backTo:
				{
					BackToJump back = (BackToJump) job;
					backTo2(back.context, back.backSite, back.params, back.animator);
					break;
				}
				case backAndOpen:
				{
					BackAndOpenJump bo = (BackAndOpenJump) job;
					backAndOpen2(bo.context, bo.backSite, bo.keepStack, bo.openSite, bo.params, bo.animator);
					break;
				}
				case clearBack:
				{
					ClearBackJump cb = (ClearBackJump) job;
					// clearBack has no animated variant, so it is called directly.
					clearBack(cb.context, cb.backSite);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Forwards onStop to every live page from layer 0 up to topIndex, so pages under an open popup
	 * get it too; empty slots are skipped.
	 */
	public void stopPages(Context context)
	{
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];
			if (page != null)
			{
				page.onStop();
			}
		}
	}

	public static TranslateAnimation createHorizontalInAnimation(int flags)
	{
		// The convenience overloads below use SLIDE_DURATION_MS; createFadeAnimation(int) uses
		// FADE_DURATION_MS.
		return createHorizontalInAnimation(flags, SLIDE_DURATION_MS);
	}

	public static TranslateAnimation createHorizontalOutAnimation(int flags)
	{
		return createHorizontalOutAnimation(flags, SLIDE_DURATION_MS);
	}

	public static TranslateAnimation createVerticalInAnimation(int flags)
	{
		return createVerticalInAnimation(flags, SLIDE_DURATION_MS);
	}

	/**
	 * Attaches the view host. It must be called again after destroy or quit, because both leave
	 * container null.
	 */
	public void setContainer(@NonNull PageContainer container)
	{
		this.container = container;
	}

	/**
	 * Searches live pages from the top layer down and returns the first whose class is clazz or a
	 * subclass, so a match in a popup wins over one beneath it. Pages that exist only as history
	 * sites are not found. A null clazz returns getCurrentPage().
	 */
	public IPage getPage(Class<? extends IPage> clazz)
	{
		IPage page;

		if (clazz != null)
		{
			for (int i = topIndex; i >= 0; i--)
			{
				page = pages[i];
				if (page != null)
				{
					if (clazz.isAssignableFrom(page.getClass()))
					{
						return page;
					}
				}
			}

			return null;
		}

		return getCurrentPage();
	}

	/**
	 * Stores what getTitle shows. It runs before the operation changes the stack, so
	 * currentPageClass names the page the operation started from. The bounds check guards a
	 * topIndex outside 0 to MAX_DEPTH - 1, and a throwable is only printed.
	 */
	private void recordOperation(String opName, Class siteClass){
		try {
			this.opName = opName;
			currentPageClass = null;
			this.targetSiteClass = siteClass;

			if(-1 < topIndex && topIndex < pages.length){
				final IPage page = pages[topIndex];

				if(page != null){
					currentPageClass = page.getClass();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	/// animation utilities
	///////////////////////////////////////////////////////////////////////////

	public static TranslateAnimation createHorizontalInAnimation(int flags, long duration)
	{
		// Builds an X-axis translation measured in fractions of the view's own width. With bit 0x1
		// set, the view starts in place and leaves: bit 0x4 set moves it to -1 (left), clear moves
		// it to +1 (right). With 0x1 clear, it arrives at 0, starting at +1 (from the right) if
		// 0x4 is set or at -1 (from the left) if not. So 5 leaves left, 6 enters from the right, 9
		// leaves right and 10 enters from the left.
		float sx, dx;

		if ((flags & FLAG_HORIZONTAL) != 0)
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sx = 0.0F;
				dx = -1.0F;  // slide out to left
			}
			else
			{
				sx = 0.0F;
				dx = 1.0F;  // slide out to right
			}
		}
		else
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sx = 1.0F;
			}
			else
			{
				sx = -1.0F;
			}
			dx = 0.0F;
		}

		// Both Y values are 0, so only the horizontal position changes; with RELATIVE_TO_SELF,
		// 1.0F is one full view width.
		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, sx, Animation.RELATIVE_TO_SELF, dx,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);

		animation.setDuration(duration);

		return animation;
	}

	/**
	 * Mirror of createHorizontalInAnimation with each sign flipped: 5 leaves to the right (dx =
	 * +1), 6 enters from the left (sx = -1), 9 leaves to the left and 10 enters from the right.
	 */
	public static TranslateAnimation createHorizontalOutAnimation(int flags, long duration)
	{
		float sx, dx;

		if ((flags & FLAG_HORIZONTAL) != 0)
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sx = 0.0F;
				dx = 1.0F;
			}
			else
			{
				sx = 0.0F;
				dx = -1.0F;  // slide out to left
			}
		}
		else
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sx = -1.0F;
			}
			else
			{
				sx = 1.0F;
			}
			dx = 0.0F;
		}

		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, sx, Animation.RELATIVE_TO_SELF, dx,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);

		animation.setDuration(duration);

		return animation;
	}

	/**
	 * Same bit logic on the Y axis, in fractions of the view's height: 5 leaves upward (dy = -1),
	 * 6 enters from below (sy = +1), 9 leaves downward and 10 enters from above.
	 */
	public static TranslateAnimation createVerticalInAnimation(int flags, long duration)
	{
		float sy, dy;

		if ((flags & FLAG_HORIZONTAL) != 0)
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sy = 0.0F;
				dy = -1.0F;  // slide out upward
			}
			else
			{
				sy = 0.0F;
				dy = 1.0F;  // slide out downward
			}
		}
		else
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sy = 1.0F;
			}
			else
			{
				sy = -1.0F;
			}
			dy = 0.0F;
		}

		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, sy, Animation.RELATIVE_TO_SELF, dy);

		animation.setDuration(duration);

		return animation;
	}

	public static TranslateAnimation createVerticalOutAnimation(int flags)
	{
		return createVerticalOutAnimation(flags, SLIDE_DURATION_MS);
	}

	/**
	 * Y-axis mirror of createVerticalInAnimation: 5 leaves downward (dy = +1), 6 enters from above
	 * (sy = -1), 9 leaves upward and 10 enters from below.
	 */
	public static TranslateAnimation createVerticalOutAnimation(int flags, long duration)
	{
		float sy, dy;

		if ((flags & FLAG_HORIZONTAL) != 0)
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sy = 0.0F;
				dy = 1.0F;
			}
			else
			{
				sy = 0.0F;
				dy = -1.0F;  // slide out upward
			}
		}
		else
		{
			if ((flags & FLAG_REVERSE) != 0)
			{
				sy = -1.0F;
			}
			else
			{
				sy = 1.0F;
			}
			dy = 0.0F;
		}

		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, sy, Animation.RELATIVE_TO_SELF, dy);

		animation.setDuration(duration);

		return animation;
	}

	public static AlphaAnimation createFadeAnimation(int flags)
	{
		return createFadeAnimation(flags, FADE_DURATION_MS);
	}

	/**
	 * Returns a fade for two of the four flag combinations and null for the others. Bit 0x1 set
	 * with 0x4 clear (9) fades from opaque to transparent, 0x1 clear with 0x4 set (6) fades in,
	 * and 5 or 10 give null. Callers pass 9 for a leaving page and 6 for an arriving one, and
	 * runAnimations accepts a null animation.
	 */
	public static AlphaAnimation createFadeAnimation(int flags, long duration)
	{
		AlphaAnimation animation = null;

		if ((flags & FLAG_HORIZONTAL) != 0)
		{
			if ((flags & FLAG_REVERSE) == 0)
			{
				animation = new AlphaAnimation(1.0F, 0.0F);
				animation.setDuration(duration);
			}
		}
		else if ((flags & FLAG_REVERSE) != 0)
		{
			animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(duration);
		}

		return animation;
	}


	///////////////////////////////////////////////////////////////////////////
	/// lifecycle methods
	///////////////////////////////////////////////////////////////////////////

	public void startPages(Context context)
	{
		// Forwards onStart to every live page, bottom-up from layer 0 to topIndex; empty slots are
		// skipped.
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];

			if (page != null)
			{
				page.onStart();
			}
		}
	}

	public void resumePages(Context context)
	{
		// Same bottom-up walk as startPages, forwarding onResume.
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];

			if (page != null)
			{
				page.onResume();
			}
		}
	}

	public void trimPages(Context context)
	{
		// Same bottom-up walk, forwarding onLowMemory to each live page.
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];
			if (page != null)
			{
				page.onLowMemory();
			}
		}
	}

	public void pausePages(Context context)
	{
		// Same bottom-up walk, forwarding onPause.
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];
			if (page != null)
			{
				page.onPause();
			}
		}
	}

	/**
	 * Rebuilds only the top layer's page, from the last site in its history. The page is added
	 * last in the container and gets onPageIn and onTransitionEnd without an animation. Then
	 * onActivityCreate goes to every live page, bottom-up. Lower layers get no new page here; only
	 * pages already held in their slots are notified.
	 */
	public void restoreTop(Context context, Bundle savedInstanceState)
	{
		recordOperation("onCreate", null);
		ArrayList<BaseSite> stack = siteStacks[topIndex];
		if (stack != null)
		{
			// A missing or empty history leaves pages[topIndex] as it was.
			int last = stack.size();

			if (last > 0)
			{
				BaseSite site = stack.get(last - 1);
				IPage page = site.createPage(context);
				pages[topIndex] = page;
				if (container != null)
				{
					container.addPage(page, -1);
				}
				// The page gets the params stored on its site, which are the ones given when that
				// site was opened.
				page.setParams(site.params);
				page.onPageIn();
				page.onTransitionEnd();
			}
		}

		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];

			if (page != null)
			{
				page.onActivityCreate(savedInstanceState);
			}
		}

		clearOpName();
	}

	/**
	 * Each live page writes into the same Bundle, bottom-up, so a page that writes a key an
	 * earlier page already wrote replaces that value. restoreState hands the same Bundle to each
	 * page in the same order.
	 */
	public void saveState(Bundle outState)
	{
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];

			if (page != null)
			{
				page.onSaveState(outState);
			}
		}
	}

	public void restoreState(Bundle savedState)
	{
		for (int i = 0; i <= topIndex; i++)
		{
			BasePage page = pages[i];

			if (page != null)
			{
				page.onRestoreState(savedState);
			}
		}
	}

	/**
	 * Only the top layer's page gets key events. If that slot is empty the result is false, and
	 * lower layers are not asked.
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event)
	{
		final IPage page = pages[topIndex];

		if (page != null)
		{
			return page.onActivityKeyDown(keyCode, event);
		}

		return false;
	}

	/**
	 * Same rule as dispatchKeyDown, for key-up events.
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event)
	{
		final IPage page = pages[topIndex];

		if (page != null)
		{
			return page.onActivityKeyUp(keyCode, event);
		}

		return false;
	}

	/**
	 * Offers the result to live pages from the top layer down and stops at the first that returns
	 * true, so a popup gets the chance before the page beneath it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (int i = topIndex; -1 < i; i--)
		{
			BasePage page = pages[i];
			if (page != null && page.handleActivityResult(requestCode, resultCode, data))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Same top-down offer as onActivityResult, for permission results.
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		for (int i = topIndex; -1 < i; i--)
		{
			BasePage page = pages[i];
			if (page != null && page.onRequestPermissionsResult(requestCode, permissions, grantResults))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * call this method in onDestroy of the Activity
	 * @param context
	 */
	public void destroy(Context context)
	{
		// Tears down every live page bottom-up: only the top page gets onPageOut, and each page
		// gets onClose, release and onDestroy. After that the container is emptied and detached,
		// and every page slot and the histories of layers 1 and up are cleared. Layer 0's site
		// list is kept, unlike in quit.
		recordOperation("onDestroy", null);
		IPage page;

		for (int i = 0; i <= topIndex; i++)
		{
			page = pages[i];
			if (page != null)
			{
				if (i == topIndex)
				{
					page.onPageOut();
				}
				page.onClose();
				ReleaseUtils.release(page);

				page.onDestroy();
			}
		}

		if (container != null)
		{
			container.removeAllPages();
		}

		// Back at the bottom layer with its history intact, restoreTop can later rebuild a page
		// for layer 0's last site.
		topIndex = 0;
		for (int i = 0; i < MAX_DEPTH; i++)
		{
			pages[i] = null;
			if (0 != i)
			{
				ArrayList<BaseSite> stack = siteStacks[i];
				if (stack != null)
				{
					stack.clear();
				}
			}
		}

		// Later operations skip all container calls until setContainer is called again.
		container = null;
		clearOpName();
	}

	/**
	 * Same teardown as destroy, but it also empties layer 0's history, so no site is left for
	 * restoreTop to rebuild.
	 */
	public void quit()
	{
		recordOperation("Quit", null);
		IPage page;
		for (int i = 0; i <= topIndex; i++)
		{
			page = pages[i];
			if (page != null)
			{
				if (i == topIndex)
				{
					page.onPageOut();
				}
				page.onClose();
				ReleaseUtils.release(page);
				page.onDestroy();
			}
		}

		if (container != null)
		{
			container.removeAllPages();
		}

		topIndex = 0;
		for (int i = 0; i < MAX_DEPTH; i++)
		{
			pages[i] = null;
			ArrayList<BaseSite> stack = siteStacks[i];
			if (stack != null)
			{
				stack.clear();
			}
		}

		container = null;
		clearOpName();
	}


	///////////////////////////////////////////////////////////////////////////
	///  navigation
	///////////////////////////////////////////////////////////////////////////

	public int[] getSiteIndices(Class<? extends BaseSite> clazz)
	{
		// Finds the most recent site whose class equals clazz exactly; subclasses do not match,
		// unlike in getSite. Layers are searched from the top down, and each history from last to
		// first. Returns {layer, position}, {-1, -1} when the class is absent, or null for a null
		// clazz.
		int[] indices = null;

		if (clazz != null)
		{
			indices = new int[]{-1, -1};

			ArrayList<BaseSite> stack;
			BaseSite site;
			int sz;

			for (int i = topIndex; i >= 0; i--)
			{
				stack = siteStacks[i];
				if (stack != null)
				{
					sz = stack.size() - 1;

					for (int j = sz; j >= 0; j--)
					{
						site = stack.get(j);
						if (site.getClass().equals(clazz))
						{
							indices[0] = i;
							indices[1] = j;

							return indices;
						}
					}
				}
			}
		}

		return indices;
	}

	/**
	 * Turns getSiteIndices into a back target: the position found, null if the class is absent,
	 * or, for a null clazz, the site just before the current one. Example: with [A, B] on layer 0,
	 * [C] on layer 1 and topIndex 1, null gives {0, 1} (B) and A gives {0, 0}. With only [A] on
	 * layer 0, null gives null.
	 */
	public int[] getSiteLayers(Class<? extends BaseSite> clazz)
	{
		int[] indices = getSiteIndices(clazz);

		if (indices != null)
		{
			if (indices[0] < 0 || indices[1] < 0)
			{
				indices = null;
			}
		}
		else if (topIndex > -1)
		{
			// no target site given: go back to the previous site
			ArrayList<BaseSite> stack = siteStacks[topIndex];
			// The current layer has more than one site, so the previous site is in this layer at
			// size - 2.
			if (stack.size() > 1)
			{
				indices = new int[]{topIndex, stack.size() - 2};
			}
			else if (topIndex > 0)
			{
				// The current layer has a single site, so the target is the last site of the layer
				// below, whose page is still live.
				indices = new int[2];
				indices[0] = topIndex - 1;
				indices[1] = siteStacks[indices[0]].size() - 1;
			}

		}

		return indices;
	}

	/**
	 * Returns the live page of the highest layer that has one, or null when every slot is empty.
	 */
	public IPage getCurrentPage()
	{
		IPage page;

		for (int i = topIndex; i >= 0; i--)
		{
			page = pages[i];
			if (page != null)
			{
				return page;
			}
		}

		return null;
	}

	/**
	 *
	 * @param clazz
	 * @return null if not found
	 */
	public BaseSite getSite(Class<? extends BaseSite> clazz)
	{
		// Like getSiteIndices, but it also matches subclasses (isAssignableFrom) and returns the
		// site object itself, which may be a history entry with no live page.
		ArrayList<BaseSite> stack;
		BaseSite site;
		int sz;

		if (clazz != null)
		{
			for (int i = topIndex; i >= 0; i--)
			{
				stack = siteStacks[i];
				if (stack != null)
				{
					sz = stack.size() - 1;

					for (int j = sz; j >= 0; j--)
					{
						site = stack.get(j);
						if (clazz.isAssignableFrom(site.getClass()))
						{
							return site;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the class of a site that is clazz or a subclass of it. The break only leaves the
	 * inner loop, so the result comes from the lowest layer that holds a match: with matches in
	 * layers 0 and 2, layer 0's site class is returned.
	 */
	public Class getPageClass(Class<? extends BaseSite> clazz) {
		Class result = null;

		if (clazz != null) {
			ArrayList<BaseSite> stack;
			BaseSite site;
			int sz;

			// keeps searching the lower layers after a match in a layer
			for (int i = topIndex; i >= 0; i--) {
				stack = siteStacks[i];

				if (stack != null) {
					sz = stack.size() - 1;
					for (int j = sz; j >= 0; j--) {
						site = stack.get(j);
						if (clazz.isAssignableFrom(site.getClass())) {
							result = site.getClass();
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Adds a site to the current layer and animates from the current page to the new one. The
	 * outgoing page is taken out of its slot first and skipped by the replace loop, so it can
	 * still animate; it is closed and removed only in onFinish. busy stays true until then, so
	 * calls made in the meantime are queued. With replacePage, every layer is emptied and topIndex
	 * drops to 0.
	 */
	protected void openPage2(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		busy = true;

		if (context != null)
		{
			if (null == animator)
			{
				busy = false;
				openPage2(context, replacePage, clazz, params);
				return;
			}

			recordOperation("Open", clazz);
			if (container != null)
			{
				// Marks the container as animating; onFinish resets it.
				container.setAnimating(true);
			}
			final IPage oldPage = pages[topIndex];
			// With the slot cleared and the page != oldPage check, the replace loop leaves the
			// outgoing page alone. Without replacePage, its site stays in the layer's history.
			pages[topIndex] = null;
			if (replacePage)
			{
				// todo: 这里应该检测动画状态（）！！！
				IPage page;
				for (int i = topIndex; i >= 0; i--)
				{
					page = pages[i];
					if (page != null && page != oldPage)
					{
						page.onClose();
						ReleaseUtils.release(page);

						if (container != null)
						{
							container.removePage(page);
						}
					}

					pages[i] = null;

					final ArrayList<BaseSite> stack = siteStacks[i];
					if (stack != null)
					{
						stack.clear();
					}
				}

				topIndex = 0;
				ReleaseUtils.release(this);
			}

			ArrayList<BaseSite> stack = siteStacks[topIndex];
			if (stack == null)
			{
				stack = new ArrayList<BaseSite>();
				siteStacks[topIndex] = stack;
			}

			// The previous site stays in the list under this one; backTo later rebuilds a page
			// from it.
			final BaseSite site = BaseSite.create(clazz);
			site.params = params;
			stack.add(site);

			final IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if (container != null)
			{
				// AddType.pre inserts the new page at index 0, beneath the old one; every other
				// add type passes -1.
				container.addPage(newPage, animator.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);
			}

			newPage.setParams(params);
			// onPageIn runs before the animation starts; onTransitionEnd waits for onFinish.
			newPage.onPageIn();
			animator.doAnimation(oldPage, newPage, new AnimatorHolder.Callback()
			{
				@Override
				public void onFinish()
				{
					// The outgoing page is torn down only after the animation, in this order:
					// clear its animation, end both transitions, then onPageOut, onClose, release
					// and removal from the container.
					if (oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onTransitionEnd();
						newPage.onTransitionEnd();

						oldPage.onPageOut();
						oldPage.onClose();
						ReleaseUtils.release(oldPage);

						if (container != null)
						{
							container.removePage(oldPage);
						}
					}

					if (container != null)
					{
						container.setAnimating(false);
					}

					// Clearing busy and draining here means queued operations start only after the
					// animation has ended.
					clearOpName();
					busy = false;
					drainPending();
				}

				@Override
				public void onStart()
				{
				}
			});
		}
		else
		{
			// A null context changes nothing, but busy is still cleared and the queue drained.
			clearOpName();
			busy = false;
			drainPending();
		}
	}

	/**
	 * Same stack change as the animated variant, done at once: the outgoing page is closed
	 * immediately, and the new page gets onPageIn and onTransitionEnd back to back.
	 */
	protected void openPage2(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		busy = true;

		if (context != null)
		{
			recordOperation("Open", clazz);
			if (replacePage)
			{
				// todo: 这里应该检测动画状态（）！！！
				IPage page;
				for (int i = topIndex; i >= 0; i--)
				{
					page = pages[i];
					if (page != null)
					{
						// Only the top page is on screen, so only it gets onTransitionEnd and
						// onPageOut; pages under popups are just closed and released.
						if (i == topIndex)
						{
							page.onTransitionEnd();
							page.onPageOut();
						}
						page.onClose();
						ReleaseUtils.release(page);
					}

					pages[i] = null;

					final ArrayList<BaseSite> stack = siteStacks[i];
					if (stack != null)
					{
						stack.clear();
					}
				}

				// In the replace case, one removeAllPages takes the place of removing each page.
				if (container != null)
				{
					container.removeAllPages();
				}

				topIndex = 0;
				ReleaseUtils.release(this);
			}
			else
			{
				IPage page = pages[topIndex];
				if (page != null)
				{
					page.onTransitionEnd();
					page.onPageOut();
					page.onClose();
					ReleaseUtils.release(page);
				}
				pages[topIndex] = null;
				if (container != null)
				{
					container.removePage(page);
				}
			}

			ArrayList<BaseSite> stack = siteStacks[topIndex];
			if (stack == null)
			{
				stack = new ArrayList<BaseSite>();
				siteStacks[topIndex] = stack;
			}

			final BaseSite site = BaseSite.create(clazz);
			site.params = params;
			stack.add(site);

			final IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if (container != null)
			{
				container.addPage(newPage, -1);
			}

			newPage.setParams(params);

			newPage.onPageIn();
			newPage.onTransitionEnd();
		}

		// Reached on both paths, including with a null context.
		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Closes count popup layers and animates from the top popup's page back to the page still live
	 * in the target layer. Nothing changes when the context is null, when there is no popup
	 * (topIndex 0), or when count is larger than topIndex. Example: topIndex 3 and count 2 close
	 * layer 2 at once, animate layer 3's page out, and make layer 1 current.
	 */
	protected void closePopup2(Context context, HashMap<String, Object> params, int count, AnimatorHolder animatorHolder)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			if (topIndex <= 0)
			{
				break;
			}

			if (topIndex < count)
			{
				break;
			}

			if (count <= 0)
			{
				// count 0 or less closes every popup; for example topIndex 2 and count 0 give
				// count 2, which returns to layer 0.
				count = topIndex;
			}

			if (animatorHolder == null)
			{
				busy = false;
				closePopup2(context, params, count);
				return;
			}

			recordOperation("ClosePopup2", null);
			IPage page;
			if (container != null)
			{
				container.setAnimating(true);
			}

			// delete my page
			final IPage oldPage = pages[topIndex];
			pages[topIndex] = null;
			ArrayList<BaseSite> stack = siteStacks[topIndex];
			// The closing site's id is read before its history is cleared. It is passed to
			// onPageResult and onPageReturn, so the page returned to can tell which site closed.
			final int siteId = (stack.get(stack.size() - 1)).id;

			stack.clear();

			// delete all pages before target layer
			final int newTopIndex = topIndex - count;
			// Layers strictly between the top and the target are closed now; the target layer's
			// page is kept.
			for (int i = topIndex - 1; i > newTopIndex; i--)
			{
				page = pages[i];
				if (page != null)
				{
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;

				stack = siteStacks[i];
				if (stack != null)
				{
					stack.clear();
				}
			}

			// move back to target layer
			topIndex = newTopIndex;

			stack = siteStacks[topIndex];
			final BaseSite site = stack.get(stack.size() - 1);
			final IPage newPage = pages[topIndex];

			// If newPage is null, the container and callbacks are skipped, but the animation still
			// runs with only the old page.
			if (newPage != null)
			{
				if (container != null)
				{
					// The hide mode of the target layer's last site matches how openPopup2 put its
					// page away. Gone means the page was hidden, so it is shown again; other modes
					// mean it was removed from the container, so it is added back.
					switch (site.getHideMode())
					{
						case gone:
							// With AddType.last, the returning page is brought to the front.
							// Otherwise the closing page is, so it stays on top while it animates
							// out.
							if (animatorHolder.getAddType() == AnimatorHolder.AddType.last)
							{
								newPage.bringToFront();
								container.showPage(newPage);
							}
							else
							{
								if (oldPage != null)
								{
									oldPage.bringToFront();
								}
								container.showPage(newPage);
							}
							break;
						default:
							// Index -1 for AddType.last, 0 for any other add type.
							container.addPage(newPage, animatorHolder.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);
							break;
					}
				}

				// The returning page gets onPageResult, then onPageIn, then onPageReturn, all
				// before the animation runs.
				newPage.onPageResult(siteId, params);
				newPage.onPageIn();
				newPage.onPageReturn(siteId, params);
			}

			animatorHolder.doAnimation(oldPage, newPage, new AnimatorHolder.Callback()
			{
				@Override
				public void onFinish()
				{
					if (oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onTransitionEnd();

						if (newPage != null)
						{
							newPage.onTransitionEnd();
						}

						oldPage.onPageOut();
						oldPage.onClose();
						ReleaseUtils.release(oldPage);

						if (container != null)
						{
							container.removePage(oldPage);
						}
					}

					if (container != null)
					{
						container.setAnimating(false);
					}

					clearOpName();
					busy = false;
					drainPending();
				}

				@Override
				public void onStart()
				{
				}
			});

			return;
		}
		while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Variant without animation and with the same guards. It closes layers topIndex down to
	 * topIndex - count + 1, lowers topIndex by count, and shows the target layer's page again on
	 * top, with onTransitionEnd called at once.
	 */
	protected void closePopup2(Context context, HashMap<String, Object> params, int count)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			if (topIndex <= 0)
			{
				break;
			}

			if (topIndex < count)
			{
				break;
			}

			recordOperation("ClosePopup2", null);
			IPage page;
			if (count <= 0)
			{
				count = topIndex;
			}
			ArrayList<BaseSite> stack = siteStacks[topIndex];
			// The loop bound below reads topIndex, which changes only after the loop. The top page
			// also gets onTransitionEnd and onPageOut, since it is the one on screen.
			final int siteId = (stack.get(stack.size() - 1)).id;

			// delete all pages before target layer
			for (int i = topIndex; i > topIndex - count; i--)
			{
				page = pages[i];
				if (page != null)
				{
					if (i == topIndex)
					{
						page.onTransitionEnd();
						page.onPageOut();
					}
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;

				stack = siteStacks[i];
				if (stack != null)
				{
					stack.clear();
				}
			}

			// move back to target layer
			topIndex -= count;

			stack = siteStacks[topIndex];
			final BaseSite site = stack.get(stack.size() - 1);
			page = pages[topIndex];

			if (page != null)
			{
				if (container != null)
				{
					switch (site.getHideMode())
					{
						case gone:
							// Without an animation, the returning page is always brought to the
							// front or added at -1, whatever the add type.
							page.bringToFront();
							container.showPage(page);
							break;
						default:
							container.addPage(page, -1);
							break;
					}
				}

				page.onPageResult(siteId, params);
				page.onPageIn();
				page.onPageReturn(siteId, params);
				page.onTransitionEnd();
			}

			clearOpName();
			busy = false;
			drainPending();

			return;
		}
		while (false);

		clearOpName();
		busy = false;
		drainPending();
	}


	/**
	 * Pushes a new layer holding clazz above the current one. The current page is not closed:
	 * after the animation it is hidden or removed from the container, depending on its site's hide
	 * mode, and it stays in pages for closePopup to bring back. Without an animator, onFinish runs
	 * at once. Nothing happens if context is null or topIndex is already MAX_DEPTH - 1.
	 */
	protected void openPopup2(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animatorHolder)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			// Index MAX_DEPTH - 1 is the highest layer, so a push from it would go past the end of
			// both arrays.
			if (topIndex >= MAX_DEPTH - 1)
			{
				break;
			}

			recordOperation("Popup", clazz);
			if (container != null)
			{
				container.setAnimating(true);
			}
			final BaseSite oldSite;
			final int sz;
			// oldSite is the current layer's last site, or null when that history is missing or
			// empty; when it is null, onFinish leaves the old page in the container.
			if (siteStacks[topIndex] != null && (sz = siteStacks[topIndex].size()) > 0)
			{
				oldSite = siteStacks[topIndex].get(sz - 1);
			}
			else
			{
				oldSite = null;
			}
			final IPage oldPage = pages[topIndex];
			// a page left in the next layer is released
			final IPage stalePage = pages[++topIndex];
			if (stalePage != null)
			{
				stalePage.onClose();
				ReleaseUtils.release(stalePage);
			}
			pages[topIndex] = null;

			// A list that already exists for the new layer is reused as it is; close operations
			// empty a layer's list when they pop it.
			ArrayList<BaseSite> stack = siteStacks[topIndex];
			if (stack == null)
			{
				stack = new ArrayList<BaseSite>();
				siteStacks[topIndex] = stack;
			}
			final BaseSite newSite = BaseSite.create(clazz);
			newSite.params = params;
			siteStacks[topIndex].add(newSite);

			final IPage newPage = newSite.createPage(context);
			pages[topIndex] = newPage;
			if (container != null)
			{
				// With a null animator, or any add type other than pre, the popup goes in at -1.
				container.addPage(newPage, (animatorHolder != null && animatorHolder.getAddType() == AnimatorHolder.AddType.pre) ? 0 : -1);
			}

			newPage.setParams(params);

			newPage.onPageIn();

			final AnimatorHolder.Callback callback = new AnimatorHolder.Callback()
			{
				@Override
				public void onFinish()
				{
					if (oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onTransitionEnd();
						newPage.onTransitionEnd();

						// The lower page gets onPageOut after the animation, but it is not closed
						// or released.
						oldPage.onPageOut();

						if (container != null && oldSite != null)
						{
							switch (oldSite.getHideMode())
							{
								case gone:
									container.hidePage(oldPage);
									break;
								default:
									container.removePage(oldPage);
									break;
							}
						}
					}

					if (container != null)
					{
						container.setAnimating(false);
					}

					clearOpName();
					busy = false;
					drainPending();
				}

				@Override
				public void onStart()
				{
				}
			};

			if (animatorHolder != null)
			{
				animatorHolder.doAnimation(oldPage, newPage, callback);
			}
			else
			{
				// Without an animator, onFinish runs in this call, so busy is cleared and any
				// queued job starts before popupSite returns.
				callback.onFinish();
			}

			return;
		}
		while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Closes layout popup layers and opens clazz as a new site in the layer they return to,
	 * replacing that layer's live page. Example: topIndex 2 and layout 1 close the pages of layers
	 * 2 and 1, empty layer 2's history, then append the site to layer 1's history with a new page
	 * there. With replacePage it defers to openPage2 with replace, which empties every layer.
	 */
	protected void openAndClosePopup2(Context context, boolean replacePage, int layout, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			// At layer 0 there is nothing to close: with layout 0 or less the site is just opened
			// in place. Otherwise nothing happens, as also when layout is larger than topIndex;
			// for example topIndex 0 with layout 1 changes nothing.
			if (topIndex <= 0 || topIndex < layout)
			{
				if (topIndex >= layout)
				{
					// nothing to close, just open the page
					busy = false;
					openPage2(context, replacePage, clazz, params);
					return;
				}
				break;
			}

			if (replacePage)
			{
				busy = false;
				openPage2(context, replacePage, clazz, params);
				return;
			}

			recordOperation("OpenAndClosePopup", clazz);
			IPage page;
			// layout 0 or less means going back to layer 0.
			if (layout <= 0)
			{
				layout = topIndex;
			}

			// delete all pages before target layer
			for (int i = topIndex; i >= topIndex - layout; i--)
			{
				// The loop runs down to the target layer inclusive and closes that layer's live
				// page too, because the new site's page takes its slot.
				page = pages[i];
				if (page != null)
				{
					if (i == topIndex)
					{
						page.onTransitionEnd();
						page.onPageOut();
					}
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;

				// Only layers above the target lose their histories; the target layer keeps its
				// sites, and the new site is appended after them.
				if (i > topIndex - layout)
				{
					final ArrayList<BaseSite> stack = siteStacks[i];
					if (stack != null)
					{
						stack.clear();
					}
				}
			}

			// move back to target layer
			topIndex -= layout;

			ArrayList<BaseSite> stack = siteStacks[topIndex];
			if (stack == null)
			{
				stack = new ArrayList<BaseSite>();
				siteStacks[topIndex] = stack;
			}

			BaseSite site = BaseSite.create(clazz);
			site.params = params;
			siteStacks[topIndex].add(site);

			pages[topIndex] = site.createPage(context);

			if (container != null)
			{
				container.addPage(pages[topIndex], -1);
			}

			pages[topIndex].setParams(params);

			pages[topIndex].onPageIn();
			pages[topIndex].onTransitionEnd();
		}
		while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Animated form of the method above. When a guard fails, the fallback at the end opens clazz
	 * in the current layer through openSite if there is a context and topIndex >= layer, for
	 * example topIndex 0 with layer 0; topIndex 0 with layer 1 does nothing. busy is cleared just
	 * before each openSite call, so openSite runs the job at once instead of queueing it.
	 */
	protected void openAndClosePopup2(Context context, boolean replacePage, int layer, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			if (topIndex <= 0)
			{
				break;
			}

			if (topIndex < layer)
			{
				break;
			}

			if (replacePage)
			{
				busy = false;
				openSite(context, replacePage, clazz, params, animHolder);
				return;
			}

			if (layer <= 0)
			{
				layer = topIndex;
			}

			// layer has already been resolved here, so the synchronous variant gets the positive
			// layer count.
			if (animHolder == null)
			{
				busy = false;
				openAndClosePopup2(context, replacePage, layer, clazz, params);
				return;
			}

			recordOperation("OpenAndClosePopup", clazz);
			IPage page;
			if (container != null)
			{
				container.setAnimating(true);
			}

			// delete my page
			final IPage oldPage = pages[topIndex];
			// The outgoing page leaves its slot and is skipped by the loop; onFinish closes it
			// after the animation.
			pages[topIndex] = null;

			// delete all pages before target layer
			for (int i = topIndex; i >= topIndex - layer; i--)
			{
				page = pages[i];
				if (page != null && page != oldPage)
				{
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;

				if (i > topIndex - layer)
				{
					final ArrayList<BaseSite> stack = siteStacks[i];
					if (stack != null)
					{
						stack.clear();
					}
				}
			}

			// move back to target layer
			topIndex -= layer;

			ArrayList<BaseSite> stack = siteStacks[topIndex];
			if (stack == null)
			{
				stack = new ArrayList<BaseSite>();
				siteStacks[topIndex] = stack;
			}

			final BaseSite site = BaseSite.create(clazz);
			site.params = params;
			siteStacks[topIndex].add(site);

			final IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if (container != null)
			{
				container.addPage(newPage, animHolder.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);
			}

			newPage.setParams(params);

			newPage.onPageIn();

			animHolder.doAnimation(oldPage, newPage, new AnimatorHolder.Callback()
			{
				@Override
				public void onFinish()
				{
					if (oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onTransitionEnd();
						newPage.onTransitionEnd();

						oldPage.onPageOut();
						oldPage.onClose();
						ReleaseUtils.release(oldPage);

						if (container != null)
						{
							container.removePage(oldPage);
						}
					}

					if (container != null)
					{
						container.setAnimating(false);
					}

					clearOpName();
					busy = false;
					drainPending();
				}

				@Override
				public void onStart()
				{
				}
			});

			return;
		}
		while (false);

		// Fallback for the guards above: only a call with a context and topIndex >= layer reaches
		// openSite.
		if (context != null && topIndex >= layer)
		{
			busy = false;
			openSite(context, replacePage, clazz, params, animHolder);
		}
		else
		{
			clearOpName();
			busy = false;
			drainPending();
		}
	}

	/**
	 * Goes back to the most recent site of class clazz, or to the previous site when clazz is null
	 * or absent, and animates from the current page to the target's page. Layers above the target
	 * are emptied, and the sites after the target in its layer are dropped. If the target is the
	 * last site of a lower layer, that layer's live page is reused; if it lies deeper in a
	 * history, a new page is built from the stored site.
	 */
	protected void backTo2(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		busy = true;

		do // just a break point
		{
			if (context == null)
			{
				break;
			}

			int[] indices = getSiteLayers(clazz);

			if (indices == null)
			{
				// A clazz that is not found falls back to the previous site instead of doing
				// nothing.
				indices = getSiteLayers((Class) null);
			}

			if (indices == null)
			{
				break;
			}

			if (animator == null)
			{
				busy = false;
				backTo(context, clazz, params);
				return;
			}

			recordOperation("BackTo", clazz);
			if (container != null)
			{
				container.setAnimating(true);
			}

			// delete my page
			final int oldTopIndex = topIndex;
			final IPage oldPage = pages[topIndex];
			pages[topIndex] = null;

			// read id of me
			ArrayList<BaseSite> stack = siteStacks[oldTopIndex];
			// siteId names the site being left; it is read before that layer's history is cleared.
			final int siteId = stack.get(stack.size() - 1).id;

			// delete all pages before target layer
			for (int i = topIndex; i > indices[0]; i--)
			{
				// Each pass above the target layer clears that layer and lowers topIndex by one,
				// so after the loop topIndex equals indices[0]. The old page's slot is already
				// null and is skipped.
				if (i != oldTopIndex)
				{
					IPage page = pages[i];
					if (page != null)
					{
						page.onClose();
						ReleaseUtils.release(page);

						if (container != null)
						{
							container.removePage(page);
						}
					}

					pages[i] = null;
				}

				siteStacks[i].clear();

				topIndex--;
			}

			// move back to target layer
			stack = siteStacks[topIndex];

			final IPage newPage;
			if (indices[1] == stack.size() - 1)
			{
				// Reached from a popup: the lower layer's page is still live and is brought back
				// the same way closePopup2 does it.
				if (oldTopIndex != topIndex)
				{
					final BaseSite site = siteStacks[topIndex].get(indices[1]);
					newPage = pages[topIndex];

					if (container != null)
					{
						switch (site.getHideMode())
						{
							case gone:
								if (animator.getAddType() == AnimatorHolder.AddType.last)
								{
									newPage.bringToFront();
									container.showPage(newPage);
								}
								else
								{
									if (oldPage != null)
									{
										oldPage.bringToFront();
									}
									container.showPage(newPage);
								}
								break;
							default:
								container.addPage(newPage, animator.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);
								break;
						}
					}

					newPage.onPageResult(siteId, params);
					newPage.onPageIn();
					newPage.onPageReturn(siteId, params);
				}
				else
				{
					// The target is the current site itself: the old page goes back into its slot
					// and newPage stays null, so no animation runs.
					pages[topIndex] = oldPage;
					newPage = null;
				}
			}
			else
			{
				// The target lies deeper in the history. A lower layer's live page belongs to a
				// later site, so it is closed; in the same layer, that page is oldPage, which is
				// already out of its slot.
				if (oldTopIndex != topIndex)
				{
					IPage page = pages[topIndex];
					if (page != null)
					{
						page.onClose();
						ReleaseUtils.release(page);

						if (container != null)
						{
							container.removePage(page);
						}
					}

					pages[topIndex] = null;
				}

				// Pops the sites after the target; for example history [A, B, C] with target A at
				// index 0 leaves [A].
				while (stack.size() - 1 > indices[1])
				{
					stack.remove(stack.size() - 1);
				}

				final BaseSite site = stack.get(stack.size() - 1);
				newPage = site.createPage(context);
				pages[topIndex] = newPage;

				if (container != null)
				{
					container.addPage(pages[topIndex], animator.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);
				}

				pages[topIndex].onPageResult(siteId, params);
				// setParams gets the params stored on the target site when it was opened, while
				// onPageResult gets the params passed to this call.
				pages[topIndex].setParams(site.params);

				pages[topIndex].onPageIn();

				// onPageReturn fires only when a popup layer was left.
				if (oldTopIndex != topIndex)
				{
					pages[topIndex].onPageReturn(siteId, params);
				}
			}

			if (newPage != null)
			{
				animator.doAnimation(oldPage, newPage, new AnimatorHolder.Callback()
				{
					@Override
					public void onFinish()
					{
						if (oldPage != null)
						{
							oldPage.clearAnimation();
							oldPage.onTransitionEnd();
							newPage.onTransitionEnd();

							oldPage.onPageOut();
							oldPage.onClose();
							ReleaseUtils.release(oldPage);

							if (container != null)
							{
								container.removePage(oldPage);
							}
						}

						if (container != null)
						{
							container.setAnimating(false);
						}

						clearOpName();
						busy = false;
						drainPending();
					}

					@Override
					public void onStart()
					{
					}
				});
			}
			else
			{
				// No animation runs, so the animating state is reset here instead of in onFinish.
				if (container != null)
				{
					container.setAnimating(false);
				}

				clearOpName();
				busy = false;
				drainPending();
			}

			return;
		} while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Synchronous form of backTo2. When leaving a layer, the current page is closed inside the
	 * loop. When the target is deeper in the same layer, the else branch closes the current page
	 * itself before building the target's page.
	 */
	protected void backTo(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		busy = true;

		do // just a break point
		{
			if (context == null)
			{
				break;
			}

			int[] indices = getSiteLayers(clazz);

			if (indices == null)
			{
				indices = getSiteLayers((Class) null);
			}

			if (indices == null)
			{
				break;
			}

			recordOperation("BackTo", clazz);
			// read id of me
			final int oldTopIndex = topIndex;
			ArrayList<BaseSite> stack = siteStacks[oldTopIndex];
			final int siteId = stack.get(stack.size() - 1).id;

			// delete all pages before target layer
			for (int i = topIndex; i > indices[0]; i--)
			{
				IPage page = pages[i];
				if (page != null)
				{
					if (i == oldTopIndex)
					{
						page.onTransitionEnd();
						page.onPageOut();
					}
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;
				siteStacks[i].clear();

				topIndex--;
			}

			// move back to target layer
			stack = siteStacks[topIndex];

			// The target is the last site of its layer; if topIndex did not move, it is the
			// current site and the page is left as it is.
			if (indices[1] == stack.size() - 1)
			{
				if (oldTopIndex != topIndex)
				{
					final BaseSite site = siteStacks[topIndex].get(indices[1]);
					final IPage newPage = pages[topIndex];

					if (container != null)
					{
						switch (site.getHideMode())
						{
							case gone:
								newPage.bringToFront();
								container.showPage(newPage);
								break;
							default:
								container.addPage(newPage, -1);
								break;
						}
					}

					newPage.onPageResult(siteId, params);
					newPage.onPageIn();
					newPage.onPageReturn(siteId, params);
					newPage.onTransitionEnd();
				}
			}
			else
			{
				IPage page = pages[topIndex];
				if (page != null)
				{
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[topIndex] = null;

				while (stack.size() - 1 > indices[1])
				{
					stack.remove(stack.size() - 1);
				}

				final BaseSite site = stack.get(stack.size() - 1);
				final IPage newPage = site.createPage(context);
				pages[topIndex] = newPage;

				if (container != null)
				{
					container.addPage(pages[topIndex], -1);
				}

				pages[topIndex].onPageResult(siteId, params);
				pages[topIndex].setParams(site.params);
				pages[topIndex].onPageIn();
				if (oldTopIndex != topIndex)
				{
					pages[topIndex].onPageReturn(siteId, params);
				}
				pages[topIndex].onTransitionEnd();
			}

			clearOpName();
			busy = false;
			drainPending();

			return;
		} while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Goes back to anchor, or to the previous site when anchor is null, then opens newTopPage in
	 * the anchor's layer and animates from the current page to the new one. The anchor layer keeps
	 * its sites up to the anchor, or up to the site before it with replacePage, and every layer
	 * above is emptied. An anchor class that is not found makes the call do nothing, with no
	 * fallback.
	 */
	protected void backAndOpen2(Context context, Class<? extends BaseSite> anchor, boolean replacePage, Class<? extends BaseSite> newTopPage, HashMap<String, Object> params, AnimatorHolder animator)
	{
		busy = true;

		do // just a break point
		{
			if (context == null)
			{
				break;
			}

			final int[] indices = getSiteLayers(anchor);
			if (indices == null)
			{
				break;
			}

			if (animator == null)
			{
				busy = false;
				backAndOpen2(context, anchor, replacePage, newTopPage, params);
				return;
			}

			recordOperation("BackAndOpen", newTopPage);
			if (container != null)
			{
				container.setAnimating(true);
			}

			// delete my page
			final int oldTopIndex = topIndex;
			final IPage oldPage = pages[topIndex];
			pages[topIndex] = null;

			// delete all pages before target layer
			for (int i = topIndex; i >= indices[0]; i--)
			{
				// Unlike backTo2, the loop includes the anchor layer, so that layer's live page is
				// closed as well; the new site's page replaces it.
				if (i != oldTopIndex)
				{
					IPage page = pages[i];
					if (page != null)
					{
						page.onClose();
						ReleaseUtils.release(page);

						if (container != null)
						{
							container.removePage(page);
						}
					}

					pages[i] = null;
				}

				// Only layers above the anchor's are cleared and popped; the anchor layer's
				// history is trimmed below instead.
				if (i > indices[0])
				{
					siteStacks[i].clear();

					topIndex--;
				}
			}

			// move back to target layer
			ArrayList<BaseSite> stack = siteStacks[topIndex];

			// Example: history [A, B, C] with anchor A at index 0 gives limit 0, which leaves [A]
			// and then [A, N] once the new site is added. With replacePage the limit is -1, which
			// empties the list and gives [N].
			int limit = replacePage ? indices[1] - 1 : indices[1];
			while (stack.size() - 1 > limit)
			{
				stack.remove(stack.size() - 1);
			}

			// open new page
			final BaseSite site = BaseSite.create(newTopPage);
			site.params = params;
			stack.add(site);

			final IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if (container != null)
			{
				// AddType.pre puts the new page beneath the outgoing one, at index 0.
				container.addPage(pages[topIndex], animator.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);
			}

			newPage.setParams(params);

			newPage.onPageIn();

			animator.doAnimation(oldPage, newPage, new AnimatorHolder.Callback()
			{
				@Override
				public void onFinish()
				{
					if (oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onTransitionEnd();
						newPage.onTransitionEnd();

						oldPage.onPageOut();
						oldPage.onClose();
						ReleaseUtils.release(oldPage);

						if (container != null)
						{
							container.removePage(oldPage);
						}
					}

					if (container != null)
					{
						container.setAnimating(false);
					}

					clearOpName();
					busy = false;
					drainPending();
				}

				@Override
				public void onStart()
				{
				}
			});

			return;
		} while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Synchronous form: the current page gets onTransitionEnd and onPageOut before being closed
	 * with the others, and the new page is added at -1 and gets both entry callbacks at once.
	 */
	protected void backAndOpen2(Context context, Class<? extends BaseSite> anchor, boolean replacePage, Class<? extends BaseSite> newTopPage, HashMap<String, Object> params)
	{
		busy = true;

		do
		{
			if (context == null)
			{
				break;
			}

			final int[] indices = getSiteLayers(anchor);
			if (indices == null)
			{
				break;
			}

			recordOperation("BackAndOpen", newTopPage);
			ArrayList<BaseSite> stack;
			final int oldTopIndex = topIndex;

			// delete all pages before target layer
			for (int i = topIndex; i >= indices[0]; i--)
			{
				IPage page = pages[i];
				if (page != null)
				{
					if (i == oldTopIndex)
					{
						page.onTransitionEnd();
						page.onPageOut();
					}
					page.onClose();
					ReleaseUtils.release(page);

					if (container != null)
					{
						container.removePage(page);
					}
				}

				pages[i] = null;

				if (i > indices[0])
				{
					stack = siteStacks[i];
					stack.clear();

					topIndex--;
				}
			}

			// move back to target layer
			stack = siteStacks[topIndex];

			int limit = replacePage ? indices[1] - 1 : indices[1];
			while (stack.size() - 1 > limit)
			{
				stack.remove(stack.size() - 1);
			}

			// open new page
			final BaseSite site = BaseSite.create(newTopPage);
			site.params = params;
			stack.add(site);

			final IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if (container != null)
			{
				container.addPage(pages[topIndex], -1);
			}

			newPage.setParams(params);

			newPage.onPageIn();
			newPage.onTransitionEnd();

			clearOpName();
			busy = false;
			drainPending();

			return;
		} while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	/**
	 * Removes the history between the current site and newTopPage, keeping the current page as it
	 * is, with no new page and no animation. A null newTopPage clears every layer and leaves the
	 * current site and page alone at layer 0. Otherwise the current site is placed right after
	 * newTopPage: if the target lies deeper in a history, the sites after it are popped and the
	 * current site is appended; if it is the last site of a lower layer, the current site moves
	 * into the layer just above. An absent class changes nothing.
	 */
	protected void clearBack(Context context, Class<? extends BaseSite> newTopPage)
	{
		busy = true;
		recordOperation("ClearBack", newTopPage);

		int[] indices = null;
		if (newTopPage == null)
		{
			// A target layer of -1 makes the loop clear every layer down to 0, leaving topIndex at
			// -1 until the current site is put back.
			indices = new int[]{-1, -1};
		}
		else
		{
			indices = getSiteLayers(newTopPage);
		}

		do // just a break point
		{
			if (indices == null)
			{
				break;
			}

			// delete my page
			final int oldTopIndex = topIndex;
			final IPage oldPage = pages[topIndex];
			pages[topIndex] = null;

			// read site of me
			ArrayList<BaseSite> stack = siteStacks[oldTopIndex];
			// The current site is held here so it can be added again after its layer's history is
			// cleared.
			final BaseSite site = stack.get(stack.size() - 1);

			// delete all pages before target layer
			for (int i = topIndex; i > indices[0]; i--)
			{
				IPage page;

				if (i != oldTopIndex)
				{
					page = pages[i];
					if (page != null)
					{
						page.onClose();
						ReleaseUtils.release(page);

						if (container != null)
						{
							container.removePage(page);
						}
					}

					pages[i] = null;
				}

				siteStacks[i].clear();

				topIndex--;
			}

			// topIndex is -1 here when newTopPage is null
			if (topIndex >= 0)
			{
				// move back to target layer
				stack = siteStacks[topIndex];

				if (indices[1] != stack.size() - 1)
				{
					// A lower layer's live page belongs to a site that is about to be popped, so
					// it is closed.
					if (oldTopIndex != topIndex)
					{
						IPage page = pages[topIndex];
						if (page != null)
						{
							page.onClose();
							ReleaseUtils.release(page);

							if (container != null)
							{
								container.removePage(page);
							}
						}

						pages[topIndex] = null;
					}

					while (stack.size() - 1 > indices[1])
					{
						stack.remove(stack.size() - 1);
					}

					// The kept page goes into this layer's slot, and its site goes right after the
					// target: with [A, B, C], current C and target A, the list becomes [A, C].
					pages[topIndex] = oldPage;
					stack.add(site);

					clearOpName();
					busy = false;
					drainPending();

					return;
				}
			}

			if (oldTopIndex != topIndex)
			{
				// The target is the last site of a lower layer, or there is none: the current site
				// becomes the only site of the layer above it, which is layer 0 when newTopPage
				// was null.
				pages[++topIndex] = oldPage;
				siteStacks[topIndex].add(site);
			}
			else
			{
				pages[topIndex] = oldPage;
			}
		} while (false);

		clearOpName();
		busy = false;
		drainPending();
	}

	///////////////////////////////////////////////////////////////////////////
	/// user interfaces
	///////////////////////////////////////////////////////////////////////////

	public static void runAnimations(View oldView, Animation oldAnim, View newView, Animation newAnim, final AnimatorHolder.Callback callback)
	{
		// Starts the given animations on their views and calls callback.onFinish once, when the
		// animation carrying the listener ends. That is the new view's animation if both it and
		// its view exist, otherwise the old one's. If neither animation-and-view pair is complete,
		// onFinish runs before this method returns and nothing is animated. A null animation or
		// view just skips that side.
		Animation.AnimationListener listener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				callback.onStart();
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				callback.onFinish();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};

		// Only one animation gets the listener, so a callback cannot finish twice; with equal
		// durations both views finish together.
		if (newAnim != null && newView != null)
		{
			newAnim.setAnimationListener(listener);
		}
		else if (oldAnim != null && oldView != null)
		{
			oldAnim.setAnimationListener(listener);
		}
		else
		{
			listener.onAnimationEnd(null);
		}

		if (oldAnim != null && oldView != null)
		{
			oldView.startAnimation(oldAnim);
		}
		if (newAnim != null && newView != null)
		{
			newView.startAnimation(newAnim);
		}
	}

	/**
	 * Public entry: runs openPage2 now, or queues an OpenJump while another operation is busy. A
	 * null animator takes the synchronous path when the job runs.
	 */
	public void openSite(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new OpenJump(context, replacePage, clazz, params, animator));
		}
		else
		{
			openPage2(context, replacePage, clazz, params, animator);
		}
	}

	/**
	 * Convenience overload with replacePage false.
	 */
	public void openSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		openSite(context, false, clazz, params, animType);
	}

	/**
	 * Runs closePopup2 now or queues a ClosePopupJump; layer is the number of popup layers to
	 * close, and 0 or less closes them all.
	 */
	public void closePopup(Context context, HashMap<String, Object> params, int layer, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new ClosePopupJump(context, params, layer, animator));
		}
		else
		{
			closePopup2(context, params, layer, animator);
		}
	}

	/**
	 * Only the closing page is animated, with flags 9 (leaving, backward), and the page beneath
	 * appears without animation. FLAG_HORIZONTAL slides it out to the right, FLAG_VERTICAL upward,
	 * FLAG_REVERSE downward, FLAG_FADE fades it out, and FLAG_SLIDE slides it out to the left; any
	 * other value closes without animation.
	 */
	public void closePopup(Context context, HashMap<String, Object> params, int layer, int animType)
	{
		switch (animType)
		{
			case FLAG_HORIZONTAL:
			{
				closePopup(context, params, layer, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalInAnimation(9), newPage, null, callback);
					}
				});
				break;
			}
			case FLAG_VERTICAL:
			{
				closePopup(context, params, layer, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalOutAnimation(9), newPage, null, callback);
					}
				});
				break;
			}
			case FLAG_REVERSE:
			{
				closePopup(context, params, layer, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalInAnimation(9), newPage, null, callback);
					}
				});
				break;
			}
			case FLAG_FADE:
			{
				closePopup(context, params, layer, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createFadeAnimation(9), newPage, null, callback);
					}
				});
				break;
			}
			case FLAG_SLIDE:
			{
				closePopup(context, params, layer, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalOutAnimation(9), newPage, null, callback);
					}
				});
				break;
			}
			default:
			{
				closePopup(context, params, layer, null);
				break;
			}
		}
	}

	/**
	 * Only the new popup page animates, with flags 6 (arriving, forward), while the page beneath
	 * stays put. FLAG_HORIZONTAL enters from the right, FLAG_VERTICAL from above, FLAG_REVERSE
	 * from below, FLAG_FADE fades in, and FLAG_SLIDE enters from the left. Each direction is the
	 * reverse of the way closePopup with the same animType leaves.
	 */
	public void popupSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		switch (animType)
		{
			case FLAG_HORIZONTAL:
			{
				popupSite(context, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createHorizontalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_VERTICAL:
			{
				popupSite(context, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createVerticalOutAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_REVERSE:
			{
				popupSite(context, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createVerticalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_FADE:
			{
				popupSite(context, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createFadeAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_SLIDE:
			{
				popupSite(context, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createHorizontalOutAnimation(6), callback);
					}
				});
				break;
			}
			default:
			{
				popupSite(context, clazz, params, (AnimatorHolder) null);
				break;
			}
		}
	}

	/**
	 * Closes one popup layer.
	 */
	public void closePopup(Context context, HashMap<String, Object> params, int animType)
	{
		closePopup(context, params, 1, animType);
	}

	/**
	 * Runs openAndClosePopup2 now or queues an OpenAndClosePopupJump while busy.
	 */
	public void openAndClosePopup(Context context, boolean replacePage, int layer, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new OpenAndClosePopupJump(context, replacePage, layer, clazz, params, animator));
		}
		else
		{
			openAndClosePopup2(context, replacePage, layer, clazz, params, animator);
		}
	}

	/**
	 * Both pages animate as a forward move, the old with flags 5 and the new with 6.
	 * FLAG_HORIZONTAL moves the old page left and brings the new one from the right, FLAG_VERTICAL
	 * moves old down and new from above, FLAG_REVERSE moves old up and new from below, and
	 * FLAG_SLIDE moves old right and new from the left. FLAG_FADE only fades the new page in.
	 */
	public void openAndClosePopup(Context context, boolean replacePage, int layer, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		switch (animType)
		{
			case FLAG_HORIZONTAL:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalInAnimation(5), newPage, createHorizontalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_VERTICAL:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalOutAnimation(5), newPage, createVerticalOutAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_REVERSE:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalInAnimation(5), newPage, createVerticalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_FADE:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createFadeAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_SLIDE:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalOutAnimation(5), newPage, createHorizontalOutAnimation(6), callback);
					}
				});
				break;
			}
			default:
			{
				openAndClosePopup(context, replacePage, layer, clazz, params, (AnimatorHolder) null);
				break;
			}
		}
	}

	/**
	 * Offers the same animType choices as openAndClosePopup, a forward move with flags 5 and 6,
	 * and then goes through the queuing openSite overload.
	 */
	public void openSite(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		switch (animType)
		{
			case FLAG_HORIZONTAL:
			{
				openSite(context, replacePage, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalInAnimation(5), newPage, createHorizontalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_VERTICAL:
			{
				openSite(context, replacePage, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalOutAnimation(5), newPage, createVerticalOutAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_REVERSE:
			{
				openSite(context, replacePage, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalInAnimation(5), newPage, createVerticalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_FADE:
			{
				openSite(context, replacePage, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createFadeAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_SLIDE:
			{
				openSite(context, replacePage, clazz, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalOutAnimation(5), newPage, createHorizontalOutAnimation(6), callback);
					}
				});
				break;
			}
			default:
			{
				openSite(context, replacePage, clazz, params, (AnimatorHolder) null);
				break;
			}
		}
	}

	/**
	 * Closes one popup layer before opening.
	 */
	public void openAndClosePopup(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		openAndClosePopup(context, replacePage, 1, clazz, params, animType);
	}

	/**
	 * Opens in the current layer with no animation and without replacing the history.
	 */
	public void openSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		openSite(context, false, clazz, params, (AnimatorHolder) null);
	}

	public void openAndClosePopup(Context context, boolean replacePage, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		openAndClosePopup(context, replacePage, 1, clazz, params, (AnimatorHolder) null);
	}

	/**
	 * Runs openPopup2 now or queues a PopupJump while busy.
	 */
	public void popupSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new PopupJump(context, clazz, params, animator));
		}
		else
		{
			openPopup2(context, clazz, params, animator);
		}
	}

	public void openAndClosePopup(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params)
	{
		openAndClosePopup(context, false, clazz, params);
	}

	/**
	 * Runs backTo2 now or queues a BackToJump; a null clazz goes back to the previous site.
	 */
	public void backToSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new BackToJump(context, clazz, params, animator));
		}
		else
		{
			backTo2(context, clazz, params, animator);
		}
	}

	/**
	 * Goes back one site, with no animation.
	 */
	public void backToLast(Context context, HashMap<String, Object> params)
	{
		backToSite(context, null, params, (AnimatorHolder) null);
	}

	public void backAndOpen(Context context, Class<? extends BaseSite> anchorSite, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backAndOpen(context, anchorSite, false, targetSite, params, animator);
	}

	/**
	 * Runs backAndOpen2 now or queues a BackAndOpenJump while busy.
	 */
	public void backAndOpen(Context context, Class<? extends BaseSite> anchor, boolean replacePage, Class<? extends BaseSite> newTopPage, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if (busy)
		{
			pending.add(new BackAndOpenJump(context, anchor, replacePage, newTopPage, params, animator));
		}
		else
		{
			backAndOpen2(context, anchor, replacePage, newTopPage, params, animator);
		}
	}

	/**
	 * Same forward animations as openSite, with flags 5 for the old page and 6 for the new one,
	 * and replacePage false.
	 */
	public void backAndOpen(Context context, Class<? extends BaseSite> anchorSite, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, int animType)
	{
		switch (animType)
		{
			case FLAG_HORIZONTAL:
			{
				backAndOpen(context, anchorSite, targetSite, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalInAnimation(5), newPage, createHorizontalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_VERTICAL:
			{
				backAndOpen(context, anchorSite, targetSite, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalOutAnimation(5), newPage, createVerticalOutAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_REVERSE:
			{
				backAndOpen(context, anchorSite, targetSite, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createVerticalInAnimation(5), newPage, createVerticalInAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_FADE:
			{
				backAndOpen(context, anchorSite, targetSite, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, null, newPage, createFadeAnimation(6), callback);
					}
				});
				break;
			}
			case FLAG_SLIDE:
			{
				backAndOpen(context, anchorSite, targetSite, params, new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, Callback callback)
					{
						runAnimations(oldPage, createHorizontalOutAnimation(5), newPage, createHorizontalOutAnimation(6), callback);
					}
				});
				break;
			}
			default:
			{
				backAndOpen(context, anchorSite, targetSite, params, (AnimatorHolder) null);
				break;
			}
		}
	}

	/**
	 * Closes one popup layer with no animation.
	 */
	public void closePopup(Context context, HashMap<String, Object> params)
	{
		closePopup(context, params, 1, (AnimatorHolder) null);
	}

	/**
	 * Runs clearBack now or queues a ClearBackJump while busy.
	 */
	public void clearBackTo(Context context, Class<? extends BaseSite> newTopPage)
	{
		if (busy)
		{
			pending.add(new ClearBackJump(context, newTopPage));
		}
		else
		{
			clearBack(context, newTopPage);
		}
	}

	/**
	 * Renders the whole history as text: the sites of a layer joined by "--", a '|' before each
	 * non-empty layer above 0, then, while an operation is recorded, "(currentPage op target)".
	 * The separator also follows the '|', so layers [A, B] and [C] give "A--B|--C", using each
	 * site's getName(). An exception during the walk empties the history part, but the operation
	 * part is still appended.
	 */
	public String getTitle(Context context)
	{
		final StringBuilder sb = new StringBuilder(128);

		ArrayList<BaseSite> col;
		BaseSite site;
		int sz;

		if (siteStacks != null)
		{
			try
			{
				boolean first = true;

				for (int i = 0, length = siteStacks.length; i < length; i++)
				{
					col = siteStacks[i];

					if (col != null)
					{
						sz = col.size();

						if (sz > 0)
						{
							if (0 != i)
							{
								sb.append('|');
							}

							for (int j = 0; j < sz; j++)
							{
								site = col.get(j);
								if (site != null)
								{
									if (first)
									{
										first = false;
									}
									else
									{
										sb.append("--");
									}

									sb.append(site.getName());
								}
							}
						}
					}
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				sb.delete(0, sb.length());
			}
		}

		if (opName != null) {
			sb.append('(');

			if (currentPageClass != null) {
				sb.append(currentPageClass.getName());
			}

			sb.append(' ');

			sb.append(opName);

			sb.append(' ');

			if (targetSiteClass != null) {
				sb.append(targetSiteClass.getName());
			}

			sb.append(')');
		}

		return sb.toString();
	}

	/**
	 * Picks the animation by where the target is, found the same way backTo2 finds it. Within the
	 * current layer both pages move as a backward step, the old with 9 and the new with 10; for
	 * example FLAG_HORIZONTAL moves the old page out to the right and brings the new one from the
	 * left. Across layers only the old page animates, as when closing a popup, because the target
	 * page is already live beneath it. With no target at all, nothing is called or queued.
	 */
	public void backToSite(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		int[] indices = getSiteLayers(clazz);

		if (indices == null)
		{
			indices = getSiteLayers((Class) null);
		}

		if (indices != null)
		{
			// The target is in the current layer, based on the stack as it stands at call time.
			if (indices[0] == topIndex)
			{
				switch (animType)
				{
					case FLAG_HORIZONTAL:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createHorizontalInAnimation(9), newPage, createHorizontalInAnimation(10), callback);
							}
						});
						break;
					}
					case FLAG_VERTICAL:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createVerticalOutAnimation(9), newPage, createVerticalOutAnimation(10), callback);
							}
						});
						break;
					}
					case FLAG_REVERSE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createVerticalInAnimation(9), newPage, createVerticalInAnimation(10), callback);
							}
						});
						break;
					}
					case FLAG_FADE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createFadeAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					case FLAG_SLIDE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createHorizontalOutAnimation(9), newPage, createHorizontalOutAnimation(10), callback);
							}
						});
						break;
					}
					default:
					{
						backToSite(context, clazz, params, (AnimatorHolder) null);
						break;
					}
				}
			}
			else
			{
				switch (animType)
				{
					case FLAG_HORIZONTAL:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createHorizontalInAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					case FLAG_VERTICAL:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createVerticalOutAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					case FLAG_REVERSE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createVerticalInAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					case FLAG_FADE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createFadeAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					case FLAG_SLIDE:
					{
						backToSite(context, clazz, params, new AnimatorHolder()
						{
							@Override
							public void doAnimation(View oldPage, View newPage, Callback callback)
							{
								runAnimations(oldPage, createHorizontalOutAnimation(9), newPage, null, callback);
							}
						});
						break;
					}
					default:
					{
						backToSite(context, clazz, params, (AnimatorHolder) null);
						break;
					}
				}
			}
		}
	}

	/**
	 * Overload with replacePage false and one popup layer closed.
	 */
	public void openAndClosePopup(Context context, Class<? extends BaseSite> clazz, HashMap<String, Object> params, int animType)
	{
		openAndClosePopup(context, false, clazz, params, animType);
	}

	/**
	 * Goes back one site, with the animation chosen by animType.
	 */
	public void backToLast(Context context, HashMap<String, Object> params, int animType)
	{
		backToSite(context, null, params, animType);
	}


	/**
	 * Takes every site of the class out of the layers' history. A site whose page is live (the
	 * top of a layer) stays.
	 */
	public void removeSite(Context context, Class<? extends BaseSite> clazz)
	{
		// The match uses the exact class, not subclasses. Walking downward from size - 2 keeps the
		// remaining indices valid after each remove, and layers without a list are skipped.
		for (int i = 0; i <= topIndex; i++)
		{
			ArrayList<BaseSite> stack = siteStacks[i];
			for (int j = stack == null ? -1 : stack.size() - 2; j >= 0; j--)
			{
				if (stack.get(j).getClass() == clazz)
				{
					stack.remove(j);
				}
			}
		}
	}

	/**
	 * View host driven by the stack. The stack passes addPage index 0 when a page should go
	 * beneath (AddType.pre on open, a non-last add type on return) and -1 otherwise. hidePage and
	 * showPage are used for sites whose hide mode is gone, removePage and addPage for the rest,
	 * and setAnimating brackets each animated operation.
	 */
	public interface PageContainer
	{
		void removeAllPages();

		void showPage(BasePage page);

		void addPage(BasePage page, int index);

		void setAnimating(boolean animating);

		void removePage(BasePage page);

		void hidePage(BasePage page);
	}
}
