/*
 * Shows a horizontally scrolling ChoseGroup of blend modes from FilterDataManager and reports the
 * user's picks to a PlaysCallback. onActivityCreated reads sizes, finds views, fills the items and
 * binds listeners in that order, because each later step uses the fields the earlier ones set. The
 * selection index is shared state. The constructor or a change event writes it, and the first
 * layout pass, onResume and the pause-time statistics event read it. Without a callback set by the
 * host, every change is refused.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import frame.view.choose.ChoseGroup;

/**
 * 类描述（功能，具体的使用等）:混合界面混合模式选择
 */

public class ToolPlaysFragment extends BaseFragment
{
    private int					startOffset;
    private int					itemWidth;

    /**
     * Holds the current blend index. It is 0 unless the indexed constructor or a change event sets
     * it.
     */
    private ToolPlaysFragment.PlaysSelection selection	= new ToolPlaysFragment.PlaysSelection();

    private ToolPlaysFragment.PlaysCallback callback;


    public ToolPlaysFragment()
    {
    }

    /**
     * Presets the selection before any view exists, so the first layout pass scrolls to it and
     * onResume checks it.
     */
    public ToolPlaysFragment(int index)
    {
        selection.index = index;
        trackPage("P320_B01_M02_P01_L12");
    }

    //views
    private ChoseGroup        choseGroup;
    private HorizontalScrollView scrollView;
    private ImageView         backButton;


    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        inflateLayout(R.layout.fragment_tool_plays);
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
        // Both sizes are read in pixels and truncated to int. They are used only for the scroll
        // position computed after layout.
        startOffset = (int) context.getResources().getDimension(R.dimen.xx_60);
        itemWidth = (int) context.getResources().getDimension(R.dimen.xx_240);
    }


    public void bindViews()
    {
        choseGroup = (ChoseGroup) rootView.findViewById(R.id.cg_toolplays);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_toolplays);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back_toolplays);
    }

    public void initChoseItems()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        final ArrayList<Integer> resIds = FilterDataManager.getInstance().getBlendResIds();
        final ArrayList<String> titleStrings = FilterDataManager.getInstance().getBlendNames();
        Bitmap placeholder;
        // The placeholder is decoded as ARGB_8888 before the options switch to RGB_565 below, so
        // only the item images use the smaller format. This one placeholder instance becomes the
        // background of every item.
        placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.chosegroup_card_plays, options);

        choseGroup.setTitles(titleStrings);

        //item images are decoded once the group has been laid out
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The scroll target is (index - 2) * itemWidth + startOffset. With index 3 and sizes of
        // 240 and 60 pixels it is 300. For index 0 or 1 the result is negative, and
        // HorizontalScrollView.scrollTo clamps it to the scrollable range.
        choseGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so decoding and scrolling run on the first
                // layout pass only. Without this, later passes would decode every image again.
                choseGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Item i gets the i-th resource id, which matches the i-th blend name set as its
                // title above.
                for(int i = 0; i < resIds.size(); i++) {
                    Bitmap cardMask = BitmapFactory.decodeResource(getResources(), resIds.get(i), options);
                    choseGroup.setItemBackground(i, placeholder);
                    choseGroup.setItemImage(i, cardMask);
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
                if(callback != null)
                {
                    selection.index = index;
                    ok = callback.onItemSelected(index);
                }
                return ok;
            }

            @Override
            public boolean onItemClicked(int i, boolean notChanged) {
                // Returns false when no callback is set.
                return callback != null && callback.onItemClicked(i, notChanged);
            }

            @Override
            public boolean onItemChecked(int i, boolean b) {
                // Checks are always accepted here; only changes and clicks consult the callback.
                return true;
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
        // Records an action under this screen's label on every resume, paired with the page view
        // that onPause records.
        StatisticsManager.getInstance().recordAction("混合模式");

        if(callback != null)
        {
            callback.refresh();
        }
        // Runs after the callback's refresh on every resume and re-applies the stored index as the
        // checked item. The false argument is passed to ChoseGroup as given.
        choseGroup.setCheckedItem(selection.index, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("混合模式");
        // Sends the blend name for the index current at pause time.
        saveBlendRecord();
    }

    @Override
    public void onDestroy()
    {
        releaseGroup();
        super.onDestroy();
    }

    public void setCallback(PlaysCallback callback) {
        this.callback = callback;
    }

    private void releaseGroup() {
        choseGroup.release();
    }

    private void saveBlendRecord() {
        try {
            JSONObject json = new JSONObject();
            // The name is looked up again from FilterDataManager by position, using the stored
            // index.
            json.put("blend", FilterDataManager.getInstance().getBlendNames().get(selection.index));
            StatisticsManager.getInstance().onJsonEvent("blends", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Host hooks. refresh runs on each resume, onItemSelected decides whether a change is
     * accepted, and onItemClicked decides whether a click is handled.
     */
    public interface PlaysCallback
    {
        void refresh();
        boolean onItemSelected(int index);
        boolean onItemClicked(int index, boolean changed);
    }

    /**
     * Returns the index of the last change passed to a present callback, whether or not it was
     * accepted. Otherwise it returns the constructor's value or 0.
     */
    public int getSelectedIndex()
    {
        return selection.index;
    }

    class PlaysSelection
    {
        int index = 0;
    }
}
