/*
 * Bottom-bar panel that lists filters in a horizontal recycler and applies the tapped filter to
 * the preview. The constructor reads two dimensions, loads the filters and finds the index of the
 * preview's current source, builds the adapter, then wires clicks. This order matters because the
 * recycler setup and the click handlers read itemWidth, firstItemOffset, filterList and
 * selectedIndex. Tapping a new item sets the preview source and runs a 250 ms animation that
 * scrolls and cross-fades the selection marker while a LockManager token is held. Losing focus
 * saves and clears the GL touch type; becoming invisible restores it and reports the chosen filter
 * and intensity.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.preview.ImagePreviewManager;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.FilterManager;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.data.FilterData;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.adapter.RvChooseAdapter;
import cn.garmevio.pMix.mix.adapter.RvChooseData;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.view.MyRecyclerView;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;

import frame.TimingRecord;

import java.util.List;

public class FilterLayout extends ViewPanel {
    @BindView(R.id.rv_main)
    MyRecyclerView rvMain;
    private FrameActivity activity;
    private View rootView;
    private RvChooseAdapter adapter;
    /**
     * Adapter items whose degree values drive the selection marker; setupRecycler gives the
     * initially selected one a degree of 1.0.
     */
    private List<RvChooseData> filterItems;

    private List<FilterData> filterList;
    private FilterData selectedFilter;
    /**
     * Index of the highlighted filter. It stays 0 when the preview source is null or is not in the
     * list at construction.
     */
    private int selectedIndex;
    private TouchType lastTouchType;

    private ValueAnimator scrollAnimator;
    /**
     * Pixel sizes read from resources, used only in the scroll-target formula (index - 2) *
     * itemWidth + firstItemOffset.
     */
    private int firstItemOffset;
    private int itemWidth;

    private TimingRecord tracker = new TimingRecord("P320_B01_M02_P01_L13");
    public FilterLayout(FrameActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_filter, null);
        ButterKnife.bind(this, rootView);
        readDimens();
        loadFilters();
        setupRecycler();
        setupItemClicks();
    }

    private void readDimens() {
        firstItemOffset = (int) activity.getResources().getDimension(R.dimen.xx_60);
        itemWidth = (int) activity.getResources().getDimension(R.dimen.xx_240);
    }

    private void setupRecycler() {
        adapter = new RvChooseAdapter(activity);
        rvMain.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterItems = FilterManager.getInstance().toMaterials(filterList);
        // Guards against an index past the end of the display list; when it is out of range, no
        // item starts fully marked, though the adapter still receives the index.
        if (selectedIndex < filterItems.size()) {
            filterItems.get(selectedIndex).setDegree(1.0f);
        }
        adapter.setSelectedPosition(selectedIndex);
        adapter.setData(filterItems);
        adapter.setChooseIcon(R.drawable.mix_filter_item_choose_img);
        rvMain.setAdapter(adapter);
        ViewTreeObserver viewTreeObserver = rvMain.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the initial scroll runs once, after the first
                // layout pass, when the recycler has been measured.
                rvMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Scroll target for the selected index, e.g. with itemWidth 240 and
                // firstItemOffset 60, index 5 gives 3 * 240 + 60 = 780, and index 0 gives -420.
                int targetX = (selectedIndex - 2) * itemWidth + firstItemOffset;
                rvMain.movePositionX(targetX);
            }
        });
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (!hasFocus) {
            // The current type is saved before being overwritten with NULL, so onVisibilityChanged
            // can restore it.
            lastTouchType = GLTouchManager.getInstance().getTouchType();
            GLTouchManager.getInstance().setTouchType(TouchType.NULL);
            tracker.start();
        }
    }

    public void setupItemClicks() {
        adapter.setChooseListener(new RvChooseAdapter.ChooseListener() {
            @Override
            public void onItemSelected(int position) {
                // Clicks are ignored while a LockManager token is held, for example during the
                // selection animation below.
                if (LockManager.getInstance().isLocked()) {
                    return;
                }
                EraserSession.getInstance().finishSession();
                // Uses the adapter position directly as an index into filterList.
                selectedFilter = filterList.get(position);
                ImagePreviewManager.getInstance().setSource(selectedFilter, true);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L13_F01");

                // The preview source is already set at this point, but selectFilter may return
                // early without moving the marker if the position is already selected or an
                // animation is running.
                selectFilter(position);
            }

            @Override
            public void onItemReselected(int position) {
                if (LockManager.getInstance().isLocked()) {
                    return;
                }
                // Reselecting the first item does nothing. Any other reselection scrolls to it
                // and, 100 ms later, records an event and opens the intensity adjustment panel.
                if (position == 0) {
                    return;
                }
                int targetX = (position -2) * itemWidth + firstItemOffset;
                rvMain.smoothScrollByX(targetX);
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L13_F01");
                    ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FILTERS_ADJUST);
                }, 100);
            }
        });
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            Log.d("FilterLayout", "dismissAnim: lastTouchType = " + lastTouchType);
            GLTouchManager.getInstance().setTouchType(lastTouchType);
            tracker.stop();
            FilterData source = ImagePreviewManager.getInstance().getSource();
            // Reports an empty name when no source is set, and reports the intensity as a
            // truncated whole percent, e.g. 0.678 gives 67.
            StatsReporter.reportFilter(source == null ? "" : source.getName(), (int)(ImagePreviewManager.getInstance().getIntensity() * 100));
        }
    }

    public void loadFilters() {
        filterList = FilterManager.getInstance().getFilterItems();
        selectedFilter = ImagePreviewManager.getInstance().getSource();
        // If either value is null, or the source is not in the list, selectedIndex keeps its
        // previous value.
        if (filterList != null && selectedFilter != null) {
            // indexOf matches by FilterData.equals, so the preview source must be equal to one of
            // the list entries to be found.
            int index = filterList.indexOf(selectedFilter);
            if (index >= 0) {
                selectedIndex = index;
            }
        }
    }

    public void selectFilter(int position) {
        // Returns early for the current item or while an animation is running; in both cases
        // selectedIndex is left unchanged.
        if (selectedIndex == position) {
            return;
        }
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            return;
        }
        int lastIndex = selectedIndex;
        selectedIndex = position;
        // The start and end positions are fixed before animating, and each frame interpolates
        // between them by the animated value. For example, going from 300 to 780 gives a range of
        // 480, so a value of 0.5 moves to 540.
        int lastScrollX = rvMain.getLastScrollX();
        int targetX = (position -2) * itemWidth + firstItemOffset;
        int moveRange = targetX - lastScrollX;
        scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        scrollAnimator.setDuration(250);
        // Cross-fades the selection marker while scrolling towards the new item
        scrollAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // position and lastIndex are captured when the animation is built, so every frame
            // fades the same two items in opposite directions.
            RvChooseData selectedData = filterItems.get(position);
            RvChooseData lastData = filterItems.get(lastIndex);
            selectedData.setDegree(value);
            lastData.setDegree(1 - value);
            adapter.notifyDegree(position);
            adapter.notifyDegree(lastIndex);
            rvMain.movePositionX(lastScrollX + (int) (moveRange * value));
            Log.d("FilterLayout", "doAnim: value = " + value);
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The token makes the lock-checking click handlers in these panels return early
                // until the animation ends or is cancelled.
                LockManager.getInstance().pushToken();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                LockManager.getInstance().popToken();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The adapter's selected position changes only at the end, after both degrees have
                // finished fading.
                adapter.setSelectedPosition(position);
                LockManager.getInstance().popToken();
            }
        });
        scrollAnimator.start();
    }
}
