/*
 * Overlays a single-line, centered text on an image inside a RelativeLayout. The image sits at the
 * top-left at its own size, and the text is centered in the parent and added second, so it draws
 * above the image. The public methods forward to one child or the other.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextImageView extends RelativeLayout
{
    ImageView imageView;
    TextView textView;
    /**
     * Reused for each child in turn, so it only holds the most recently assigned params.
     */
    LayoutParams layoutParams;

    public TextImageView(Context context)
    {
        super(context);
        initViews(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TextImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        imageView = new ImageView(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);

        textView = new TextView(context);
        textView.setSingleLine();
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);

    }

    public void setText(String text)
    {
        textView.setText(text);
    }

    /**
     * A sizeDp of -1 keeps the current text size. The color is always applied.
     */
    public void setTextStyle(int color, int sizeDp)
    {
        if (sizeDp != -1)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        }
        textView.setTextColor(color);
    }

    public void setImage(int resId)
    {
        imageView.setImageResource(resId);
    }

    /**
     * Sets the background of the image child, not of this layout.
     */
    public void setBackground(int resId)
    {
        imageView.setBackgroundResource(resId);
    }

    public TextView getTextView()
    {
        return textView;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType)
    {
        imageView.setScaleType(scaleType);
    }

    /**
     * Replaces the image's params with a fresh pixel-sized set that carries no layout rules.
     */
    public void setImageSize(int pxWidth, int pxHeight)
    {
        layoutParams = new RelativeLayout.LayoutParams(pxWidth, pxHeight);
        imageView.setLayoutParams(layoutParams);
    }

    public void setTextPadding(int l, int t, int r, int b)
    {
        textView.setPadding(l, t, r, b);
    }

}
