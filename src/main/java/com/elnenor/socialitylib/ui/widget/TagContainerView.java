/*
 * Shows a horizontally scrolling single row of tag labels, one TextView per MineTagInfo, inside
 * the HorizontalScrollView and horizontal LinearLayout created in init. setData stores the list,
 * then either rebuilds the row through buildTags or hides the whole view when there is nothing to
 * show. Each label reports its index to the item click listener and dims while pressed through a
 * shared touch listener. The margin and padding fields are in dp and are converted to px when the
 * row is built.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TagContainerView extends RelativeLayout
{
    Context                   context;
    HorizontalScrollView      scrollView;
    LinearLayout              tagsLayout;
    LinearLayout.LayoutParams childParams;
    LayoutParams              scrollParams;
    int                       wrapContent = -2;
    int                       matchParent = -1;
    int                       textColor   = 0xFF737373;
    /**
     * Spacing, margin and padding values are in dp and pass through ViewUtils.toPx when used.
     */
    int                       tagSpacing  = 10;
    int                       containerMargin = 28;
    int                       paddingLeft     = 18;
    int                       paddingRight    = 20;
    List<MineTagInfo> tags;

    public TagContainerView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init()
    {

        scrollView = new HorizontalScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollParams = new LayoutParams(wrapContent, wrapContent);
        addView(scrollView, scrollParams);

        tagsLayout = new LinearLayout(context);
        tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
        childParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        scrollView.addView(tagsLayout, childParams);
    }

    public void setData(MineTagInfo[] tagInfos)
    {
        // A null array keeps the previously stored list and rebuilds from it. An empty array gives
        // an empty list, which hides the view.
        if (tagInfos != null)
        {
            tags = new ArrayList<>();
            for (MineTagInfo tag : tagInfos)
            {
                tags.add(tag);
            }
        }
        setData(tags);
    }

    public void setData(List<MineTagInfo> tags)
    {
        // The list is kept by reference, so buildTags reads whatever it holds at that moment. A
        // null or empty list sets the view to GONE.
        this.tags = tags;
        if (this.tags != null && this.tags.size() > 0)
        {
            setVisibility(VISIBLE);
            buildTags();
        }
        else
        {
            setVisibility(GONE);
        }
    }

    /**
     * Applies only on the next setData, because existing labels keep their margins.
     */
    public void setContainerMargin(int margin)
    {
        containerMargin = margin;
    }

    /**
     * Rebuilds every label from scratch and scrolls back to the start, so an old scroll position
     * never carries over to new data.
     */
    private void buildTags()
    {
        scrollView.scrollTo(0, 0);
        tagsLayout.removeAllViews();
        for (int i = 0; i < this.tags.size(); i++)
        {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setBackgroundResource(R.drawable.topic_bgk);
            textView.setLines(1);
            childParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
            // For 3 tags the left margins are 28, 10 and 10dp, and only the last tag gets the 28dp
            // right margin. A single tag takes the first branch only and so gets no right margin.
            if (i == 0)
            {
                childParams.setMargins(ViewUtils.toPx(containerMargin), 0, 0, 0);
            }else if (i == tags.size() - 1)
            {
                childParams.setMargins(ViewUtils.toPx(tagSpacing), 0, ViewUtils.toPx(containerMargin), 0);
            }
            else
            {
                childParams.setMargins(ViewUtils.toPx(tagSpacing), 0, 0, 0);
            }
            textView.setPadding(ViewUtils.toPx(paddingLeft), 0, ViewUtils.toPx(paddingRight), 0);

            // String concatenation turns a null tag_name into the text "null".
            textView.setText(tags.get(i).tag_name + "");
            // The index is copied into a final local so each click listener reports its own
            // label's position.
            final int position = i;
            textView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });
            textView.setOnTouchListener(touchListener);
            tagsLayout.addView(textView, childParams);
        }
    }

    /**
     * Shared by all labels. It dims a label to half alpha while pressed and returns false so the
     * click listener still fires.
     */
    private OnTouchListener touchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha(1);
                    break;
            }
            return false;
        }
    };

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }


}
