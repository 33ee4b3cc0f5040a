/*
 * Wraps Android resource and view calls whose signatures changed across API levels. Each picks the
 * overload from Build.VERSION.SDK_INT and invokes it by reflection on the object's runtime class.
 * Lookup and call failures are swallowed, so callers get a fallback value (black or null) or no
 * effect instead of an exception. The background helpers chain: a resource id becomes a Drawable,
 * which goes to the setter the API level supports. A separate helper widens letter spacing by
 * inserting scaled spaces.
 */
package frame.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ResourceViewUtils {
    public static int getColor(Context context, int colorId) {
        return getColor(context, colorId, null);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return getDrawable(context, drawableId, null);
    }

    /**
     * getMethod also finds public inherited methods, so Resources subclasses work. From M on, the
     * themed overload gets the given theme, which may be null.
     */
    public static int getColor(Context context, int colorId, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class<? extends Resources> resClass = resources.getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            if (sdkInt >= Build.VERSION_CODES.M) {
                Method getDrawableMethod = resClass.getMethod("getColor", int.class, Resources.Theme.class);
                getDrawableMethod.setAccessible(true);
                return (int) getDrawableMethod.invoke(resources, colorId, theme);
            } else {
                Method getDrawableMethod = resClass.getMethod("getColor", int.class);
                getDrawableMethod.setAccessible(true);
                return (int) getDrawableMethod.invoke(resources, colorId);
            }
        } catch (Throwable e) {

        }
        // Reached when the lookup, the call or the resource fails, e.g. an unknown id. Callers
        // cannot tell this from a real black color.
        return Color.BLACK;
    }

    public static Drawable getDrawable(Context context, int drawableId, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class<? extends Resources> resClass = resources.getClass();

        int sdkInt = Build.VERSION.SDK_INT;
        try {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                Method getDrawableMethod = resClass.getMethod("getDrawable", int.class, Resources.Theme.class);
                getDrawableMethod.setAccessible(true);
                return (Drawable) getDrawableMethod.invoke(resources, drawableId, theme);
            } else {
                Method getDrawableMethod = resClass.getMethod("getDrawable", int.class);
                getDrawableMethod.setAccessible(true);
                return (Drawable) getDrawableMethod.invoke(resources, drawableId);
            }
        } catch (Throwable ignore) {
        }

        // Null means the drawable could not be loaded, whether from reflection or an unknown id.
        return null;
    }

    public static void setBackgroundRes(View view, int resId) {
        // If the drawable lookup failed, null is passed on, which removes the background instead
        // of leaving it unchanged.
        setBackgroundCompat(view, getDrawable(view.getContext(), resId));
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        final int sdkInt = Build.VERSION.SDK_INT;
        // setBackground exists from JELLY_BEAN on; older levels only have setBackgroundDrawable.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            invokeSetBackground("setBackground", view, drawable);
        } else {
            invokeSetBackground("setBackgroundDrawable", view, drawable);
        }
    }

    public static void invokeSetBackground(String name, View view, Drawable drawable) {
        try {
            Class<? extends View> viewClass = view.getClass();
            Method setBackgroundMethod = viewClass.getMethod(name, Drawable.class);
            setBackgroundMethod.setAccessible(true);
            setBackgroundMethod.invoke(view, drawable);
        } catch (Throwable ignore) {
        }

    }

    public static void setTextAppearanceCompat(TextView view, int styleId) {
        Class<? extends View> viewClass = view.getClass();
        final int sdkInt = Build.VERSION.SDK_INT;
        try {
            // From M on, the overload takes a Context, and the view's own context is passed.
            if (sdkInt >= Build.VERSION_CODES.M) {
                Method method = viewClass.getMethod("setTextAppearance", Context.class, int.class);
                method.setAccessible(true);
                method.invoke(view, view.getContext(), styleId);
            } else {
                Method method = viewClass.getMethod("setTextAppearance", int.class);
                method.setAccessible(true);
                method.invoke(view, styleId);
            }
        } catch (Throwable ignore) {
        }

    }

    /**
     * 在字与字之间插入空格并对空格做横向缩放，以调整文字间距
     * @param origin
     *          原始文字
     * @param letterSpacingInDip
     *          目标间距，空格的横向缩放比例为 (letterSpacingInDip + 1) / 10
     * @return
     *          目标文字；origin 为空时原样返回
     */
    public static CharSequence spacedText(String origin,float letterSpacingInDip){
        if(TextUtils.isEmpty(origin))
            return origin;
        //字与字之间留一个空格作为间距
        StringBuilder spacedOrigin=new StringBuilder();
        char[]chars=new char[1];
        // Each character is followed by one space, so "ab" becomes "a b " with the spaces at
        // indexes 1 and 3.
        for(int i=0;i<origin.length();i++){
            chars[0]=origin.charAt(i);
            spacedOrigin.append(chars).append(' ');
        }
        // Scale example: 9 gives (9+1)/10 = 1.0, a full-width space; 0 gives 0.1.
        final ScaleXSpan span=new ScaleXSpan((letterSpacingInDip+1)/10F);
        Spannable result=new SpannableString(spacedOrigin.toString());
        // Stepping by 2 from 1 hits exactly the inserted spaces, the trailing one included. Each
        // space needs a fresh span, because setting the same span object again only moves it.
        for (int i=1;i<spacedOrigin.length();i+=2){
            result.setSpan(new ScaleXSpan(span.getScaleX()),i,i+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
