/*
 * Collects static helpers for the library's pages: design-pixel and dp scaling, press effects,
 * colour tints, keyboard, network and character checks, file, bitmap and video handling, and
 * number and time formatting. init stores the application context and screen size in shared static
 * fields. Until init runs, screenWidth and screenHeight hold the system display metrics and
 * appContext is null, so getRootDir and getCacheRoot take their fallbacks. Most one-line methods
 * are aliases that forward to a single implementation, so changing toPx or pressEffect changes
 * every alias that calls it. Saved bitmaps and video frames go into the temp folder under
 * getRootDir.
 */
package com.elnenor.socialitylib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.media.ImageSize;
import com.elnenor.socialitylib.config.AppInfoConfig;
import com.elnenor.socialitylib.ui.widget.videoplay.VideoPlayInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * View, size, file and format helpers of the social library. Sizes given in design pixels are
 * scaled from a 720-pixel-wide design to the screen width.
 */
public class ViewUtils {
    /**
     * This is the reference canvas of the design: widths scale against 720 and heights against
     * 1280.
     */
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;
    /**
     * Set only by init. It stays null before init runs, which makes getRootDir and getCacheRoot
     * take their fallbacks.
     */
    private static Context appContext;
    /**
     * These fields are public and mutable. They start from the system display metrics at class
     * load, and init replaces them with the given context's metrics.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold an Activity.
        appContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static void initScreen(Context context) { init(context); }

    public static void setupActivity(Activity activity) {
        init(activity);
        WalletNavigator.init(activity);
    }

    public static void prepare() {
        // Creates the temp folder under getRootDir, along with any missing parents, and does
        // nothing when it already exists. Call it after init, or the path comes from the fallback
        // directory.
        new File(getRootDir() + AppConfig.TEMP_DIR).mkdirs();
    }

    // ---- sizes
    public static int toPx(int design) { return Math.round(design * screenWidth / (float) DESIGN_WIDTH); }
    /**
     * toPx above multiplies in int, then divides by 720 as a float and rounds: with screenWidth
     * 1080, toPx(100) = round(108000 / 720f) = 150. The width aliases here all forward to it.
     */
    public static int toPixel(int design) { return toPx(design); }
    public static int getRealPixel(int design) { return toPx(design); }
    public static int scale(int design) { return toPx(design); }
    public static int scalePixel(int design) { return toPx(design); }
    public static int scalePx(int design) { return toPx(design); }
    public static int scaleSize(int design) { return toPx(design); }
    public static int scaledPx(int design) { return toPx(design); }
    public static int scaledSize(int design) { return toPx(design); }
    public static int getScaledPixel(int design) { return toPx(design); }
    public static int scaleWidth(int design) { return toPx(design); }
    public static int scaleToScreenWidth(int design) { return toPx(design); }
    public static int designToPx(int design) { return toPx(design); }
    public static int social_x(int design) { return toPx(design); }
    /**
     * social_y scales by screen height, unlike social_x, which scales by width.
     */
    public static int social_y(int design) { return toPxHeight(design); }
    /**
     * The height counterpart of toPx, measured against 1280: on a screen 1920 pixels high, 100
     * design pixels give round(192000 / 1280f) = 150.
     */
    public static int toPxHeight(int design) { return Math.round(design * screenHeight / (float) DESIGN_HEIGHT); }
    public static int toPixelHeight(int design) { return toPxHeight(design); }
    public static int scaleHeight(int design) { return toPxHeight(design); }
    /**
     * Width scaling returned as a float for APIs that take corner radii; the value is still a
     * rounded whole number.
     */
    public static float toCornerRadius(int design) { return toPx(design); }

    /**
     * Uses the system density, not a context's: at density 2.75, 16 dp gives round(44.0) = 44.
     */
    public static int dpToPx(float dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }
    public static int dpToPx(Context context, float dp) { return dp2px(context, dp); }
    public static int dp2px(float dp) { return dpToPx(dp); }
    public static int dp(float dp) { return dpToPx(dp); }
    /**
     * Same formula as above, but with the given context's density.
     */
    public static int dp2px(Context context, float dp) { return Math.round(dp * context.getResources().getDisplayMetrics().density); }
    public static int dpToPxOffset(float dp) { return dpToPx(dp); }

    public static int screenHeight() { return screenHeight; }
    public static int getScreenHeight() { return screenHeight; }
    public static int getScreenWidth() { return screenWidth; }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name at run time and returns 0 when no such resource
        // exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNavBarShown(Context context) {
        // Reads the platform boolean resource; gives false when the resource is absent.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    // ---- touch effects: each returns a listener that dims or shrinks the view while pressed
    private static View.OnTouchListener pressEffect(final float alpha, final float scale) {
        // Each call returns a new listener. On press it applies the given alpha and scale; on
        // release or cancel it restores 1. Other actions, such as moves, keep the pressed look.
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(alpha);
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                // Returns false so the event is not consumed and the view's click handling still
                // runs.
                return false;
            }
        };
    }

    /**
     * The aliases below pick the effect: a given alpha with no scaling, a given scale with no
     * dimming, or the fixed defaults of alpha 0.8 or scale 0.9.
     */
    public static View.OnTouchListener alphaTouchListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener createAlphaTouchListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener createPressAlphaListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener getAlphaTouchListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener getPressAlphaListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener getPressListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener getPressListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getPressTouchListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener getPressTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getTouchEffect(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener pressAlphaListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener pressTouchListener(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener touchFeedback(float alpha) { return pressEffect(alpha, 1f); }
    public static View.OnTouchListener createScaleTouchListener(float scale) { return pressEffect(1f, scale); }
    public static View.OnTouchListener getPressScaleListener(float scale) { return pressEffect(1f, scale); }
    public static View.OnTouchListener getScaleTouchListener(float scale) { return pressEffect(1f, scale); }
    public static View.OnTouchListener scaleOnTouch(float scale) { return pressEffect(1f, scale); }
    public static View.OnTouchListener touchScale(float scale) { return pressEffect(1f, scale); }
    public static View.OnTouchListener pressScaleListener() { return pressEffect(1f, 0.9f); }
    public static View.OnTouchListener getButtonTouchListener() { return pressEffect(1f, 0.9f); }
    public static View.OnTouchListener createConfirmTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener createPressTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener createTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener defaultPressTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getCancelTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getConfirmTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getDefaultPressListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getDefaultTouchEffect() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getTouchFeedbackListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener getTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener iconTouchListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener touchFeedbackListener() { return pressEffect(0.8f, 1f); }
    public static View.OnTouchListener touchRipple() { return pressEffect(0.8f, 1f); }

    // ---- animations and colours
    public static RotateAnimation createRotateAnimation(long duration) {
        // Rotates one full turn about the view's centre, at 0.5 of its own width and height.
        RotateAnimation a = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(duration);
        // Repeats without end at constant speed; the caller must cancel or clear the animation to
        // stop it.
        a.setRepeatCount(RotateAnimation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }

    /**
     * The default is one turn every 1000 ms.
     */
    public static RotateAnimation getRotateAnimation() { return createRotateAnimation(1000); }
    public static RotateAnimation getLoadingAnimation() { return createRotateAnimation(1000); }

    public static int alphaColor(int color, float alpha) {
        // Keeps the colour's RGB and replaces its alpha: alpha 0.15 gives round(38.25) = 38 out of
        // 255.
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setBackgroundColor(View view, int color) {
        Drawable bg = view.getBackground();
        // mutate() gives this view its own drawable state, so recolouring does not change other
        // views that share the drawable. Backgrounds of other types are replaced by a plain
        // colour.
        if (bg instanceof GradientDrawable) ((GradientDrawable) bg.mutate()).setColor(color);
        else view.setBackgroundColor(color);
    }

    public static void tintBackground(View view, int color) {
        // SRC_IN paints the colour over the drawable's opaque areas only, keeping its shape. With
        // no background, a plain colour is set.
        if (view.getBackground() != null) view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        else view.setBackgroundColor(color);
    }

    public static void setTagColor(TextView view, int color) {
        GradientDrawable bg = new GradientDrawable();
        // Builds a new rounded background on each call, with radius toPx(20) (30 px on a screen
        // 1080 wide), filled with the text colour at 15% alpha.
        bg.setCornerRadius(toPx(20));
        bg.setColor(alphaColor(color, 0.15f));
        view.setBackground(bg);
        view.setTextColor(color);
    }

    public static void setDrawableColor(ImageView view, int color) {
        // Does nothing when the ImageView has no drawable; mutate keeps the filter from reaching
        // drawables that share state.
        if (view.getDrawable() != null) view.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setImageColor(ImageView view, int color) { view.setColorFilter(color, PorterDuff.Mode.SRC_IN); }

    /**
     * Changes only the text-selection highlight colour, at 40% alpha (102 out of 255).
     */
    public static void setCursorColor(EditText editText, int color) { editText.setHighlightColor(alphaColor(color, 0.4f)); }

    // ---- keyboard
    public static void showSoftInput(final View view) {
        // Requests focus first, because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore; a missing input method service is
        // skipped.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view) { showSoftInput(view); }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the focused view's window token; with no focused view, nothing is hidden.
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) { hideSoftInput(activity); }
    /**
     * The Context overloads act only when the context is an Activity; for any other context they
     * do nothing.
     */
    public static void hideKeyboard(Context context) { if (context instanceof Activity) hideSoftInput((Activity) context); }
    public static void hideSoftInput(Context context) { if (context instanceof Activity) hideSoftInput((Activity) context); }

    public static boolean isSoftInputShown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Rect r = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(r);
        // Treats the keyboard as shown when more than a quarter of screenHeight lies below the
        // visible frame. With screenHeight 1920, that means a gap of more than 480 px.
        return root.getHeight() - r.bottom > screenHeight / 4;
    }

    // ---- characters
    public static boolean isChinese(char c) { return c >= 0x4E00 && c <= 0x9FA5; }
    /**
     * Checks only the first character of the string against the 0x4E00..0x9FA5 range of
     * isChinese(char); an empty string gives false.
     */
    public static boolean isChinese(String s) { return s.length() > 0 && isChinese(s.charAt(0)); }
    /**
     * Any char above 0xFF counts: 'é' (0xE9) does not, while 'Ω' (0x3A9) does.
     */
    public static boolean isFullWidthChar(char c) { return c > 0xFF; }
    public static boolean isDoubleWidthChar(char c) { return c > 0xFF; }
    /**
     * True for either half of a surrogate pair, so characters outside the Basic Multilingual Plane
     * count, and also for chars from 0x2600 to 0x27BF.
     */
    public static boolean isEmojiChar(char c) { return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF); }
    public static boolean isFilteredChar(char c) { return isEmojiChar(c); }
    /**
     * Anything that is not a letter, digit, whitespace or in the isChinese range, such as ',' or
     * '#'.
     */
    public static boolean isPunctuation(char c) { return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && !isChinese(c); }
    public static boolean isPunctuation(String s) { return s.length() > 0 && isPunctuation(s.charAt(0)); }

    // ---- network
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and both checks then
        // give false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Reports Wi-Fi only when the active network is connected and of type TYPE_WIFI; mobile
        // data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) { return isWifiConnected(context); }

    // ---- feature switches of the library (no face detector or custom camera ships with it)
    public static boolean isFaceDetectSupported() { return false; }
    /**
     * These switches return fixed values. Face detection, custom camera, authentication and the
     * photo guide are off, while the host camera and the want-popular switch are on. Each face
     * check reports true whatever path or bitmap it gets.
     */
    public static boolean isFaceDetectEnabled() { return false; }
    public static boolean isFaceRecognitionEnabled() { return false; }
    public static boolean detectFace(Context context, String path) { return true; }
    public static boolean hasFace(Context context, String path) { return true; }
    public static boolean hasFace(Context context, Bitmap bitmap) { return true; }
    public static boolean hasFaceInFile(Context context, String path) { return true; }
    public static boolean isCustomCameraEnabled() { return false; }
    public static boolean useHostCamera() { return true; }
    public static boolean isAuthenticateEnabled() { return false; }
    public static boolean isPhotoGuideVisible() { return false; }
    public static boolean isWantPopularEnabled() { return true; }

    // ---- files and bitmaps
    public static String getRootDir() {
        // Prefers the app's external files directory. Before init, or when that directory is null,
        // it falls back to the shared external storage root.
        File dir = appContext != null ? appContext.getExternalFilesDir(null) : null;
        if (dir == null) dir = Environment.getExternalStorageDirectory();
        return dir.getAbsolutePath();
    }

    public static String getAppDirectory() { return getRootDir(); }
    public static String getStoragePath() { return getRootDir(); }
    public static String getCacheRoot() {
        // Uses the internal cache directory once init has run, and getRootDir otherwise.
        return appContext != null ? appContext.getCacheDir().getAbsolutePath() : getRootDir();
    }

    /**
     * Gives 32 hex characters: a random UUID with its dashes removed.
     */
    public static String createFileName() { return UUID.randomUUID().toString().replace("-", ""); }
    public static String newFileName() { return createFileName(); }
    /**
     * The same URL always gives the same name: the hex form of its hash code, where a negative
     * hash prints as eight hex digits in two's complement. Different URLs with equal hash codes
     * share a name.
     */
    public static String toFileName(String url) { return Integer.toHexString(url.hashCode()); }
    public static String getFileName(String url) { return toFileName(url); }

    public static boolean isGif(String url) { return url != null && url.toLowerCase(Locale.US).endsWith(".gif"); }
    /**
     * Unlike isGif, this matches ".gif" anywhere in the URL, so "a.gif?w=100" passes here but not
     * in isGif. Both ignore case.
     */
    public static boolean isGifUrl(String url) { return url != null && url.toLowerCase(Locale.US).contains(".gif"); }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // Deletes children depth-first before the directory itself, since File.delete removes only
        // empty directories. listFiles is null for plain files, which ends the recursion. Failed
        // deletes are ignored.
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /**
     * A path starting with "/" is used as is; any other path is appended to getRootDir() as plain
     * text.
     */
    public static void deleteFile(String dir) { delete(new File(dir.startsWith("/") ? dir : getRootDir() + dir)); }
    public static void deletePath(String dir) { deleteFile(dir); }
    public static void clearCache() {
        // Removes both the cache folder and the temp folder with all their contents; prepare
        // recreates the temp folder.
        delete(new File(getCacheRoot() + AppConfig.CACHE_DIR_NAME));
        delete(new File(getRootDir() + AppConfig.TEMP_DIR));
    }

    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(getRootDir() + AppConfig.TEMP_DIR);
        dir.mkdirs();
        // Uses a random name, so each call writes a new file instead of replacing an old one.
        File out = new File(dir, createFileName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Writes JPEG at quality 90 and returns the absolute path, or null when the file
            // cannot be written; the stream is closed either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String saveTempBitmap(Bitmap bitmap) { return saveBitmap(bitmap); }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH, Bitmap.Config config) {
        // The factor is capped at 1, so the bitmap is never enlarged: fitting 2000x1000 into
        // 1000x1000 gives min(0.5, 1.0) = 0.5, which yields 1000x500.
        float s = Math.min(1f, Math.min(maxW / (float) bitmap.getWidth(), maxH / (float) bitmap.getHeight()));
        // Math.max keeps each side at least 1 px, since a bitmap cannot have a zero side;
        // filtering smooths the result.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)), Math.max(1, Math.round(bitmap.getHeight() * s)), true);
    }

    /** A bitmap of the screen size, filled with the given colour. */
    public static Bitmap getBitmap(Context context, int color) {
        // Each side is a quarter of the screen, and at least 1 px: a 1080x1920 screen gives
        // 270x480.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, screenWidth / 4), Math.max(1, screenHeight / 4), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    public static Bitmap captureScreen(Activity activity, int maskColor) {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = takeSnapshot(root);
        // Draws the mask over the snapshot with normal blending, so a translucent mask only tints
        // it.
        new Canvas(bmp).drawColor(maskColor);
        return bmp;
    }

    public static Bitmap captureScreen(Context context, int maskColor) {
        if (context instanceof Activity) return captureScreen((Activity) context, maskColor);
        // Without an Activity there is no window to draw, so a plain bitmap of the mask colour is
        // returned instead.
        return getBitmap(context, maskColor);
    }

    public static Bitmap takeSnapshot(View view) {
        // A view that has not been laid out yet has size 0 and gives a 1x1 bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /** Box blur by down- and up-scaling so that the longer side is at most size/20 pixels. */
    public static Bitmap blur(Bitmap src, int size) {
        // For example, 1080x1920 with size 400 gives s = 20/1920, so the bitmap shrinks to 11x20
        // and is then filtered back up to 1080x1920. The output always has the source size.
        float s = Math.min(1f, size / 20f / Math.max(src.getWidth(), src.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * s)), Math.max(1, (int) (src.getHeight() * s)), true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }

    /** Scales the bitmap so that its longer side is at most maxSize and returns it as JPEG bytes. */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
        // Limits the longer side to maxSize, keeping the aspect ratio and never enlarging, then
        // encodes to JPEG at quality 80 in memory.
        Bitmap b = scaleBitmap(bitmap, maxSize, maxSize, bitmap.getConfig());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static ImageSize getMediaSize(String path) {
        ImageSize size = new ImageSize();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header and allocates no pixels. outWidth stays non-positive when the file
        // is not a decodable image, and the path is then tried as a video.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth > 0) {
            size.width = o.outWidth;
            size.height = o.outHeight;
            return size;
        }
        return getVideoSize(path);
    }

    public static ImageSize getVideoSize(String path) {
        ImageSize size = new ImageSize();
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            // Missing metadata gives null, which parseInt turns into 0. Any failure leaves the
            // ImageSize as it was created.
            size.width = parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            size.height = parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ignored) {
        } finally {
            // Calling release in finally frees the retriever on every path; a failure inside
            // release is ignored.
            try { r.release(); } catch (Exception ignored) { }
        }
        return size;
    }

    private static int parseInt(String s) {
        // Gives 0 for null or non-numeric text.
        try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
    }

    /** Saves the first frame of the video as JPEG and returns its path, or null. */
    public static String extractFirstFrame(String videoPath) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(videoPath);
            // Takes a frame at or near time 0 and saves it through saveBitmap into the temp
            // folder. A null frame or any error gives null.
            Bitmap frame = r.getFrameAtTime(0);
            return frame == null ? null : saveBitmap(frame);
        } catch (Exception e) {
            return null;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }

    public static String extractVideoFrame(String videoPath) { return extractFirstFrame(videoPath); }
    public static String getVideoFramePath(String videoPath) { return extractFirstFrame(videoPath); }

    // ---- the video player page
    private static final String PLAYER = "com.elnenor.socialitylib.toolspage.AutoPlayActivity";

    /**
     * Starts the player by class name, passes the info under the "VIDEOINFO" extra and waits for a
     * result under requestCode. A null first frame is sent as an empty string.
     */
    public static void openVideoPlayer(Activity activity, String videoUrl, String firstFrame, int requestCode) {
        VideoPlayInfo info = new VideoPlayInfo();
        info.Path = videoUrl;
        info.firstFrame = firstFrame == null ? "" : firstFrame;
        activity.startActivityForResult(new Intent().setClassName(activity, PLAYER).putExtra("VIDEOINFO", info), requestCode);
    }

    public static void openVideo(Context context, String path, String firstFrame) {
        VideoPlayInfo info = new VideoPlayInfo();
        info.Path = path;
        info.firstFrame = firstFrame == null ? "" : firstFrame;
        Intent intent = new Intent().setClassName(context, PLAYER).putExtra("VIDEOINFO", info);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void playVideo(Context context, String path, String firstFrame) { openVideo(context, path, firstFrame); }

    // ---- numbers and times
    public static <T> T checkNotNull(T t) { return checkNotNull(t, "null"); }

    /**
     * Returns its argument so the check can be used inline; the one-argument form uses the message
     * "null".
     */
    public static <T> T checkNotNull(T t, String message) {
        if (t == null) throw new NullPointerException(message);
        return t;
    }

    public static int getMinDb(byte[] data) {
        int min = Integer.MAX_VALUE;
        for (byte v : data) min = Math.min(min, v);
        // Bytes are signed, so values range from -128 to 127. An empty array returns 0 instead of
        // the MAX_VALUE seed.
        return data.length == 0 ? 0 : min;
    }

    public static int getMaxDb(byte[] data) { return getMaxValue(data); }

    public static int getMaxValue(byte[] data) {
        int max = Integer.MIN_VALUE;
        for (byte v : data) max = Math.max(max, v);
        // An empty array returns 0 instead of the MIN_VALUE seed.
        return data.length == 0 ? 0 : max;
    }

    public static int getAverageValue(byte[] data) {
        if (data.length == 0) return 0;
        long sum = 0;
        for (byte v : data) sum += v;
        // The long sum holds any array's total. Integer division truncates toward zero: {1, 2}
        // gives 1 and {-1, -2} gives -1.
        return (int) (sum / data.length);
    }

    /** Milliseconds as seconds, the unit the statistics take. */
    public static String formatDuration(long millis) { return String.valueOf(millis / 1000); }

    /** Seconds as "HH:mm:ss". */
    public static String formatCountDown(int seconds) {
        seconds = Math.max(0, seconds);
        // Negative input counts as 0. 3725 gives 01:02:05, and hours past 99 simply print with
        // more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatRemainText(int seconds) { return formatCountDown(seconds); }

    /** Inverse of formatCountDown: "HH:mm:ss" (or "mm:ss") to seconds; 0 when unreadable. */
    public static long parseTimeToSeconds(String text) {
        long total = 0;
        try {
            // Each part multiplies the running total by 60 before adding: "01:02:05" gives
            // (1*60+2)*60+5 = 3725, and "02:05" gives 125. Any unreadable part, empty text or null
            // gives 0.
            for (String part : text.trim().split(":")) total = total * 60 + Long.parseLong(part.trim());
        } catch (Exception e) {
            return 0;
        }
        return total;
    }

    /** A time span in seconds as a short "前" text (刚刚, 5分钟前, 2小时前, 3天前). */
    public static String formatMatchTime(long seconds) {
        // Thresholds are in seconds: under 60 gives the fixed text, then whole minutes, hours and
        // days, truncated. 150 gives 2分钟前, 7200 gives 2小时前 and 90000 gives 1天前. Negative spans
        // fall into the first case.
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return seconds / 60 + "分钟前";
        if (seconds < 86400) return seconds / 3600 + "小时前";
        return seconds / 86400 + "天前";
    }

    public static String formatOnlineTime(String seconds) {
        try {
            // Text that is not a number, including null, is returned unchanged.
            return formatMatchTime(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return seconds;
        }
    }

    public static String formatLoginTime(String seconds) { return formatOnlineTime(seconds); }
    public static String formatTime(String seconds) { return formatOnlineTime(seconds); }

    /** Adds the common fields every request of the library carries. */
    public static JSONObject appendCommonParams(JSONObject json, Context context) {
        // Puts four fields into the given object and returns that same object. A failing put is
        // swallowed, and any fields already put stay in place.
        try {
            json.put("app_name", AppInfoConfig.appName);
            json.put("app_version", AppInfoConfig.appVersion);
            json.put("user_id", PreferenceUtil.getUserId(context));
            json.put("access_token", PreferenceUtil.getToken(context));
        } catch (Exception ignored) {
        }
        return json;
    }
}
