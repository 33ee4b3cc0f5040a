/*
 * Shows a full-screen dialog over EditActivity with a ViewPager of TipsFragment pages, a row of
 * dot indicators, a back button and a try button, sized from the records DatabaseManager returns
 * for the activity's materialId. onCreateView finds the views, then initAll loads the records,
 * builds one fragment and one dot per page, attaches the pager and decodes the button images. The
 * pager auto-advances every 1.5 s through autoPlayHandler, using a 1 s scroller put into
 * ViewPager's private mScroller field by reflection. The first touch replaces that scroller with a
 * quintic-deceleration one, and a drag or view teardown cancels the auto-advance. Releasing the
 * try button dismisses the dialog.
 */
package com.elnenor.artcamera.views;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import frame.view.FixedDurationScroller;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.adapters.TipsFragmentAdapter;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.ui.fragments.TipsFragment;
import com.elnenor.artcamera.utils.DatabaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TipsDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener{

    private View rootView;
    private ViewPager viewPager;
    private ImageView backButton;
    private LinearLayout pointContainer;
    private ImageView pointView;
    private ImageView[] pointViews;
    /**
     * pageCount sets the fragment count, the dot count and the last index where autoPlayHandler
     * stops; only loadMaterials assigns it.
     */
    private int pageCount;
    private TipsFragment tipsFragment;
    private Bundle args;
    private List<Fragment> fragments;
    private TipsFragmentAdapter adapter;
    private EditActivity editActivity;
    private String materialId;
    private List<Example> examples;
    private Example example;
    private String path;
    private boolean hasImgSuffix;
    private boolean isIpad;
    private Materials materials;
    private String explBtnPath;
    private ImageView tryButton;
    private String explBtn2Path;
    private Bitmap explBitmap;
    private Bitmap pressedBitmap;
    private Field scrollerField;
    private FixedDurationScroller scroller;
    /**
     * False means the fixed-duration auto-play scroller is in place and the touch listener will
     * still replace it; true means the replacement has been attempted.
     */
    private boolean scrollerInstalled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen no-title theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tips,container);
        // findViews must run before initAll, because loadMaterials may hide pointContainer and
        // createPointIndicators adds dots to it.
        findViews();
        initAll();
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes the whole host activity, not only the dialog.
                getActivity().finish();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP acts, so one press calls confirmExit once; returning true for
                // every key also swallows ACTION_DOWN and all other keys, so the dialog never
                // handles them itself.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    editActivity.confirmExit();
                }
                return true;
            }
        });
        tryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes the whole gesture, so no click listener runs; the
                // pressed bitmap shows while the finger is down and the lift closes the dialog.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tryButton.setImageBitmap(pressedBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        getDialog().dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // on the first touch, swap the slow auto-play scroller for a normal one
                if(!scrollerInstalled) {
                    try {
                        scrollerField = ViewPager.class.getDeclaredField("mScroller");
                        scrollerField.setAccessible(true);
                        // This Scroller gets no fixed duration, so page settles after a touch use
                        // the duration ViewPager passes, shaped by DECELERATE_QUINT_INTERPOLATOR,
                        // instead of the 1 s auto-play length.
                        scrollerField.set(viewPager, new Scroller(viewPager.getContext(), DECELERATE_QUINT_INTERPOLATOR));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when reflection fails, so the swap is tried only once after
                    // setupViewPager.
                    scrollerInstalled = true;
                }
                // Returning false leaves the touch to the pager, so swiping still works.
                return false;
            }
        });
    }

    private void initAll() {
        // Order matters: loadMaterials sets pageCount and the image paths that the later steps
        // read, and setupViewPager needs the list that createFragments builds.
        loadMaterials();
        createFragments();
        setupViewPager();
        createPointIndicators();
        loadImages();
    }

    private void loadImages() {
        // decodeFile yields null for a missing or undecodable file, and the button then shows no
        // image.
        explBitmap = BitmapFactory.decodeFile(explBtnPath);
        pressedBitmap = BitmapFactory.decodeFile(explBtn2Path);
        tryButton.setImageBitmap(explBitmap);
    }

    private void loadMaterials() {
        editActivity = ((EditActivity)getActivity());
        materialId = editActivity.materialId;
        // Only the first row returned for materialId is used.
        materials = DatabaseManager.getInstance().queryMaterials(materialId).get(0);
        explBtnPath = materials.getExplBtnPath();
        explBtn2Path = materials.getExplBtn2Patn();
        examples = DatabaseManager.getInstance().queryExamples(materialId);

        // pageCount is overwritten on each pass, so only the last example's path decides it.
        // Example: 6 examples whose last path ends in ".img" and contains "iPad" give 3 pages; any
        // other last path gives 6. With no examples the loop does not run and pageCount keeps its
        // earlier value, 0 on a fresh fragment.
        for (int i = 0; i < examples.size(); i++) {
            example = examples.get(i);
            path = example.getPath();
            hasImgSuffix = path.endsWith(".img");
            isIpad = path.contains("iPad");
            if (hasImgSuffix) {
                if (isIpad) {
                    pageCount = examples.size() / 2;
                } else {
                    pageCount = examples.size();
                }
            } else {
                pageCount = examples.size();
            }
        }
        // A single page needs no indicator, so the dot row is hidden.
        if (pageCount == 1){
            pointContainer.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.point_container);
        tryButton = (ImageView) rootView.findViewById(R.id.iv_try);
    }

    private void setupViewPager() {
        adapter = new TipsFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        try {
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // FixedDurationScroller with setDuration(1000) makes each auto-advance take 1 s on an
            // accelerating curve.
            scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, scroller);
            scroller.setDuration(1000);
            // Arms the touch listener so the first touch swaps this scroller out.
            scrollerInstalled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First auto-advance after 1.5 s; autoPlayHandler re-posts itself from there.
        autoPlayHandler.sendEmptyMessageDelayed(1,1500);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            tipsFragment = new TipsFragment();
            args = new Bundle();
            // Each page gets its index under "keyFromDialog", from 0 to pageCount - 1.
            args.putInt("keyFromDialog", i);
            tipsFragment.setArguments(args);
            fragments.add(tipsFragment);
        }
    }

    private void createPointIndicators() {
        pointViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pointView = new ImageView(getActivity());
            pointView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 30 px of right padding spaces the dots.
            pointView.setPadding(0, 0, 30, 0);
            pointViews[i] = pointView;
            // Page 0 is shown first, so its dot starts checked.
            if (i == 0) {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_checked);
            } else {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_unchecked);
            }
            pointContainer.addView(pointView);
        }
    }

    private static final Interpolator DECELERATE_QUINT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float i) {
            // f(i) = (i - 1)^5 + 1 runs from 0 at i = 0 to 1 at i = 1 and rises fast early: f(0.5)
            // = 0.96875.
            float t = i - 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot so exactly one, at position, is checked.
        for (int i = 0; i < pageCount; i++) {
            if (position == i) {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_checked);
            } else {
                pointViews[i].setImageResource(R.drawable.icon_viewpager_unchecked);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A user drag drops all pending auto-advance messages.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            autoPlayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so a queued message cannot call setCurrentItem on a
        // destroyed pager.
        autoPlayHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * messages are handled there.
     */
    private android.os.Handler autoPlayHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    int currentItem = viewPager.getCurrentItem();
                    // Reaching the last page ends the loop. With 3 pages: page 1 at 1.5 s, page 2
                    // at 3 s, and the message at 4.5 s stops.
                    if (currentItem == (pageCount - 1)){
                        autoPlayHandler.removeCallbacksAndMessages(null);
                    } else {
                        viewPager.setCurrentItem(++currentItem);
                        // Posted after setCurrentItem; only a user drag clears it in
                        // onPageScrollStateChanged.
                        autoPlayHandler.sendEmptyMessageDelayed(1,1500);
                    }
                    break;
            }
        }
    };
}
