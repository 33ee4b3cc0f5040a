/*
 * Static facade that lets any Context drive the app's page stack without knowing its type. Each
 * navigation call checks whether the context is a SiteNavigator and forwards to it; overlay and
 * permission calls check for a BaseFrameworkActivity instead. Any other context makes the call a
 * silent no-op, and the getters return null or -1. Parameters travel as HashMap<String, Object>,
 * and the EC keys plus copyEcExtras let one page pass its EC values on to the next.
 */
package cn.garmevio.pMix.framework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.SiteNavigator;
import cn.garmevio.framework2.permission.PermissionCallback;

import java.util.HashMap;

public class PageNavigator {

    /**
     * Keys read and written in this class only by copyEcExtras; values of any type are carried as
     * they are.
     */
    public static final String EXTRA_EC_IMG_SAVE_URI = "EC_IMG_SAVE_URI";
    public static final String EXTRA_EC_TYPE = "EC_TYPE";

    /**
     * Each flag is a single bit, so a combination such as FLAG_1 | FLAG_4 (= 5) stays
     * distinguishable by masking.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;

    /**
     * Passes null as the site class, leaving the navigator to decide what a null target means.
     */
    public static void startCurrentPage(Context context, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteAnimated(context, null, params, animatorHolder);
        }
    }

    /**
     * Same null site class as startCurrentPage, but starts for a result with requestCode.
     */
    public static void openCurrentPage(Context context, HashMap<String, Object> params, int requestCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteForResult(context, null, params, requestCode);
        }
    }

    /**
     * forward is passed through unchanged; unlike navigateToPage, siteClass is not first mapped
     * through getPageClass.
     */
    public static void startPage(Context context, boolean forward, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteReplacingAnimated(context, forward, siteClass, params, animatorHolder);
        }
    }

    public static void startPageForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteForResult(context, siteClass, params, requestCode);
        }
    }

    public static void replacePage(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).replaceSite(context, siteClass, params, requestCode);
        }
    }

    /**
     * Uses the navigator's startPageForResult, not finishSite as finishCurrentPage and popToPage
     * do.
     */
    public static void backWithResult(Context context, HashMap<String, Object> params, int resultCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startPageForResult(context, params, resultCode);
        }
    }

    /** Closes the page on top, handing params and resultCode to the page below. */
    public static void finishCurrentPage(Context context, HashMap<String, Object> params, int resultCode) {
        // The null site class is what distinguishes this from popToPage, which passes a target
        // class to the same finishSite.
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).finishSite(context, null, params, resultCode);
        }
    }

    /**
     * The only call here that carries both a requestCode and a resultCode.
     */
    public static void setPageResult(Context context, HashMap<String, Object> params, int requestCode, int resultCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).setPageResult(context, params, requestCode, resultCode);
        }
    }

    /**
     * Same finishSite call as finishCurrentPage, but with siteClass supplied instead of null.
     */
    public static void popToPage(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int resultCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).finishSite(context, siteClass, params, resultCode);
        }
    }

    /**
     * Both from and to are handed to startSiteFrom together with requestCode.
     */
    public static void replacePageFrom(Context context, Class<? extends BaseSite> from, Class<? extends BaseSite> to, HashMap<String, Object> params, int requestCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteFrom(context, from, to, params, requestCode);
        }
    }

    public static void startPageWithResult(Context context, boolean forward, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int resultCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).backToSiteReplacing(context, forward, siteClass, params, resultCode);
        }
    }

    public static void startPageWithFlag(Context context, boolean forward, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int flag) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteReplacingForResult(context, forward, siteClass, params, flag);
        }
    }

    /**
     * level is an int passed straight through; no range check is done here.
     */
    public static void startPageAtLevel(Context context, boolean forward, int level, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int resultCode) {
        if (context instanceof SiteNavigator) {
            ((SiteNavigator) context).startSiteForResultReplacing(context, forward, level, siteClass, params, resultCode);
        }
    }

    /**
     * Returns null for a context that is not a navigator, so callers must null-check even when
     * siteClass is valid.
     */
    public static BaseSite getSite(Context context, Class<? extends BaseSite> siteClass) {
        if (context instanceof SiteNavigator) {
            return ((SiteNavigator) context).getSite(siteClass);
        }
        return null;
    }

    public static IPage getPage(Context context, Class<? extends IPage> pageClass) {
        if (context instanceof SiteNavigator) {
            return ((SiteNavigator) context).getPage(pageClass);
        }
        return null;
    }

    /**
     * 导航到对应目标页面
     */
    public static void navigateToPage(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        // Resolves siteClass through getPageClass first, then starts the resolved class animated;
        // navigateToPageForResult does the same before a result start.
        if (context instanceof SiteNavigator) {
            SiteNavigator navigator = ((SiteNavigator) context);
            siteClass = navigator.getPageClass(siteClass);
            navigator.startSiteAnimated(context, siteClass, params, animatorHolder);
        }
    }

    public static void navigateToPageForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode) {
        if (context instanceof SiteNavigator) {
            SiteNavigator navigator = ((SiteNavigator) context);
            siteClass = navigator.getPageClass(siteClass);
            navigator.startSiteForResult(context, siteClass, params, requestCode);
        }
    }

    /**
     * Returns the navigator's stack depth; -1 signals a context that is not a SiteNavigator.
     */
    public static int getPageType(Context context) {
        if (context instanceof SiteNavigator) {
            return ((SiteNavigator) context).getStackDepth();
        }
        return -1;
    }

    public static IPage getCurrentPage(Context context) {
        if (context instanceof SiteNavigator) {
            return ((SiteNavigator) context).getCurrentPage();
        }
        return null;
    }

    /**
     * Unlike the navigation calls, the overlay helpers require a BaseFrameworkActivity rather than
     * any SiteNavigator.
     */
    public static void clearPages(Context context) {
        if (context instanceof BaseFrameworkActivity<?>) {
            BaseFrameworkActivity<?> activity = ((BaseFrameworkActivity<?>) context);
            activity.clearOverlay();
        }
    }

    public static void addContentView(Context context, View view, FrameLayout.LayoutParams params) {
        if (context instanceof BaseFrameworkActivity<?>) {
            BaseFrameworkActivity<?> activity = ((BaseFrameworkActivity<?>) context);
            activity.addOverlayView(view, params);
        }
    }

    public static FrameLayout getContentLayout(Context context) {
        if (context instanceof BaseFrameworkActivity) {
            return ((BaseFrameworkActivity<?>) context).getOverlayContainer();
        }
        return null;
    }

    /**
     * showRationale and rationale are forwarded unchanged; for a context that is not a
     * BaseFrameworkActivity, the callback is never invoked.
     */
    public static void requestPermissions(Context context, boolean showRationale, String[] permissions, String[] rationale, @NonNull PermissionCallback callback) {
        if (context instanceof BaseFrameworkActivity<?>) {
            ((BaseFrameworkActivity<?>) context).requestPermissionsWithRationale(showRationale, permissions, rationale, callback);
        }
    }

    public static void checkPermissions(Context context, String[] permissions, @NonNull PermissionCallback callback) {
        if (context instanceof BaseFrameworkActivity<?>) {
            ((BaseFrameworkActivity<?>) context).requestPermissions(permissions, callback);
        }
    }

    /**
     * Does nothing unless context is a BaseFrameworkActivity, so resultCode and data are dropped
     * for plain contexts.
     */
    public static void onActivityResultForward(Context context, int resultCode, Intent data) {
        if (context instanceof BaseFrameworkActivity) {
            ((BaseFrameworkActivity<?>) context).finishWithResult(context, resultCode, data);
        }
    }

    /**
     * Copies just EXTRA_EC_TYPE and EXTRA_EC_IMG_SAVE_URI, each only when its value in src is
     * non-null, so an existing target entry is kept rather than cleared. E.g. src {EC_TYPE=2} and
     * target {EC_IMG_SAVE_URI=u} end as target {EC_TYPE=2, EC_IMG_SAVE_URI=u}. Either map being
     * null makes it a no-op.
     */
    public static void copyEcExtras(HashMap<String, Object> src, HashMap<String, Object> target) {
        if (src != null && target != null) {
            Object ecType = src.get(EXTRA_EC_TYPE);
            if (ecType != null) {
                target.put(EXTRA_EC_TYPE, ecType);
            }
            Object ecSaveUri = src.get(EXTRA_EC_IMG_SAVE_URI);
            if (ecSaveUri != null) {
                target.put(EXTRA_EC_IMG_SAVE_URI, ecSaveUri);
            }
        }
    }
}
