/*
 * Declares the navigation operations that an Activity exposes for moving between BaseSite classes
 * and pages. AppRunTracker records the most recently resumed Activity that implements this
 * interface. Callers supply a Context and a parameter map, and some variants add a request code,
 * an animation code, an AnimatorHolder or an applyAll flag. The query methods return pages, site
 * classes and site stacks.
 */
package cn.garmevio.framework2;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.ArrayList;
import java.util.HashMap;

public interface SiteNavigator
{
	/**
	 * The overloads differ only in their extra arguments: a request code, an animation code, or
	 * animators passed as an AnimatorHolder.
	 */
	public void startPageForResult(Context context, HashMap<String, Object> params, int requestCode, int animCode);
	public void startPageForResult(Context context, HashMap<String, Object> params, int requestCode);
	public void startPage(Context context, HashMap<String, Object> params);
	public void startPageAnimated(Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animators);
	/**
	 * Takes a page class and a site class, both bounded by BaseSite.
	 */
	public void startSiteForResult(Context context, Class<? extends BaseSite> pageClass, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode);
	public void startSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);
	public void startSiteAnimated(Context context, Class<? extends BaseSite> pageClass, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators);
	public void startSiteAnimated(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators);
	/**
	 * Takes an applyAll flag together with a request code and an animation code.
	 */
	public void startSiteForResultReplacing(Context context, boolean applyAll, int requestCode, Class<? extends BaseSite> pageClass, HashMap<String, Object> params, int animCode);
	public void startSiteForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode);
	public void startSiteForResultAnimated(Context context, boolean applyAll, int requestCode, Class<? extends BaseSite> pageClass, HashMap<String, Object> params, AnimatorHolder animators);
	public void startSiteReplacing(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);
	public void startSiteReplacingForResult(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode);
	public void startSiteReplacingAnimated(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators);
	public void startSiteReplacingAnimated(Context context, Class<? extends BaseSite> pageClass, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators);

	/**
	 * Mirrors the start methods; the site variants take the target site class.
	 */
	public void backToPageForResult(Context context, HashMap<String, Object> params, int requestCode);
	public void backToPage(Context context, HashMap<String, Object> params);
	public void backToSiteForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode);
	public void backToSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);
	public void backToSiteAnimated(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators);
	/**
	 * Along with replaceSite, takes an int level argument.
	 */
	public void backToSiteReplacing(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int level);
	public void replaceSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int level);

	public void finishSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode);
	/**
	 * Takes both a request code and a result code along with the parameter map.
	 */
	public void setPageResult(Context context, HashMap<String, Object> params, int requestCode, int resultCode);
	public void startSiteFrom(Context context, Class<? extends BaseSite> from, Class<? extends BaseSite> to, HashMap<String, Object> params, int requestCode);

	/**
	 * These lookups are marked Nullable, so callers must check for null.
	 */
	@Nullable
	public BaseSite getSite(Class<? extends BaseSite> siteClass);
	@Nullable
	public IPage getCurrentPage();
	@Nullable
	public IPage getPage(Class<? extends IPage> pageClass);
	/**
	 * Unlike the lookups around it, not marked Nullable.
	 */
	public IPage[] getPages();
	@Nullable
	public Class getPageClass(Class<? extends BaseSite> siteClass);
	@Nullable
	public ArrayList<BaseSite> getSiteStack();
	public @Nullable ArrayList<BaseSite>[] getSiteStacks();
	/**
	 * Both return int arrays for a site class and are marked Nullable.
	 */
	public @Nullable int[] getSiteIndices(Class<? extends BaseSite> siteClass);
	public @Nullable int[] getSiteLayers(Class<? extends BaseSite> siteClass);
	public int getStackDepth();
	public String getTitle(Context context);
	public void openSite(Context context, Class<? extends BaseSite> siteClass);
}
