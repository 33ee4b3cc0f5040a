/*
 * Shows a full-screen dialog that pages through the tips returned by PlayAssist, with one
 * TipsFragment per tip, a row of dot indicators and a pulsing back button. onCreateView binds the
 * views, then builds the fragments, adapter and indicators, then wires the listeners, because each
 * step uses what the earlier one set up. A Handler moves forward one page every 1500 ms from
 * onResume until the last page, and a user drag cancels it. The pager's private scroller is
 * swapped by reflection: first for a fixed-duration scroller, then for a faster eased Scroller on
 * the first touch. Closing through the back area or an upward swipe puts video pages back to their
 * cover images, ends page tracking and dismisses the dialog.
 */
package cn.garmevio.pMix.mix.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.play.model.PlayTip;

import com.elnenor.frame.PageTracker;

import frame.view.FixedDurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TipsDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private UpCancelViewPager viewPager;
    private LinearLayout pointContainer;
    private LinearLayout backContainer;
    private ImageView backImage;
    private List<PlayTip> items;
    private List<TipsFragment> fragments;
    private ImageView[] pointViews;

    /**
     * Tracking starts in show() and is ended and flushed in finishTips(), so the tracked span runs
     * from showing until the dialog is closed through finishTips.
     */
    private PageTracker statistics = new PageTracker("P320_B01_M02_P02_L1");

    private Field scrollerField;
    private FixedDurationScroller scroller;
    /**
     * Set once the touch listener has replaced the pager's scroller with the eased Scroller; it is
     * checked on every touch so the swap happens only on the first one.
     */
    private boolean scrollerInstalled = false;
    private ObjectAnimator backAnimator;

    /**
     * Ease-out quintic curve f(t) = (t-1)^5 + 1, with f(0)=0 and f(1)=1; at t=0.5 it gives
     * 1-0.03125=0.96875, so most of the distance is covered early and the scroll settles slowly.
     */
    private static final Interpolator SCROLLER_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public TipsDialog() {
        super();
        scrollerField = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_playidea, container);
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // window animation is set only in dialog mode.
        if(getDialog() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        }
        // Order matters: initData needs the bound pager and point container, and setupListeners
        // needs the pager and the back image.
        bindViews();
        initData();
        setupListeners();
        return rootView;
    }

    private void bindViews() {
        backImage = (ImageView) rootView.findViewById(R.id.iv_back_tips);
        viewPager = (UpCancelViewPager) rootView.findViewById(R.id.vp_tips);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.ll_point_container_tips);
        backContainer = (LinearLayout) rootView.findViewById(R.id.ll_back_tips);
    }

    private void initData() {
        // createFragments, setupIndicators, onPageSelected and the auto-page handler all work from
        // the size of this list, so the pages, dots and paging limit always agree.
        items = PlayAssist.getInstance().getExtraItems();
        createFragments();
        setupViewPager();
        setupIndicators();
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The same list is kept here so that finishTips can reach each fragment's video and
            // cover views.
            TipsFragment fragment = new TipsFragment(items.get(i));
            fragments.add(fragment);
        }
    }

    private void setupViewPager() {
        TipsPagerAdapter adapter = new TipsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // ViewPager has no setter for its scroller, so the private mScroller field is replaced by
        // reflection with a scroller held at 1000 ms per page change, which the auto-paging uses.
        // If this fails, the error is printed and the pager keeps its default scroller.
        try {
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, scroller);
            scroller.setDuration(1000);
            scrollerInstalled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An upward swipe on the pager closes the dialog the same way the back button does.
        viewPager.setBaseListener(new UpCancelViewPager.SwipeListener() {
            @Override
            public void onSwipeUp() {
                finishTips();
            }
        });
    }


    /**
     * Builds one dot per tip. The first dot starts checked to match page 0, and every later dot
     * gets 30 px of left padding as spacing; with a single tip the row is hidden because there is
     * nothing to switch between.
     */
    private void setupIndicators() {
        pointViews = new ImageView[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ImageView pointView = new ImageView(getActivity());
            pointView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pointViews[i] = pointView;
            if(i == 0) {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_checked);
            }
            else {
                pointView.setPadding(30, 0, 0, 0);
                pointViews[i].setImageResource(R.drawable.icon_viewpager_unchecked);
            }
            pointContainer.addView(pointView);
        }
        if (items.size() == 1) {
            pointContainer.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        //返回按钮
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTips();
            }
        });
        //开启动画效果
        ObjectAnimator anim = ObjectAnimator.ofFloat(backImage, "alpha", 0.1f, 1);
        anim.setDuration(2000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();
        backAnimator = anim;
        //首次触摸后改用快速滚动
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!scrollerInstalled) {
                    try {
                        scrollerField = ViewPager.class.getDeclaredField("mScroller");
                        scrollerField.setAccessible(true);
                        scrollerField.set(viewPager, new Scroller(viewPager.getContext(), SCROLLER_INTERPOLATOR));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    scrollerInstalled = true;
                }
                return false;
            }
        });
    }

    /**
     * Before closing, each video page hides its video view and shows its coverBitmap in the cover
     * view. Tracking is then ended and flushed, and the dismiss is posted on pageHandler with no
     * delay, so it runs after the current event returns.
     */
    private void finishTips() {
        for (Fragment fragment : fragments) {
            if(fragment instanceof TipsFragment) {
                TipsFragment tipsFragment = (TipsFragment) fragment;
                if(!tipsFragment.isPicture) {
                    tipsFragment.videoView.setVisibility(View.GONE);
                    tipsFragment.coverView.setVisibility(View.VISIBLE);
                    tipsFragment.coverView.setImageBitmap(tipsFragment.coverBitmap);
                }
            }
        }

        statistics.onPageEnd();
        statistics.flush();
        pageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDialog().dismiss();
            }
        }, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks only the dot at the selected position and unchecks all the others, so the
        // indicator row follows both swipes and auto-paging.
        for (int i = 0; i < items.size(); i++) {
            if(position == i) {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_checked);
            }
            else {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_unchecked);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A user drag clears every pending message and runnable on pageHandler, including queued
        // auto-page messages.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //自动翻页
        pageHandler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onPause() {
        pageHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the infinite back-button animation before the view it animates is torn down.
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Drives auto-paging. Each message 1 moves forward one page and schedules the next message
     * 1500 ms later; on the last page it clears the queue instead. With 3 tips it goes page 0 -> 1
     * -> 2 and then stops.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int currentPageIndex = viewPager.getCurrentItem();
                    if (currentPageIndex != items.size() - 1) {
                        viewPager.setCurrentItem(currentPageIndex + 1);
                        pageHandler.sendEmptyMessageDelayed(1, 1500);
                    } else {
                        pageHandler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
        }
    };

    /**
     * Serves the dialog's prebuilt fragment list; a null list is replaced with an empty one, so
     * getCount returns 0.
     */
    class TipsPagerAdapter extends FragmentPagerAdapter {
        private List<TipsFragment> fragments;

        public TipsPagerAdapter(FragmentManager fm, List<TipsFragment> fragments) {
            super(fm);
            Log.e("lsdflkjlsjdfljl", "TipsFragmentAdapter");
            if (fragments != null) {
                this.fragments = fragments;
            } else {
                this.fragments = new ArrayList<>();
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

    /**
     * Tracking starts once the dialog has been shown, and finishTips ends it.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        statistics.onPageStart();
    }
}
