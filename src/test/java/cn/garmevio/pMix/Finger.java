package cn.garmevio.pMix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A finger on the screen: it touches the place where a person sees a word or a picture, in the
 * top window that shows it (an activity, a dialog or a popup), and the window's own hit test picks
 * the view that gets the touch. A view that is 0 px, hidden or outside its window can't be touched.
 */
public final class Finger {
    private Finger() {}

    /** Taps the middle of the shown words text (exact, else the first that contains them). */
    public static void tap(String text) {
        View shown = find(text);
        assertNotNull("nothing on the screen shows " + text, shown);
        tap(shown);
    }

    /** Taps the middle of the part of a view a person sees (a picture, a row; a list's edge may cut it). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        android.graphics.Rect seen = new android.graphics.Rect();
        // the seen part is cut to the parents' and the window's edges
        assertTrue(view + " is hidden past its parents' or its window's edges", view.getGlobalVisibleRect(seen));
        View root = view.getRootView();
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list's row acts after its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1));
    }

    /**
     * Drags the page with a finger, a little at a time, until the words stand in the middle half of
     * the window, clear of title and bottom bars, or the page goes no further
     * (a first touch may only close a tip); returns them.
     */
    public static TextView scrollTo(String words) {
        for (int i = 0, last = Integer.MIN_VALUE, still = 0; i < 40; i++) {
            TextView v = find(words);
            assertNotNull("nothing on the screen shows " + words, v);
            View root = v.getRootView();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            int mid = at[1] + v.getHeight() / 2, h = root.getHeight();
            still = at[1] == last ? still + 1 : 0;
            if (mid >= h / 4 && mid <= h * 3 / 4 || still == 2) return v;
            last = at[1];
            drag(root, 0, mid < h / 4 ? 128 : -128);
        }
        throw new AssertionError(words + " can't be scrolled into sight");
    }

    /**
     * Drags from the middle of a view by dx, dy in eight steps; the finger rests before it lifts,
     * so the page does not fling.
     */
    public static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 24; k++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * Math.min(k, 8) / 8, y + dy * Math.min(k, 8) / 8, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The shown TextView with the words in the top window that shows them, or null. */
    public static TextView find(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = roots();
        for (int exact = 1; exact >= 0; exact--) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                TextView v = find(roots.get(i), text, exact == 1);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static TextView find(View view, String text, boolean exact) {
        if (!view.isShown()) return null;
        if (view instanceof TextView) {
            String s = ((TextView) view).getText().toString().trim();
            if (exact ? s.equals(text) : s.contains(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView v = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The windows' root views, the last added on top. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new java.util.ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
