/*
 * Bottom panel that lists mask materials in a horizontal recycler and applies the chosen one to
 * ColorPreviewRenderer. The constructor reads dimensions, takes the mask list and current config
 * from ShadeManager and the renderer to find the selected index, builds the adapter items from
 * that list, then wires the choose listener. That order matters: initRecycler needs
 * currentPosition from initData, and setListeners needs the adapter from initRecycler. A tap
 * either applies the mask at once or, for position 1 without an image, opens the album first. Both
 * paths end in selectItem, which animates the scroll and highlight under a LockManager token.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumLauncher;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.ShadeManager;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.adapter.RvChooseAdapter;
import cn.garmevio.pMix.mix.adapter.RvChooseData;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;
import cn.garmevio.pMix.mix.view.MyRecyclerView;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.LogUtils;

import frame.TimingRecord;

import java.util.List;

/**
 * Touch type and page timing are switched on focus and restored on hiding, so the two callbacks
 * work as a pair.
 */
public class MaskLayout extends ViewPanel {

    @BindView(R.id.rv_main)
    MyRecyclerView rvMain;

    private FrameActivity activity;
    private View rootView;
    private RvChooseAdapter adapter;
    private List<RvChooseData> filterItems;
    private List<MaskData> maskList;

    // 记录当前选中位置
    private int currentPosition;
    /**
     * 页面停留统计
     */
    private TimingRecord statPage = new TimingRecord("P320_B01_M02_P01_L14");

    /**
     * Touch type saved before MASK is set, written back when the panel is hidden.
     */
    private TouchType touchType;
    // item宽度相关
    private int firstItemOffset;
    private int itemWidth;
    /**
     * Kept so scrollToPosition can drop a request while a previous scroll is still running.
     */
    private ValueAnimator scrollAnimator;
    /**
     * Mask applied last; onItemReselected hands it to the album picker for position 1.
     */
    private MaskData currentMask;

    public MaskLayout(FrameActivity activity) {
        this.activity = activity;
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_mask, null);
        ButterKnife.bind(this, rootView);
        initDimens();
        initData();
        initRecycler();
        setListeners();
    }

    private void initDimens() {
        firstItemOffset = (int) activity.getResources().getDimension(R.dimen.xx_60);
        itemWidth = (int) activity.getResources().getDimension(R.dimen.xx_240);
    }

    private void initRecycler() {
        adapter = new RvChooseAdapter(activity);
        rvMain.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterItems = ShadeManager.getInstance().toMaterials(maskList);
        // The selected item starts fully highlighted (degree 1) without animation; the guard skips
        // this when the saved index is past the item list.
        if (currentPosition < filterItems.size()) {
            filterItems.get(currentPosition).setDegree(1F);
        }
        adapter.setSelectedPosition(currentPosition);
        adapter.setData(filterItems);
        adapter.setChooseIcon(R.drawable.mix_item_choose_img1);

        rvMain.setAdapter(adapter);
        rvMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the initial scroll runs only on the first layout pass, when
                // the recycler has a size.
                rvMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With itemWidth 240 and firstItemOffset 60, index 3 gives (3 - 2) * 240 + 60 =
                // 300, and index 0 gives -420.
                int scrollX = (currentPosition - 2) * itemWidth + firstItemOffset;
                rvMain.movePositionX(scrollX);
            }
        });
    }

    @Override
    public void onFocusChanged(boolean isCurrent) {
        super.onFocusChanged(isCurrent);
        // Runs when the flag is false: saves the current touch type, switches touches to MASK and
        // starts the page timer.
        if (!isCurrent) {
            touchType = GLTouchManager.getInstance().getTouchType();
            GLTouchManager.getInstance().setTouchType(TouchType.MASK);
            statPage.start();
        }
    }

    public void setListeners() {
        adapter.setChooseListener(new RvChooseAdapter.ChooseListener() {
            @Override
            public void onItemSelected(int position) {
                // While a scroll animation holds a lock token, taps are ignored so selection and
                // highlight stay in step.
                if (LockManager.getInstance().isLocked()) {
                    return;
                }
                if (maskList != null) {
                    MaskData maskData = maskList.get(position);
                    if (maskData != null) {
                        // Position 1 with no image path needs a photo before it can be applied, so
                        // the album opens first and selectItem follows only after a photo is
                        // picked.
                        if (position == 1 && TextUtils.isEmpty(maskData.getImgPath())) {
                            chooseFromAlbum(maskData, position);
                        } else {
                            selectItem(position);
                        }
                    }
                }
            }

            @Override
            public void onItemReselected(int position) {
                // Tapping the selected item again only matters at position 1, where it lets the
                // user pick a different photo.
                if (position == 1) {
                    chooseFromAlbum(currentMask, position);
                }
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
        // On hiding, the saved touch type is restored, the timer stops and the name of the mask
        // currently in the renderer is reported.
        if (!isVisible) {
            GLTouchManager.getInstance().setTouchType(touchType);
            statPage.stop();
            MaskData data = ColorPreviewRenderer.getInstance().getConfig();
            if (data != null) {
                StatsReporter.reportMask(data.getName());
            }
        }
    }

    /**
     * currentPosition stays 0 when either the mask list or the renderer's current config is null,
     * or the config is not in the list.
     */
    public void initData() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.maskList = ShadeManager.getInstance().getShadeItems();
        currentMask = ColorPreviewRenderer.getInstance().getConfig();
        if (maskList != null && currentMask != null) {
            int index = maskList.indexOf(currentMask);
            if (index >= 0) {
                currentPosition = index;
            }
        }
    }

    /**
     * The callback stores the picked path and decoded bitmap on the mask, updates the adapter
     * thumbnail at index 1, resets the eraser and applies the mask at the frame size before
     * selecting the position.
     */
    private void chooseFromAlbum(final MaskData maskData, final int position) {
        LogUtils.log("MaskLayout", "chooseFromAlbum: maskData = " + maskData + " position = " + position);
        AlbumLauncher.getInstance().open(activity, new AlbumLauncher.AlbumCallback() {

            @Override
            public boolean onAction(String localPath, Activity activity1) {
                StatisticsManager.getInstance().onIntEvent(R.integer.遮罩_使用照片);
                if (maskData != null) {
                    maskData.setImgPath(localPath);

                    // The photo is decoded using the GL frame width, the same width later passed
                    // to setConfig.
                    Bitmap bitmap = Utils.DecodeFinalImage(false, activity1, localPath, GLSizeManager.getInstance().getFrameWidth());
                    maskData.setBitmap(bitmap);
                    if (adapter != null) {
                        adapter.setBitmap(1, bitmap);
                    }

                    int surfaceWidth = GLSizeManager.getInstance().getFrameWidth();
                    int surfaceHeight = GLSizeManager.getInstance().getFrameHeight();
                    EraserSession.getInstance().reset();
                    ColorPreviewRenderer.getInstance().setConfig(maskData, surfaceWidth, surfaceHeight, true);
                }
                selectItem(position);
                return super.onAction(localPath, activity1);
            }
        });
    }

    /**
     * Takes the mask from ShadeManager by index, resets the eraser and applies the mask at the
     * current frame size, then animates the list to that position.
     */
    private void selectItem(int position) {
        currentMask = ShadeManager.getInstance().getShade(position);

        if (position == 0) {
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L14_F01");
        } else {
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L14_F01");
        }

        if (currentMask != null) {
            int surfaceWidth = GLSizeManager.getInstance().getFrameWidth();
            int surfaceHeight = GLSizeManager.getInstance().getFrameHeight();
            EraserSession.getInstance().reset();
            ColorPreviewRenderer.getInstance().setConfig(currentMask, surfaceWidth, surfaceHeight, true);
        }
        scrollToPosition(position);
    }

    /**
     * Does nothing if the position is already selected or a scroll is running; otherwise
     * currentPosition changes at once and the animation runs afterwards.
     */
    public void scrollToPosition(int position) {
        if (currentPosition == position)
            return;
        if (scrollAnimator != null && scrollAnimator.isRunning())
            return;
        int lastPos = currentPosition;
        currentPosition = position;
        int startX = rvMain.getLastScrollX();
        // Same formula as the first layout; the animation moves from the last scroll x toward this
        // target over 250 ms.
        int targetX = (position - 2) * itemWidth + firstItemOffset;
        int maxScrollOffset = targetX - startX;
        scrollAnimator = ValueAnimator.ofFloat(0, 1F);
        scrollAnimator.setDuration(250L);
        scrollAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Each frame fades the old item's degree from 1 to 0 and the new one's from 0 to 1,
            // then scrolls by the same fraction of the distance.
            RvChooseData target = filterItems.get(position);
            RvChooseData last = filterItems.get(lastPos);
            target.setDegree(value);
            last.setDegree(1F - value);
            adapter.notifyDegree(position);
            adapter.notifyDegree(lastPos);
            rvMain.movePositionX(startX + (int) (maxScrollOffset * value));
            Log.d("FilterLayout", "doAnim: value = " + value);
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The token taken here makes LockManager report locked until end or cancel pops
                // it, which blocks onItemSelected.
                LockManager.getInstance().pushToken();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The adapter's selected index changes only when the animation ends, after the
                // highlight has finished moving.
                adapter.setSelectedPosition(position);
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
