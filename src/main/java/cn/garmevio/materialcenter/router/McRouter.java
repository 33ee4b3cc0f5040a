/*
 * Turns a url into an activity start. http and https links open as a view intent. Links with the
 * configured schema and host mcenter map their path to one of the material-centre screens, and
 * every query parameter is carried over as a string extra. Anything else fails, and the context's
 * callback, if it offers one, is told that nothing matched. The caller's intent is filled in
 * place, so any extras already on it travel with the route.
 */
package cn.garmevio.materialcenter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;

/**
 * Opens the routes "&lt;schema&gt;://mcenter[/detail|/theme|/category|/author|/web|/target]?..." built by
 * McProtocolAdapter; each query parameter becomes a string extra. An http(s) url opens outside the app.
 * A context that is a CallbackProvider is told before and after the opening, or that nothing matched.
 */
public class McRouter {

    /**
     * Screen classes are named by string under this package and started with setClassName.
     */
    private static final String ATY = "cn.garmevio.materialcenter.ui.aty.";

    public interface Callback {
        void beforeOpen(Context cxt, Uri uri);

        void afterOpen(Context cxt, Uri uri);

        void notFound(Context cxt, Uri uri);
    }

    public interface CallbackProvider {
        Callback provideCallback();
    }

    public static class SimpleCallback implements Callback {
        @Override
        public void beforeOpen(Context cxt, Uri uri) {
        }

        @Override
        public void afterOpen(Context cxt, Uri uri) {
        }

        @Override
        public void notFound(Context cxt, Uri uri) {
        }
    }

    public static boolean open(Context context, String url) {
        return open(context, url, new Intent());
    }

    /** Opens url with the extras and source bounds already set on intent. */
    public static boolean open(Context context, String url, Intent intent) {
        // A null context or an empty url ends here without any callback.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Callback callback = context instanceof CallbackProvider ? ((CallbackProvider) context).provideCallback() : null;
        String clazz = null;
        String scheme = uri.getScheme();
        // Web links keep no query extras and skip the schema check; their callback gets beforeOpen
        // and afterOpen but never notFound.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
        } else {
            MaterialCenterConfiguration config = MaterialCenterConfiguration.getInstance();
            // A null configuration, another schema or another host leaves clazz null and ends at
            // notFound. For example, "<schema>://mcenter/detail?art_id=5" starts
            // MaterialDetailActivity with the extra art_id = "5".
            if (config != null && TextUtils.equals(scheme, config.getSchema()) && "mcenter".equals(uri.getHost())) {
                String path = uri.getPath() == null ? "" : uri.getPath();
                switch (path) {
                    case "":
                    case "/":
                        clazz = ATY + "MaterialCenterActivity";
                        break;
                    case "/detail":
                        clazz = ATY + "MaterialDetailActivity";
                        break;
                    case "/theme":
                        clazz = ATY + "MaterialThemeActivity";
                        break;
                    case "/category":
                        clazz = ATY + "MaterialTagListActivity";
                        break;
                    case "/author":
                        clazz = ATY + "MaterialAuthorActivity";
                        break;
                    case "/web":
                        clazz = ATY + "MaterialWebActivity";
                        break;
                    case "/target":
                        // An unset target class also leaves clazz null and ends at notFound.
                        clazz = config.getTargetActivityClazz() == null ? null : config.getTargetActivityClazz().getName();
                        break;
                }
            }
            if (clazz == null) {
                if (callback != null) {
                    callback.notFound(context, uri);
                }
                return false;
            }
            intent.setClassName(context, clazz);
            for (String name : UriCompact.getQueryParameterNames(uri)) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        // Starting an activity from a context that is not an Activity needs a new task, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (callback != null) {
            callback.beforeOpen(context, uri);
        }
        // If the start throws, afterOpen is not called and the exception reaches the caller.
        context.startActivity(intent);
        if (callback != null) {
            callback.afterOpen(context, uri);
        }
        return true;
    }
}
