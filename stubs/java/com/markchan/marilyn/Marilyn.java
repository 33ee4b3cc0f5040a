// Stand-in for the Marilyn carousel library (com.markchan.marilyn), which no registry serves: called members only.
package com.markchan.marilyn;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** A page carousel: one holder per page, turning to the next page every interval while running. */
public class Marilyn extends FrameLayout {

    private final MarilynViewPager viewPager;
    private OnItemClickListener listener;
    private boolean running;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (running && adapter != null && adapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                postDelayed(this, interval);
            }
        }
    };

    public Marilyn(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new MarilynViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MarilynViewPager getViewPager() {
        return viewPager;
    }

    public <T> Marilyn setPages(final HolderCreator<T> creator, final List<T> data) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(container.getContext());
                holder.updateUi(container.getContext(), position, data.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** Whether the page indicator shows; this stand-in draws none. */
    public Marilyn setPointViewVisible(boolean visible) {
        return this;
    }

    public Marilyn setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public Marilyn setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Page scroll time; this stand-in keeps the pager's own. */
    public void setScrollDuration(int duration) {
    }

    public boolean isRunning() {
        return running;
    }

    public void start(long interval) {
        this.interval = interval;
        stop();
        running = true;
        postDelayed(turn, interval);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }
}
