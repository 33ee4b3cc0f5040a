/*
 * Full-screen photo browser: a black background view, a PhotosViewPager driven by NetPhotoAdapter,
 * and a bottom page indicator. Callers fill it with showUrls, showArrayItems or setBitmap. Each of
 * these sets pageCount, hands the data to the adapter, jumps to a page and then refreshes the
 * indicator. The adapter's page callbacks keep currentPage and the indicator in step with swiping.
 * Taps on the browser or on a shown page call close, which triggers the host Activity's back press
 * once per instance, so the Context must be an Activity.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 图片浏览
 *
 */

public class ImageBroser extends RelativeLayout {

    /**
     * Created in the constructor and also handed to viewPager as its adapter.
     */
    private final NetPhotoAdapter photoAdapter;
    private TextView backgroundView;
    private PhotosViewPager viewPager;
    /**
     * The page the adapter last reported as primary; it gets pageClickListener attached.
     */
    private AbsPhotoPage currentPage;
    /**
     * Decides the indicator mode in updateIndicator, so every loader sets it before calling
     * updateIndicator.
     */
    private int pageCount = 0;
    private LinearLayout dotIndicator;
    private TextView pageIndicatorText;
    private ActionSheetDialog overlay;

    /**
     * Children are added background, pager, text counter, dots, so later ones draw on top. Both
     * indicators sit in the same bottom-center spot, and updateIndicator shows at most one of
     * them.
     */
    public ImageBroser(@NonNull Context context) {
        super(context);

        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        backgroundView = new TextView(context);
        backgroundView.setBackgroundColor(Color.BLACK);
        addView(backgroundView, params1);

        viewPager = new PhotosViewPager(getContext());
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params2);

        // Pages are sized from ScreenUtils as it reads when the browser is constructed.
        photoAdapter = new NetPhotoAdapter(viewPager, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        photoAdapter.setPageListener(new NetPhotoAdapter.PageShownListener() {
            @Override
            public void onPageShown(AbsPhotoPage page, Object data, int position) {

                // Each page reported as shown gets the close-on-tap listener.
                currentPage = page;
                if (currentPage != null) {
                    currentPage.setOnClickListener(pageClickListener);
                }
            }

            @Override
            public void onPageChange(Object data, int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageEvent(Object data, int position) {

            }
        });
        viewPager.setAdapter(photoAdapter);

        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(ALIGN_PARENT_BOTTOM);
        params3.addRule(CENTER_HORIZONTAL);
        params3.bottomMargin = ViewUtils.designToPx(30);
        pageIndicatorText = new TextView(context);
        pageIndicatorText.setVisibility(GONE);
        pageIndicatorText.setText("");
        pageIndicatorText.setTextColor(Color.WHITE);
        pageIndicatorText.setTextSize(14);
        addView(pageIndicatorText, params3);

        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(ALIGN_PARENT_BOTTOM);
        params4.addRule(CENTER_HORIZONTAL);
        params4.bottomMargin = ViewUtils.designToPx(30);
        dotIndicator = new LinearLayout(context);
        dotIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotIndicator, params4);

        // Fades the black background from transparent to opaque over 200ms when the browser is
        // created.
        fadeIn();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void fadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        backgroundView.startAnimation(animation);
    }

    /**
     * A 100ms fade to transparent; with fillAfter false the background is opaque again once the
     * animation ends.
     */
    private void fadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);
        animation.setFillAfter(false);
        backgroundView.startAnimation(animation);
    }

    /**
     * Each URL string becomes one page's data item. startPageIndex is not range-checked here; in
     * dot mode updateIndicator ignores an index outside the current dots.
     */
    public void showUrls(String[] urls, int startPageIndex) {

        pageCount = urls.length;

        List<Object> list = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            list.add(urls[i]);
        }
        photoAdapter.setData(list);
        viewPager.setCurrentItem(startPageIndex);

        updateIndicator(startPageIndex);
    }

    /**
     * Each String[] element is passed whole as the data for one page.
     */
    public void showArrayItems(ArrayList<String[]> urls, int startPageIndex) {
        pageCount = urls.size();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            list.add(urls.get(i));
        }
        photoAdapter.setData(list);
        viewPager.setCurrentItem(startPageIndex);
        updateIndicator(startPageIndex);
    }

    /**
     * pageCount is set to 1 here, so both indicators stay hidden.
     */
    public void setBitmap(Bitmap bitmap) {
        pageCount = 1;
        List<Object> list = new ArrayList<>();
        list.add(bitmap);
        photoAdapter.setData(list);
        viewPager.setCurrentItem(0);
        updateIndicator(0);
    }

    public void setBgColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Attached to each page as it is shown, so tapping the photo itself also closes the browser.
     */
    protected OnClickListener pageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };

    /**
     * Creates the save directory if it is missing. The file name is derived from the URL through
     * ViewUtils.toFileName, with ".jpg" appended.
     */
    private String buildSavePath(String url) {
        String path = ViewUtils.getAppDirectory() + AppConfig.SAVE_IMAGE_DIR;
        File pm = new File(path);
        if (!pm.exists()) {
            pm.mkdirs();
        }
        return path + "/" + ViewUtils.toFileName(url) + ".jpg";
    }

    /**
     * When false, close does nothing and returns false.
     */
    private boolean closeAnimEnabled = true;

    public void setCloseAnimEnable(boolean enable) {
        closeAnimEnabled = enable;
    }

    /**
     * Set on the first successful close and never cleared in this class, so later calls return
     * false.
     */
    boolean closing = false;

    /**
     * Returns true only when this call actually triggered onBackPressed.
     */
    public boolean close() {
        if (!closeAnimEnabled || closing) {
            return false;
        }
        closing = true;
        Activity activity = (Activity) getContext();
        activity.onBackPressed();
        return true;
    }

    public void release() {
        if (photoAdapter != null) {
            photoAdapter.release();
        }
    }

    // dots for up to 9 pages, a text counter beyond that
    private void updateIndicator(int index) {
        // A single page or none shows no indicator.
        if (pageCount <= 1) {
            dotIndicator.setVisibility(GONE);
            pageIndicatorText.setVisibility(View.GONE);
        } else if (pageCount <= 9) {
            dotIndicator.setVisibility(VISIBLE);
            pageIndicatorText.setVisibility(View.GONE);
            // Dots are rebuilt only when their count differs from pageCount, and the dot at index
            // is lit. Otherwise the existing dots are just recolored.
            if (dotIndicator.getChildCount() != pageCount) {
                dotIndicator.removeAllViews();
                for (int i = 0; i < pageCount; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        params.leftMargin = ViewUtils.designToPx(10);
                    }
                    ImageView imageView = new ImageView(getContext());

                    if (i != index) {
                        imageView.setImageResource(R.drawable.framework_dot_gray2);
                    } else {
                        imageView.setImageResource(R.drawable.framework_dot_light2);
                    }
                    dotIndicator.addView(imageView, params);
                }
            } else {
                int needUpdateCount = dotIndicator.getChildCount();
                // If index is outside the existing dots, the previous highlight stays as it was.
                if (index < 0 || index >= needUpdateCount)
                    return;
                for (int i = 0; i < needUpdateCount; i++) {
                    ImageView imageView = (ImageView) dotIndicator.getChildAt(i);
                    if (i != index) {
                        imageView.setImageResource(R.drawable.framework_dot_gray2);
                    } else {
                        imageView.setImageResource(R.drawable.framework_dot_light2);
                    }
                }
            }
        } else {
            dotIndicator.setVisibility(GONE);
            pageIndicatorText.setVisibility(View.VISIBLE);
            // Shows a 1-based counter; for example, index 2 with 12 pages reads "3/12".
            pageIndicatorText.setText((index + 1) + "/" + pageCount);
        }
    }

    public void setCanSaveImg(boolean can) {
        photoAdapter.setCanSaveImage(can);
    }
}
