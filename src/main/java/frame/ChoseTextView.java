/*
 * A text view with a selected flag that a click hands over to a listener. The click passes the
 * stored position to onChose, keeps the returned value as selected, and then redraws.
 * updateSelected sets the flag directly and also redraws.
 */
package frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import frame.view.pingfang.TextViewMedium;

/**
 * 负责可选择的 文字
 */
public class ChoseTextView extends TextViewMedium
{
    /**
     * Kept apart from View's own selected state, since nothing here calls setSelected.
     */
    protected boolean selected = false;

    protected int position = 0;

    protected ChoseListener listener;

    public ChoseTextView(Context context)
    {
        this(context, null);
    }

    public ChoseTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ChoseTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupClickListener();
    }

    /**
     * 被点击
     * 选中状态由监听器的返回值决定
     */
    protected void setupClickListener()
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a listener, the click leaves selected as it was and only redraws.
                if (listener != null)
                    selected = listener.onChose(position);
                invalidate();
            }
        });
    }

    public void setChoseTextViewListener(ChoseListener listener)
    {
        this.listener = listener;
    }

    /**
     * This value is echoed back to the listener on each click, so set it before the view can be
     * clicked.
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * 被点击之后的监听
     */
    public static interface ChoseListener
    {
        public boolean onChose(int position);

        public boolean onChoseCheck(int position, boolean enable);

        public boolean onChoseRemove(int position, boolean include);
    }

    public void reset()
    {

    }

    /**
     * 更新选中的状态
     * @param update   未使用
     */
    public void updateSelected(boolean selected, boolean update)
    {
        this.selected = selected;
        invalidate();
    }
}
