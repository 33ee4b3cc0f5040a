/*
 * Lets the user pick a blend preset from a horizontal list and applies it as the FilterPlug layer.
 * The constructor order matters: readDimens and loadSelected supply the sizes, items and
 * currentIndex that initRecyclerView needs, and setItemClickListener needs the adapter that
 * initRecyclerView creates. A tap, accepted only while LockManager is not locked, finishes the
 * eraser session, sets the layer and starts animateToIndex, which cross-fades the selection and
 * scrolls the list over 250 ms. GL touches are switched off while the panel has focus; hiding the
 * panel restores them and reports the chosen blend.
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

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.BlendPresetManager;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.adapter.RvChooseAdapter;
import cn.garmevio.pMix.mix.adapter.RvChooseData;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;
import cn.garmevio.pMix.mix.view.MyRecyclerView;

import com.elnenor.frame.activity.FrameActivity;

import frame.TimingRecord;

import java.util.List;

/**
 * 叠加模式选择面板
 */
public class BlendLayout extends ViewPanel {


    @BindView(R.id.rv_main)
    MyRecyclerView rvMain;

    private List<BlendData> items;

    /**
     * Index of the selected preset in items; it stays 0 when the current layer is not in the list.
     */
    private int currentIndex;

    private int itemPadding;
    private int itemWidth;

    private BlendData currentItem;
    private RvChooseAdapter adapter;
    private List<RvChooseData> adapterItems;
    private FrameActivity activity;
    private View rootView;

    private ValueAnimator scrollAnimator;

    private TimingRecord tracker = new TimingRecord("P320_B01_M02_P01_L12");

    private TouchType touchType;

    public BlendLayout(FrameActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_blend, null);
        ButterKnife.bind(this, rootView);

        readDimens();

        loadSelected();

        initRecyclerView();

        setItemClickListener();

    }

    private void readDimens() {

        itemPadding = (int) activity.getResources().getDimension(R.dimen.xx_60);
        itemWidth = (int) activity.getResources().getDimension(R.dimen.xx_240);
    }

    private void initRecyclerView() {
        adapter = new RvChooseAdapter(activity);
        rvMain.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // The click handler and animateToIndex use one position to index both items and
        // adapterItems.
        adapterItems = BlendPresetManager.getInstance().toMixItems(items);

        // Degree 1 marks the selected row as fully chosen; the size check skips this when
        // currentIndex is past the end.
        if (currentIndex < adapterItems.size()) {
            adapterItems.get(currentIndex).setDegree(1);
        }
        adapter.setSelectedPosition(currentIndex);
        adapter.setData(adapterItems);
        adapter.setChooseIcon(R.drawable.mix_item_choose_img1);
        rvMain.setAdapter(adapter);

        // 布局完成后滚动到当前选中项
        rvMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback, so the initial scroll happens
                // only once.
                rvMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The selected item goes to the same offset that animateToIndex scrolls to, e.g.
                // index 5 with itemWidth 240 and itemPadding 60 gives 3×240+60 = 780.
                int distance = (currentIndex - 2) * itemWidth + itemPadding;
                rvMain.movePositionX(distance);
            }
        });
    }

    @Override
    public void onFocusChanged(boolean isTopVisible) {
        super.onFocusChanged(isTopVisible);
        if (!isTopVisible) {
            // Saves the current touch type and switches GL touches off; onVisibilityChanged(false)
            // restores the saved type.
            touchType = GLTouchManager.getInstance().getTouchType();
            GLTouchManager.getInstance().setTouchType(TouchType.NULL);
            tracker.start();
        }
    }

    public void setItemClickListener() {
        adapter.setChooseListener(new RvChooseAdapter.ChooseListener() {
            @Override
            public void onItemSelected(int position) {
                // Taps are ignored while LockManager is locked; animateToIndex pushes a token when
                // its scroll starts.
                if (!LockManager.getInstance().isLocked()) {
                    EraserSession.getInstance().finish();
                    currentItem = items.get(position);
                    FilterPlug.getInstance().setLayer(currentItem, true);

                    StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L12_F01");

                    animateToIndex(position);
                }
            }

            @Override
            public void onItemReselected(int position) {

            }
        });
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            GLTouchManager.getInstance().setTouchType(touchType);

            tracker.stop();
            // Reports the layer that is active when the panel is hidden, or nothing when there is
            // no layer.
            BlendData layer = FilterPlug.getInstance().getLayer();
            if (layer != null) {
                StatsReporter.reportBlend(layer.getName());
            }
        }
    }

    /**
     * Sets items and, when the current layer is found in it, currentIndex.
     */
    public void loadSelected() {
        // 取出数据
        items = BlendPresetManager.getInstance().getBlendList();

        currentItem = FilterPlug.getInstance().getLayer();
        if (items != null && currentItem != null) {
            int index = items.indexOf(currentItem);
            // indexOf matches by equals(), and a layer that is not in the list leaves currentIndex
            // unchanged.
            if (index >= 0) {
                currentIndex = index;
            }
        }
    }

    public void animateToIndex(int index) {
        // Selecting the current index again, or tapping while a scroll is running, returns without
        // effect.
        if (currentIndex == index) return;
        if (scrollAnimator != null && scrollAnimator.isRunning()) return;

        int lastIndex = currentIndex;
        currentIndex = index;

        // The scroll starts from the last recorded offset: with lastScrollX 300 and a target of
        // 780, distance is 480, and value 0.5 moves the list to 540.
        int lastScrollX = rvMain.getLastScrollX();
        int distance = (index - 2) * itemWidth + itemPadding - lastScrollX;

        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setDuration(250);

        scrollAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            RvChooseData newItem = adapterItems.get(index);
            RvChooseData oldItem = adapterItems.get(lastIndex);
            // The new row's degree rises from 0 to 1 while the old row's falls from 1 to 0, and
            // both rows are refreshed on each frame.
            newItem.setDegree(value);
            oldItem.setDegree(1f - value);
            adapter.notifyDegree(index);
            adapter.notifyDegree(lastIndex);
            rvMain.movePositionX(lastScrollX + (int) (distance * value));
            Log.d("FilterLayout", "doAnim: value = " + value);
        });

        scrollAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LockManager.getInstance().pushToken();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The adapter's selected position changes only when the animation ends.
                adapter.setSelectedPosition(index);
                LockManager.getInstance().popToken();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                LockManager.getInstance().popToken();
            }
        });
        scrollAnimator.start();
    }
}
