/*
 * Singleton that fills a LinearLayout, treated as a column, with one text tab per title and
 * highlights the selected tab. Callers set the titles, then attach the activity and layout. attach
 * builds the tabs and installs a touch listener that picks a tab from the finger position and
 * reports it. release drops the activity, layout and listener.
 */
package cn.garmevio.pMix.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;

import java.util.List;

public class TabBar {
    private Activity activity;
    private LinearLayout tabContainer;
    private List<String> titles;
    private OnTabSelectedListener listener;

    private static TabBar instance;

    private TabBar() {
    }

    public static TabBar getInstance() {
        if (instance == null) {
            synchronized (TabBar.class) {
                if (instance == null) {
                    instance = new TabBar();
                }
            }
        }
        return instance;
    }


    private void bindTouchListener() {

        // Returning true keeps the MOVE and UP events coming after DOWN. Both MOVE and UP select,
        // so sliding a finger reports each position, repeating the callback for the same tab.
        tabContainer.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    LinearLayout linearLayout = tabContainer;
                    View child = linearLayout.getChildAt(0);
                    int height = child.getHeight();
                    // The index is y divided by the first tab's height, which assumes all tabs
                    // share one height; for example, height 132 and y 300 give 2. The int cast
                    // truncates toward zero, so y between -132 and 0 also gives tab 0.
                    int index = (int) (y / height);
                    if (index >= 0 && index < linearLayout.getChildCount()) {
                        selectTab(index);
                        if (listener != null) {
                            listener.onTabSelected(index);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
            }
            return true;
        });
    }

    /**
     * Rebuilds from scratch and highlights tab 0. With no titles it returns without touching the
     * layout, so setTitles must come before attach.
     */
    private void buildTabs() {
        if (titles == null) {
            return;
        }

        tabContainer.removeAllViews();

        for (int i = 0; i < titles.size(); i++) {
            TextView item = createTabView(i, titles.get(i));
            tabContainer.addView(item);
        }

        selectTab(0);
    }

    public void attach(Activity activity, LinearLayout tabLayout) {
        this.activity = activity;
        this.tabContainer = tabLayout;
        buildTabs();
        bindTouchListener();

    }

    public void setTitles(List<String> list) {
        titles = list;
    }

    /**
     * Negative indexes are clamped to 0; an index past the last tab highlights none.
     */
    public void selectTab(int index) {
        if (index < 0) {
            index = 0;
        }

        if (tabContainer != null) {
            int childCount = tabContainer.getChildCount();
            TextView textView;
            for (int i = 0; i < childCount; i++) {
                textView = (TextView) tabContainer.getChildAt(i);
                if (i == index) {
                    textView.setTextColor(Color.parseColor("#1c94f0"));
                } else {
                    textView.setTextColor(Color.parseColor("#eeeeee"));
                }
            }
        }

    }


    /**
     * The titles are kept, so a later attach rebuilds the same tabs, but the selection listener
     * must be set again.
     */
    public void release() {
        listener = null;
        activity = null;
        tabContainer = null;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private TextView createTabView(int index, String title) {
        TextView tabItem = new TextView(activity);
        tabItem.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.xx_44)
        ));
        tabItem.setTextColor(Color.parseColor("#eeeeee"));
        tabItem.setGravity(Gravity.CENTER);
        tabItem.setTextSize(12);
        tabItem.setText(title);
        tabItem.setId(index);
        return tabItem;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
