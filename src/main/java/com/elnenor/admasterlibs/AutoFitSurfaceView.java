/*
 * Measures a SurfaceView to the largest size with a set width-to-height ratio that fits inside the
 * space its parent offers. With no ratio set, it takes the full offered size.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.view.SurfaceView;

public class AutoFitSurfaceView extends SurfaceView{
    private float aspectRatio;

    public AutoFitSurfaceView(Context context){
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The field starts at 0, so zero means no ratio has been set yet.
        if(aspectRatio == 0)
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            int newWidth;
            int newHeight;
            // Holds the height needed at full width. For width 1080 and ratio 0.5625 that is 1920.
            // If the offered height is only 1600, width is cut instead: 1600 * 0.5625 gives 900.
            int actualRatio = Math.round(width / aspectRatio);
            if(actualRatio > height)
            {
                newWidth = Math.round(height * aspectRatio);
                newHeight = height;
            }
            else
            {
                newWidth = width;
                newHeight = actualRatio;
            }
            setMeasuredDimension(newWidth, newHeight);
        }
    }

    public void setAspectRatio(float aspectRatio)
    {
        this.aspectRatio = Math.abs(aspectRatio);
        requestLayout();
    }
}
