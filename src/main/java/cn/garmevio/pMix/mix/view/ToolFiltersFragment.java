/*
 * Shows a horizontally scrolling row of filter items built from FilterDataManager's thumbnails,
 * levels and names, and passes item choose, change and clear events to a FilterListener. The
 * chosen index lives in a FilterSelection; the intensity starts at 100, is reset to 100 when an
 * item is chosen, and can be overwritten through setIntensity. onResume creates a FilterReporter,
 * tells the listener the page opened and chooses the stored index again without marking it as a
 * user action. onPause sends the current filter name and intensity as a JSON event and tells the
 * listener the page closed, so it relies on onResume having created the reporter first.
 */
package cn.garmevio.pMix.mix.view;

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

public class ToolFiltersFragment extends BaseFragment {
    private ChoseGroup groupView;
    private ImageView backView;
    private HorizontalScrollView scrollView;

    /**
     * Both come from dimension resources in loadDimensions and are used only to compute the scroll
     * position of the selected item.
     */
    private int startOffset;
    private int itemWidth;
    private FilterSelection selection = new FilterSelection();
    /**
     * Reported together with the filter name each time the page pauses.
     */
    private int intensity = 100;
    private FilterListener listener;
    private FilterReporter reporter;

    public ToolFiltersFragment() {
        trackPage("P320_B01_M02_P01_L13");
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_filters);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDimensions();
        bindViews();
        loadFilterItems();
        setListeners();
    }

    private void loadDimensions() {
        startOffset = (int) getContext().getResources()
                .getDimension(R.dimen.xx_60);
        itemWidth = (int) getContext().getResources()
                .getDimension(R.dimen.xx_240);
    }

    public void bindViews() {
        groupView = (ChoseGroup) rootView.findViewById(R.id.cg_toolfilters);
        backView = (ImageView) rootView.findViewById(R.id.iv_back_toolfilters);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_toolfilters);
    }

    public void loadFilterItems() {
        // One Options object is shared: the card background below is decoded as ARGB_8888, then
        // the config is switched to RGB_565 before the layout callback runs, so every thumbnail is
        // decoded as RGB_565.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        final ArrayList<Integer> resIds = FilterDataManager.getInstance().getThumbResIds();
        final ArrayList<Integer> levels = FilterDataManager.getInstance().getFilterLevels();
        final ArrayList<String> names = FilterDataManager.getInstance().getFilterNames();
        // Decoded once and set as the background of every item.
        final Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.chosegroup_card_filters, options);

        groupView.setTitles(names);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Fill in the item images once the group has been laid out, then scroll to the selected item
        groupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the images are decoded and set only on the first layout pass,
                // not on every later one.
                groupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The loop runs over the thumbnail list, so the level list must hold at least as
                // many entries.
                for (int i = 0; i < resIds.size(); i++) {
                    Bitmap front = BitmapFactory.decodeResource(getResources(), resIds.get(i), options);
                    groupView.setItemBackground(i, back);
                    groupView.setItemLevel(i, levels.get(i));
                    groupView.setItemImage(i, front);
                }
                // For example, with itemWidth 240 and startOffset 60, index 5 scrolls to 3 * 240 +
                // 60 = 780; for indexes 0 and 1 the value is negative, and the scroll view clamps
                // it to its start.
                scrollView.scrollTo((selection.index - 2) * itemWidth + startOffset, 0);
            }
        });
    }

    public void setListeners() {
        groupView.setOnChangedListener(new ChoseGroup.OnChangedListener() {
            @Override
            public boolean onItemChosen(int index, boolean fromUser) {
                // The selection and intensity change only when a listener is attached; without
                // one, nothing is stored and false is returned.
                boolean result = false;
                if(null != listener) {
                    selection.index = index;
                    intensity = 100;
                    result = listener.onItemSelected(index);
                }
                return result;
            }

            @Override
            public boolean onItemChanged(int index, boolean fromUser) {
                return null != listener && listener.onItemChanged(index, fromUser);
            }

            @Override
            public boolean onItemCleared(int index, boolean fromUser) {
                return null != listener && listener.onItemCleared(index);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("滤镜");

        reporter = new FilterReporter();
        if(null != listener) {
            listener.onOpened();
        }

        // Passing false marks this as a programmatic choice; it re-applies the stored index every
        // time the page comes back.
        groupView.chooseItem(selection.index, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("滤镜");
        // The reporter is created in onResume, so this assumes a resume came before this pause.
        reporter.reportFilter();
        if (null != listener) {
            listener.onClosed();
        }
    }

    @Override
    public void onDestroy() {
        // Lets the group view release itself before the base class's onDestroy runs.
        releaseGroup();
        super.onDestroy();
    }

    public int getSelectedIndex() {
        return selection.index;
    }

    /**
     * Holds the chosen item index, starting at the first item.
     */
    class FilterSelection {
        int index = 0;
    }

    class FilterReporter {
        public void reportFilter() {
            try {
                JSONObject object = new JSONObject();
                // The name is looked up by the current index, so that index must lie inside the
                // names list.
                object.put("filter", FilterDataManager.getInstance().getFilterNames().get(selection.index));
                object.put("intensity", intensity);

                StatisticsManager.getInstance().onJsonEvent("filters", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface FilterListener {
        boolean onItemSelected(int filterIndex);
        boolean onItemChanged(int filterIndex, boolean fromUser);
        boolean onItemCleared(int filterIndex);
        void onOpened();
        void onClosed();
    }

    private void releaseGroup() {
        groupView.release();
    }
}
