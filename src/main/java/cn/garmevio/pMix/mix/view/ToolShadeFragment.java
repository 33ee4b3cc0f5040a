/*
 * Lets the user pick a mask from a horizontally scrolling ChoseGroup filled from
 * FilterDataManager's mask list. Item 1 can show a preview built from a bitmap the host supplies.
 * Selecting goes through two events: a change stores the index and asks onItemChangeRequested, and
 * a check asks onItemSelected. Deselect events are always accepted. On pause the current mask name
 * goes to statistics unless skipNextRecord was called, and then the host gets onPaused.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.mix.data.FilterDataManager;

import com.elnenor.frame.fragment.BaseFragment;
import com.elnenor.frame.util.LogUtils;

import utils.BitmapUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import frame.view.choose.ChoseGroup;

/**
 * 类描述（功能，具体的使用等）: 混合界面自定义遮罩选择页
 */

public class ToolShadeFragment extends BaseFragment
{
    /**
     * One-shot flag. skipNextRecord sets it, and the next saveMaskRecord clears it and sends
     * nothing.
     */
    private boolean skipRecord = false;

    private int		startOffset;
    private int		itemWidth;

    /**
     * There is no index constructor here, so the selection starts at 0.
     */
    public ToolShadeFragment()
    {
        trackPage("P320_B01_M02_P01_L14");
    }

    /**
     * Current mask index, written only in onItemChanged and only when a callback is present.
     */
    private ShadeSelection selection = new ShadeSelection();

    private ShadeCallback callback;

    //views
    private ChoseGroup			choseGroup;
    private ImageView			backButton;
    private HorizontalScrollView scrollView;

    /**
     * Last bitmap given to setMaskBitmap. The first layout pass reapplies it to item 1 after
     * loading the resource images, which would otherwise replace the preview.
     */
    private Bitmap maskBitmap;

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        inflateLayout(R.layout.fragment_tool_shade);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        initDimensions();
        bindViews();

        initChoseItems();

        bindListeners();
    }

    private void initDimensions() {
        Context context = getContext();
        startOffset = (int) context.getResources().getDimension(R.dimen.xx_60);
        itemWidth = (int) context.getResources().getDimension(R.dimen.xx_240);
    }

    public void bindViews()
    {
        choseGroup = (ChoseGroup) rootView.findViewById(R.id.cg_toolshade);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back_toolshade);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_toolshade);
    }

    public void initChoseItems()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; //don't scale the bitmap to the screen density
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        final ArrayList<Integer> resIds = FilterDataManager.getInstance().getMaskResIds();
        final ArrayList<String> titleStrings = FilterDataManager.getInstance().getMaskNames();
        Bitmap placeholder;
        // The placeholder is decoded unscaled as ARGB_8888. Item images below use RGB_565 and also
        // stay unscaled, since inScaled remains false.
        placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.chosegroup_card_plays, options);

        choseGroup.setTitles(titleStrings);

        options.inPreferredConfig = Bitmap.Config.RGB_565; //can use 565 now
        // Uses the same run-once layout pass as the blend screen. With index 2 the scroll target
        // is startOffset alone, and lower indexes give a negative x.
        choseGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                choseGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //only run once
                for(int i = 0; i < resIds.size(); i++) {
                    Bitmap cardMask = BitmapFactory.decodeResource(getResources(), resIds.get(i), options);
                    choseGroup.setItemBackground(i, placeholder);
                    choseGroup.setItemImage(i, cardMask);
                }

                LogUtils.debug("fuck", "onGlobalLayout: ");
                // Runs after the loop, so the preview replaces item 1's resource image.
                // BitmapUtils.canUse decides whether the stored bitmap is applied at all.
                if(BitmapUtils.canUse(maskBitmap)) {
                    LogUtils.debug("fuck", "canUse: ");
                    choseGroup.setItemImage(1, BitmapUtils.makeItemBitmap(maskBitmap));
                }

                //scroll so the selected item is shown near the start
                scrollView.scrollTo((selection.index - 2) * itemWidth + startOffset, 0);
            }
        });
    }

    public void bindListeners()
    {
        choseGroup.setOnChangedListener(new ChoseGroup.OnChangedListener() {
            @Override
            public boolean onItemChanged(int index, boolean selected) {
                boolean ok = false;
                // A deselection is accepted outright. A selection stores the index before asking
                // the callback, so a refused request still moves selection.index. Without a
                // callback the selection is refused and the index kept.
                if(selected)
                {
                    if(callback != null)
                    {
                        selection.index = index;
                        ok = callback.onItemChangeRequested(index);
                    }
                }
                else
                {
                    ok = true;
                }
                return ok;
            }

            @Override
            public boolean onItemClicked(int i, boolean notChanged)
            {
                return callback != null && callback.onItemClicked(i, notChanged);
            }

            @Override
            public boolean onItemChecked(int i, boolean selected)
            {
                boolean ok = false;
                // Accepting a check is left to onItemSelected. The index is not stored here, only
                // in onItemChanged.
                if(selected)
                {
                    if(callback != null)
                    {
                        ok = callback.onItemSelected(i);
                    }
                }
                else
                {
                    ok = true;
                }
                return ok;
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        StatisticsManager.getInstance().recordAction("遮罩");

        if(callback != null)
        {
            callback.refresh();
        }
        // After the host refreshes, the stored index is restored as the checked item on each
        // resume.
        choseGroup.setCheckedItem(selection.index, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("遮罩");
        // The mask record is sent, or skipped, before the host is told of the pause.
        saveMaskRecord();

        if(callback != null) {
            callback.onPaused();
        }
    }

    @Override
    public void onDestroy()
    {
        releaseGroup();
        super.onDestroy();
    }

    public void setCallback(ShadeCallback callback)
    {
        this.callback = callback;
    }

    private void releaseGroup()
    {
        choseGroup.release();
    }

    public void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
        // Updates item 1 immediately. The stored copy is applied again after the first layout
        // pass.
        choseGroup.setItemImage(1, BitmapUtils.makeItemBitmap(maskBitmap));
    }

    /**
     * onItemChangeRequested gates a selection change, onItemSelected gates a check, and onPaused
     * follows the pause-time record.
     */
    public interface ShadeCallback
    {
        void refresh();
        boolean onItemSelected(int index);
        boolean onItemClicked(int index, boolean clicked);
        void onPaused();
        boolean onItemChangeRequested(int index);
    }

    public void selectItem(int index) {
        // Delegates to ChoseGroup. selection.index changes only if ChoseGroup routes this through
        // onItemChanged.
        choseGroup.selectItem(index);
    }

    class ShadeSelection
    {
        int index = 0;
    }

    private void saveMaskRecord() {
        if (skipRecord) {
            skipRecord = false;
        } else {
            try {
                JSONObject json = new JSONObject();
                // Sends the mask name found at the stored index under the "mask" key of a "masks"
                // event.
                json.put("mask", FilterDataManager.getInstance().getMaskNames().get(selection.index));
                StatisticsManager.getInstance().onJsonEvent("masks", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getSelectedIndex()
    {
        return selection.index;
    }

    public void skipNextRecord() {
        // Affects only the next pause; the pause after that records again.
        skipRecord = true;
    }
}
