package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * A place in the page stack: it makes its page and keeps the params the page was opened with.
 */
public abstract class BaseSite {

    /** How a covered page is put away: gone only hides it, remove takes it out of the container. */
    public enum HideMode {
        gone, remove
    }

    public final int id;
    public HashMap<String, Object> params;

    public BaseSite(int id) {
        this.id = id;
    }

    public abstract IPage createPage(Context context);

    public HideMode getHideMode() {
        return HideMode.remove;
    }

    public String getName() {
        return getClass().getName();
    }

    /** A new site of the class, made through its no-argument constructor. */
    public static BaseSite create(Class<? extends BaseSite> clazz) {
        try {
            java.lang.reflect.Constructor<? extends BaseSite> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create site " + clazz.getName(), e);
        }
    }
}
