package cn.garmevio.materialcenter.router;

import android.net.Uri;

import java.util.Set;

/**
 * Query-parameter names of a uri; an opaque uri (no "//") has none.
 */
public class UriCompact {

    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return java.util.Collections.emptySet();
        }
        return uri.getQueryParameterNames();
    }
}
