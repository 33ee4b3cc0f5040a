/*
 * Shows the current play type's extra tips as a full-screen dialog pager: one TipsFragment per
 * tip, a row of dot indicators and a pulsing back control. While the dialog is resumed, a handler
 * message advances the pager every 1500 ms until the last page. A user drag cancels the pending
 * advance, and a back tap or an upward swipe dismisses the dialog. Through reflection,
 * auto-advance pages scroll with a fixed-duration accelerating scroller, and the first touch swaps
 * in a Scroller with an ease-out curve for manual swipes. A timing record starts in show and is
 * reported on dismissal.
 */
package cn.garmevio.pMix.mix.output.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.mix.output.fragment.TipsFragment;
import cn.garmevio.pMix.mix.view.UpListenViewPager;
import cn.garmevio.pMix.play.model.PlayTip;
import cn.garmevio.pMix.statistics.StatisticsManager;

import frame.TimingRecord;
import frame.view.FixedDurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The pager-change callbacks come from this class, which setupPager registers on the view pager.
 */
public class TipsDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private UpListenViewPager viewPager;
    private LinearLayout pointContainer;
    private ImageView[] pointImages;
    private ImageView backImage;
    private LinearLayout backLayout;
    private List<PlayTip> tipsList;
    private List<TipsFragment> fragments;
    private FixedDurationScroller fastScroller;
    private ObjectAnimator backAnimator;
    /**
     * 标志位，true：ViewPager的Scroller已被替换为自定义的插值器，false：未被替换，减少反射次数
     */
    private boolean scrollerReplaced = false;
    /**
     * Quintic ease-out: t becomes t-1 and the result is (t-1)^5 + 1. For example, t=0 gives 0,
     * t=0.5 gives 1-0.03125 = 0.96875 and t=1 gives 1, so most of the movement happens early in
     * the swipe.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0F;
            return t * t * t * t * t + 1.0F;
        }
    };
    /**
     * 反射 Scroller
     */
    private Field scrollerField = null;

    /**
     * Started in show and ended and reported in dismissTips, so it measures how long the tips stay
     * on screen.
     */
    private TimingRecord stats = new TimingRecord("P320_B01_M02_P02_L1");

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the auto-advance tick. It moves to the next page and reschedules itself
            // 1500 ms later. On the last page, or when tipsList is null, it clears every pending
            // message instead, which stops the cycle.
            switch (msg.what) {
                case 1:
                    int page = viewPager.getCurrentItem();
                    if (tipsList != null && page != tipsList.size() - 1) {
                        viewPager.setCurrentItem(page + 1);
                        handler.sendEmptyMessageDelayed(1, 1500);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container but does not attach the view, because the result is returned
        // to the fragment.
        rootView = inflater.inflate(R.layout.mix_dialog_tip, container);
        // 设置Dialog的动画
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowLayout = window.getAttributes();
                if (windowLayout != null) {
                    windowLayout.windowAnimations = R.style.mix_dialog_window_anim;
                }
            }
        }
        // Order matters: the views must be found before initData builds the pager and the dots,
        // and bindListeners needs backImage and viewPager.
        findViews();
        initData();
        bindListeners();
        return rootView;
    }

    /**
     * Wraps the prepared fragment list; a null list becomes an empty list, so the pager then has
     * zero pages.
     */
    class TipsPagerAdapter extends FragmentPagerAdapter {

        private List<TipsFragment> fragmentList;

        public TipsPagerAdapter(FragmentManager fm, List<TipsFragment> list) {
            super(fm);
            if (list != null) {
                fragmentList = list;
            } else {
                fragmentList = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P02_L1_F00");
                dismissTips();
            }
        });

        // Back icon pulses without end: alpha goes from 0.1 to 1.0 in 2000 ms and then reverses,
        // so one full pulse takes 4 s. onDestroyView cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(backImage, "alpha", 0.1f, 1.0f);
        backAnimator = animator;
        animator.setDuration(2000);              //设置完成渐现渐隐动画的时间
        animator.setRepeatCount(ValueAnimator.INFINITE);    //设置动画重复次数
        animator.setRepeatMode(ValueAnimator.REVERSE);   //设置动画重复模式
        animator.start();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 第一次触摸viewPager时，修改其内置Scroller为自定义Scroller，只反射一次
                if (!scrollerReplaced) {
                    try {
                        scrollerField = ViewPager.class.getDeclaredField("mScroller");
                        scrollerField.setAccessible(true);
                        scrollerField.set(viewPager, new Scroller(viewPager.getContext(), scrollInterpolator));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scrollerReplaced = true;
                }
                // Returning false lets the pager still handle the touch normally.
                return false;
            }
        });
    }

    /**
     * 初始化底部圆点指示器
     */
    private void initPoints() {
        if (tipsList == null) {
            return;
        }
        // One dot per tip; the first starts as checked, and the others get a 30 px left padding to
        // space them out. With a single tip the whole row is hidden.
        pointImages = new ImageView[tipsList.size()];
        for (int i = 0; i < tipsList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pointImages[i] = imageView;
            if (i == 0) {
                pointImages[i].setImageResource(R.drawable.welcome_page_icon_point_checked);
            } else {
                imageView.setPadding(30, 0, 0, 0);
                pointImages[i].setImageResource(R.drawable.welcome_page_icon_point_unchecked);
            }
            pointContainer.addView(imageView);
        }
        if (tipsList.size() == 1) {
            pointContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 查找view
     */
    private void findViews() {
        backImage = rootView.findViewById(R.id.iv_back_tips);
        viewPager = rootView.findViewById(R.id.vp_tips);
        pointContainer = rootView.findViewById(R.id.ll_point_container_tips);
        backLayout = rootView.findViewById(R.id.ll_back_tips);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This callback and onPause are the only places shown that clear the pending auto-advance;
     * onResume schedules it again.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // A user drag clears pending auto-advance messages.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P02_L1_F01");
        // The dots are indexed by page position, so pointImages must have been built from the same
        // tipsList by initPoints.
        if (tipsList == null) {
            return;
        }
        for (int i = 0; i < tipsList.size(); i++) {
            if (position == i) {
                pointImages[i].setImageResource(R.drawable.welcome_page_icon_point_checked);
            } else {
                pointImages[i].setImageResource(R.drawable.welcome_page_icon_point_unchecked);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts auto-advance from the current page after 1500 ms, including after a
        // drag had stopped it.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        stats.start();
    }

    /**
     * The 1000 ms accelerating scroller set here drives page changes until the first touch swaps
     * in the ease-out scroller. Resetting scrollerReplaced lets that swap happen.
     */
    private void setupPager() {
        TipsPagerAdapter pagerAdapter = new TipsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        try {
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            fastScroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, fastScroller);
            fastScroller.setDuration(1000);
            scrollerReplaced = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An upward swipe on the pager closes the tips the same way as the back button, with its
        // own statistics event.
        viewPager.setBaseListener(new UpListenViewPager.SwipeUpListener() {
            @Override
            public void onSwipeUp() {
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P02_L1_F02");
                dismissTips();
            }
        });
    }

    /**
     * 关闭前将非图片类碎片的视频切换为封面图，然后关闭对话框
     */
    private void dismissTips() {
        // Video tips are switched to their cover bitmap before the dialog closes, hiding the video
        // view. Picture tips are left unchanged.
        for (Fragment fragment : fragments) {
            if (fragment instanceof TipsFragment) {
                TipsFragment tipsFragment = (TipsFragment) fragment;
                if(!tipsFragment.isPicture){
                    tipsFragment.videoView.setVisibility(View.GONE);
                    tipsFragment.videoCover.setVisibility(View.VISIBLE);
                    tipsFragment.videoCover.setImageBitmap(tipsFragment.coverBitmap);
                }
            }
        }
        stats.end();
        stats.report();
        // Dismisses through getDialog(), so this must run while the dialog exists.
        getDialog().dismiss();

    }

    private void initData() {
        // Takes the tips from the current play type in PlayAssist, then builds the fragments
        // before setupPager passes them to the adapter, and builds the dots last.
        tipsList = PlayAssist.getInstance().getExtraItems();
        createFragments();
        setupPager();
        initPoints();
    }

    /**
     * 根据玩法附加项创建fragment
     */
    private void createFragments() {
        // Always produces a list, empty when tipsList is null, so the adapter and dismissTips can
        // iterate it safely.
        fragments = new ArrayList<>();
        if (tipsList != null) {
            for (int i = 0; i < tipsList.size(); i++) {
                TipsFragment fragment = new TipsFragment();
                fragment.setData(tipsList.get(i));
                fragments.add(fragment);
            }
        }
    }
}
