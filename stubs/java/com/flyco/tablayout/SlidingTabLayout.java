/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (not on Maven Central): called members only. One
 * tab per page title of the pager; the selected tab has the select colour and an underline in the
 * indicator colour; a tap selects the page.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {
    private int indicatorColor = 0xffffffff, selectColor = 0xffffffff, unselectColor = 0xaaffffff;
    private int current;
    private final Paint paint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        select(current);
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        select(current);
    }

    public void setViewPager(final android.support.v4.view.ViewPager pager) {
        android.support.v4.view.PagerAdapter a = pager.getAdapter();
        // A missing adapter gives an empty tab row here, whereas the library's setViewPager throws
        // IllegalStateException when the pager or its adapter is null.
        String[] titles = new String[a == null ? 0 : a.getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = String.valueOf(a.getPageTitle(i));
        tabs(titles, pager::setCurrentItem);
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setViewPager(final androidx.viewpager.widget.ViewPager pager) {
        androidx.viewpager.widget.PagerAdapter a = pager.getAdapter();
        String[] titles = new String[a == null ? 0 : a.getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = String.valueOf(a.getPageTitle(i));
        tabs(titles, pager::setCurrentItem);
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private interface Pick {
        void pick(int position);
    }

    private void tabs(String[] titles, final Pick pick) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick.pick(position);
                }
            });
            // Every tab gets an equal share of the width and the row never scrolls, whereas the
            // library's SlidingTabLayout is a HorizontalScrollView.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectColor : unselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), paint);
        }
    }
}
