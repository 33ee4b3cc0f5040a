/*
 * Stacks an image and a single-line text, both built in code. The image sits at the top-left with
 * no layout rules, and the text is centred over it; the text is added second so it draws on top.
 * Setters and getters let callers style or reach both children after construction.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContinueView extends RelativeLayout {

    LayoutParams layoutParams;

    ImageView imageView;
    TextView textView;

    public ContinueView(Context context) {
        super(context);
        init(context);
    }

    public ContinueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public ContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context){
        imageView = new ImageView(context);
        // The same field is reused as scratch for each child's params; after init it refers to the
        // text's params.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);


        textView = new TextView(context);
        textView.setSingleLine();
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);
    }

    public void setText(String content){
        textView.setText(content);
    }

    public void setTextStyle(int color,int size){
        // Passing -1 keeps the current text size, while the colour is always applied; the size is
        // taken in dip.
        if(size!=-1)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(color);
    }

    public void setImage(int image) {
        imageView.setImageResource(image);
    }
    public void setBackground(int image) {
        // Sets the image view's background, which shows behind the source drawable set by
        // setImage.
        imageView.setBackgroundResource(image);
    }

    public TextView getTextView(){
        return textView;
    }

    public ImageView getImageView(){
        return imageView;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setImageSize(int width,int height){
        // The new params carry no rules, so the image stays anchored top-left at the given pixel
        // size; the field now refers to these params.
        layoutParams = new LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
    }

    public void setTextPadding(int leftPad,int topPad,int rightPad,int bottomPad){
        textView.setPadding(leftPad,topPad,rightPad,bottomPad);
    }
}
