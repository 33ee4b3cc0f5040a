package cn.garmevio.pMix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

/**
 * A finger on the screen: it touches the place where a person sees a word or a picture, and the
 * touch goes, as the system sends it, to the top window at that point (a dialog or popup lies over
 * its page, a later page over an earlier one; a closed page is gone); that window's own hit test
 * picks the view. A view that is 0 px, hidden, outside its window or under another window can't be
 * touched: the test fails and names what lies over it.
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
        int[] at = new int[2];
        view.getRootView().getLocationOnScreen(at);
        float x = at[0] + seen.exactCenterX(), y = at[1] + seen.exactCenterY();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        View window = top(down);
        String over = over(view, window);
        touch(down, window);
        touch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0), window);
        assertTrue(over, over == null);
        // a list's row acts after its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1));
    }

    /**
     * Types the words into a text field as a soft keyboard does: the finger taps the field, and the
     * keyboard commits each character to the field that took the focus, through the field's own
     * filters (the characters its key listener accepts, its length).
     */
    public static void type(View field, String words) {
        tap(field);
        assertTrue(field + " did not take the focus", field.getRootView().findFocus() == field);
        android.view.inputmethod.InputConnection keyboard = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (int i = 0; i < words.length(); i++) keyboard.commitText(words.substring(i, i + 1), 1);
        shadowOf(Looper.getMainLooper()).idle();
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
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        View window = top(down);
        String over = over(view, window);
        touch(down, window);
        for (int k = 1; k <= 24; k++) touch(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * Math.min(k, 8) / 8, y + dy * Math.min(k, 8) / 8, 0), window);
        touch(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0), window);
        assertTrue(over, over == null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The shown TextView with the words in the top window that shows them, or null. */
    public static TextView find(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = roots();
        for (int exact = 1; exact >= 0; exact--) {
            for (int i = 0; i < roots.size(); i++) {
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

    /**
     * The window a gesture's first touch goes to: the top window that takes it at that point (one that
     * holds the point, or a dialog, which takes every touch while it shows). A window above it that
     * watches for touches outside it is told of the touch.
     */
    private static View top(MotionEvent event) {
        View window = null;
        for (View root : roots()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            boolean inside = event.getX() >= at[0] && event.getX() < at[0] + root.getWidth() && event.getY() >= at[1] && event.getY() < at[1] + root.getHeight();
            boolean modal = (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (inside || modal) {
                window = root;
                break;
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                MotionEvent outside = MotionEvent.obtain(event);
                outside.setAction(MotionEvent.ACTION_OUTSIDE);
                outside.offsetLocation(-at[0], -at[1]);
                root.dispatchTouchEvent(outside);
            }
        }
        assertNotNull("no window takes a touch at " + event.getX() + "," + event.getY(), window);
        return window;
    }

    /** Sends an event at a point on the screen to the window, at that point in the window. */
    private static void touch(MotionEvent event, View window) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        event.offsetLocation(-at[0], -at[1]);
        window.dispatchTouchEvent(event);
    }

    /** Null when the touch went to the view's own window, else what lies over the view and took it. */
    private static String over(View view, View window) {
        if (window == view.getRootView()) return null;
        StringBuilder words = new StringBuilder();
        words(window, words);
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        String kind = type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "page " + ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle()
                : type < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "dialog" : type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "popup" : "system window";
        return "a finger can't touch " + view + ": a " + kind + " showing [" + words
                + "] lies over it and took the touch (close it first, as a person would)";
    }

    private static void words(View view, StringBuilder words) {
        if (!view.isShown() || words.length() > 80) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) words.append(words.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) words(((ViewGroup) view).getChildAt(i), words);
        }
    }

    /**
     * The windows a person sees, top first, stacked as the system stacks them: a page's dialogs and
     * popups just above it (the later shown higher), a page started later above an earlier one and
     * its windows, the system's windows (a toast, an overlay) above all. A closed or stopped page,
     * its windows, a hidden window and one that takes no touch are left out.
     */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        List<View> views;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            views = new java.util.ArrayList<>((List<View>) field.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int n = views.size();
        int[] page = new int[n];
        boolean[] closed = new boolean[n], gone = new boolean[n];
        for (int i = 0; i < n; i++) {
            // a window's page: its own (an activity's), its token's page (a dialog), its parent's (a popup)
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) views.get(i).getLayoutParams();
            page[i] = lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? n + lp.type : i;
            // (a dialog shown while its page is made is added before the page's own window)
            for (int j = 0; j < n; j++) {
                WindowManager.LayoutParams under = (WindowManager.LayoutParams) views.get(j).getLayoutParams();
                boolean sub = lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                if (lp.token != null && (sub ? j < i && lp.token == views.get(j).getWindowToken()
                        : lp.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && under.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && lp.token == under.token)) {
                    page[i] = sub ? page[j] : j;
                    closed[i] = sub ? closed[j] : closed(views.get(j));
                    break;
                }
            }
            if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) closed[i] = closed(views.get(i));
            gone[i] = closed[i] || views.get(i).getVisibility() != View.VISIBLE || !views.get(i).isAttachedToWindow()
                    || (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
        }
        List<Integer> order = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) if (!gone[i]) order.add(i);
        order.sort((a, b) -> page[a] != page[b] ? Integer.compare(page[b], page[a]) : a == page[a] || b == page[b] ? Boolean.compare(a == page[a], b == page[b]) : Integer.compare(b, a));
        List<View> roots = new java.util.ArrayList<>();
        for (int i : order) roots.add(views.get(i));
        return roots;
    }

    /** Whether the activity of that window has finished or stopped: its window is off the screen. */
    private static boolean closed(View decor) {
        Object window = org.robolectric.util.ReflectionHelpers.getField(decor, "mWindow");
        android.content.Context context = ((android.view.Window) window).getContext();
        while (!(context instanceof android.app.Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
        if (!(context instanceof android.app.Activity)) return false;
        android.app.Activity activity = (android.app.Activity) context;
        return activity.isFinishing() || activity.isDestroyed() || (boolean) org.robolectric.util.ReflectionHelpers.getField(activity, "mStopped");
    }
}
