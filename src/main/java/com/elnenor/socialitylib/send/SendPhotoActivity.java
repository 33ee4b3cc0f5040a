/*
 * Full-screen page that previews photos passed as file paths in the "pic" extra and lets the user
 * send them to the chat, optionally marked to be destroyed after one viewing. onCreate checks the
 * paths first, then builds the whole layout in code and wires the clicks. The layout has a title
 * bar, a ViewPager of PreviewView pages, and a bottom bar with the destroy option and the send
 * button. Each page loads on its own background thread, and the volatile activityDestroyed flag
 * set in onDestroy stops those threads and skips any pending main-thread update. Sending posts a
 * SendPictureReadDestroyEvent on the default EventBus with the flag and the paths, then closes the
 * page.
 */
package com.elnenor.socialitylib.send;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SendPhotoActivity extends BaseActivityV2 implements View.OnClickListener {

    private FrameLayout rootLayout;
    private ImageView backButton;
    private ImageView destroyToggle;
    private LinearLayout destroyOption;
    private FrameLayout sendButton;

    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Paths from the "pic" extra. Pages are built and the paths are sent only when every entry is
     * non-empty and names an existing file.
     */
    private String[] picPaths;

    /**
     * Starts false, is flipped by tapping destroyOption, and is carried in the send event.
     */
    private boolean destroyAfterRead;

    /**
     * 页面是否被销毁，用于在PreviewView加载图片的线程做中断
     */
    private volatile boolean activityDestroyed;

    /**
     * Set when the extra is missing or empty or any file is missing; then no pages are built and
     * the send button does nothing.
     */
    private boolean noPhoto = false;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Must run before initView, which reads noPhoto and picPaths to decide whether to build
        // pages.
        loadPhotoPaths();
        initView();
        initListener();
    }


    private void loadPhotoPaths() {
        // Sets up screen scaling before initView computes its real-pixel sizes.
        ViewUtils.initScreen(this);
        if (getIntent() != null) {
            picPaths = getIntent().getStringArrayExtra("pic");
            // One bad entry rejects the whole list: with two paths where the second file is gone,
            // noPhoto is set and the toast shows.
            if (picPaths != null && picPaths.length > 0 && allPhotosExist(picPaths)) {
                return;
            }
        }
        noPhoto = true;
        Toast.makeText(this, getResources().getString(R.string.send_photo_no_photo), Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns false at the first null, empty or missing path. An empty array returns true, but the
     * caller checks the length first.
     */
    private boolean allPhotosExist(String[] paths) {
        for (String path : paths) {
            if (path == null || path.length() <= 0 || !new File(path).exists())
                return false;
        }
        return true;
    }


    @Override public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == destroyOption) {
            // Flips the flag and swaps the toggle icon to match the new state.
            if (destroyAfterRead) {
                destroyAfterRead = false;
                if (destroyToggle != null)
                    destroyToggle.setImageResource(R.drawable.send_photo_destory_unselected);
            } else {
                destroyAfterRead = true;
                if (destroyToggle != null)
                    destroyToggle.setImageResource(R.drawable.send_photo_destory_selected);
            }
        } else if (v == sendButton) {
            // Nothing is sent when the photo list was rejected.
            if (noPhoto) return;
            if (destroyAfterRead) {
                EventTracker.trackEvent(this,
                        R.string.社交模块_聊天_聊天窗口页_聊天页_查看一次后销毁_相机);
            } else {
                EventTracker.trackEvent(this,
                        R.string.社交模块_聊天_聊天窗口页_聊天页_发送拍摄图片);
            }
            // Receivers get the same paths array together with the read-destroy choice, and the
            // page closes right after posting.
            EventBus.getDefault().post(new SendPictureReadDestroyEvent(destroyAfterRead, picPaths));
            finish();
        }
    }


    /**
     * The layout is a vertical LinearLayout inside the field rootLayout. It holds a 90-unit top
     * bar, the ViewPager taking the remaining height through weight 1, and a 110-unit bottom bar.
     */
    @Override public void initView() {
        // This local shadows the field of the same name; the field is reached through
        // this.rootLayout below.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.START | Gravity.TOP;
        this.rootLayout.addView(rootLayout, rootParams);

        //顶部标题栏
        FrameLayout topLayout = new FrameLayout(this);
        topLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(90));
        topParams.gravity = Gravity.START | Gravity.TOP;
        topParams.weight = 0;
        rootLayout.addView(topLayout, topParams);
        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.white_back_icon);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        topLayout.addView(backButton, backParams);
        TextView titleView = new TextView(this);
        titleView.setText(getResources().getString(R.string.send_photo_title));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        topLayout.addView(titleView, titleParams);

        viewPager = new ViewPager(this);
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pagerParams.gravity = Gravity.START | Gravity.TOP;
        pagerParams.weight = 1;
        rootLayout.addView(viewPager, pagerParams);
        if (!noPhoto) {
            ArrayList<PreviewView> pages = new ArrayList<>();
            // One PreviewView per path, in order, so each page position matches its index in
            // picPaths.
            for (final String path : picPaths) {
                final PreviewView preview = new PreviewView(this);
                preview.mode = 0;
                // The thread retries decodeFile every 100 ms until it succeeds or the page is
                // destroyed. The decoded bitmap is not kept: only the path is handed to setImage
                // on the main thread.
                new Thread(new Runnable() {
                    @Override public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        boolean loaded = false;
                        while (!activityDestroyed && !loaded) {
                            if (BitmapFactory.decodeFile(path) != null) {
                                loaded = true;
                                handler.post(new Runnable() {
                                    @Override public void run() {
                                        // Checked again on the main thread because onDestroy may
                                        // run between posting and running.
                                        if (!activityDestroyed)
                                            preview.setImage(path);
                                    }
                                });
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    // An interrupt ends the thread without loading the page.
                                    return;
                                }
                            }
                        }
                    }
                }).start();
                FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                previewParams.gravity = Gravity.START | Gravity.TOP;
                preview.setLayoutParams(previewParams);
                pages.add(preview);
            }
            // Keeps up to two pages on each side of the current one attached, so nearby previews
            // are not removed and re-added while swiping.
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new PhotoPagerAdapter(pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // Tells the pager the adapter's page count is final once all pages are built.
            pagerAdapter.notifyDataSetChanged();
        }


        FrameLayout bottomLayout = new FrameLayout(this);
        bottomLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(110));
        bottomParams.gravity = Gravity.START | Gravity.BOTTOM;
        bottomParams.weight = 0;
        rootLayout.addView(bottomLayout, bottomParams);
        destroyOption = new LinearLayout(this);
        destroyOption.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams optionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        optionParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        optionParams.leftMargin = ViewUtils.getRealPixel(34);
        bottomLayout.addView(destroyOption, optionParams);
        destroyToggle = new ImageView(this);
        destroyToggle.setImageResource(R.drawable.send_photo_destory_unselected);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        destroyOption.addView(destroyToggle, toggleParams);
        ImageView destroyBurn = new ImageView(this);
        destroyBurn.setImageResource(R.drawable.send_photo_destory_burn);
        LinearLayout.LayoutParams burnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        burnParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        burnParams.leftMargin = ViewUtils.getRealPixel(26);
        destroyOption.addView(destroyBurn, burnParams);
        TextView destroyText = new TextView(this);
        destroyText.setText(getResources().getString(R.string.send_photo_destory_text));
        destroyText.setTextColor(Color.WHITE);
        destroyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ViewUtils.getRealPixel(10);
        destroyOption.addView(destroyText, textParams);

        // A FrameLayout 53 dp wide with 6 dp padding and a gradient background, holding centred
        // bold text. It gets a scale touch listener with factor 0.8.
        sendButton = new FrameLayout(this);
        sendButton.setBackgroundResource(R.drawable.chat_gradual_gift_shape);
        int temp = ViewUtils.dpToPx(this, 6);
        sendButton.setPadding(temp, temp, temp, temp);
        FrameLayout.LayoutParams sendParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(this, 53), FrameLayout.LayoutParams.WRAP_CONTENT);
        sendParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sendParams.rightMargin = ViewUtils.getRealPixel(16);
        bottomLayout.addView(sendButton, sendParams);
        TextView sendText = new TextView(this);
        sendText.setText(getResources().getString(R.string.send_photo_send_text));
        sendText.setTextColor(Color.WHITE);
        sendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sendText.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams sendTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sendTextParams.gravity = Gravity.CENTER;
        sendButton.addView(sendText, sendTextParams);

        sendButton.setOnTouchListener(ViewUtils.createScaleTouchListener(0.8f));
    }


    @Override public void initData() {

    }


    /**
     * The null checks cover the views initView has not created.
     */
    @Override public void initListener() {
        if (backButton != null)
            backButton.setOnClickListener(this);
        if (destroyOption != null)
            destroyOption.setOnClickListener(this);
        if (sendButton != null)
            sendButton.setOnClickListener(this);
    }


    @Override protected void onDestroy() {
        // Set first so loader threads stop polling and queued setImage posts are skipped.
        activityDestroyed = true;
        if (viewPager != null) {
            // Detaching the adapter and clearing its list drops the pager's and adapter's
            // references to the preview views.
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(null);
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearPages();
            pagerAdapter = null;
        }
        super.onDestroy();
    }


    /**
     * All callbacks are empty, so registering this listener does not change paging.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override public void onPageSelected(int position) {

        }


        @Override public void onPageScrollStateChanged(int state) {

        }

    }


    /**
     * Pages are the prebuilt PreviewView instances, and each view also serves as its own page key.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<PreviewView> previews;

        public PhotoPagerAdapter(ArrayList<PreviewView> pages) {
            previews = pages;
        }


        @Override public int getCount() {
            return previews != null ? previews.size() : 0;
        }


        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity check, since instantiateItem returns the page view itself as the key.
            return view == object;
        }


        /**
         * Adds the prebuilt view for the position and returns it. Returns null only when the list
         * is null or empty.
         */
        @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (previews != null && previews.size() > 0) {
                container.addView(previews.get(position));
                return previews.get(position);
            }
            return null;
        }


        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view only while the list still holds that position, so calls after
            // clearPages do nothing.
            if (previews != null && previews.size() > position) {
                container.removeView(previews.get(position));
            }
        }


        /**
         * Afterwards getCount returns 0 and the adapter holds no pages.
         */
        public void clearPages() {
            if (previews != null) {
                previews.clear();
                previews = null;
            }
        }

    }


}
