/*
 * Sizes a SurfaceView to the largest box with the video's aspect ratio that fits the space
 * offered, once the video's dimensions are known.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurface extends SurfaceView {

    //视频的原始宽高属性
    private int videoHeight;//视频高度
    private int videoWidth;//视频宽度

    public VideoSurface(Context context) {
        super(context);
    }

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 视频的原始宽高
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // The values are only stored here; no layout is requested, so the new ratio takes effect
        // at the next measure pass.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

    }

    /**
     * 按视频宽高比在可用区域内缩放，保持视频比例；未设置视频尺寸时按默认方式测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setVideoSize both sizes are 0, so 0f/0 is NaN and fails the scale > 0 test, which
        // falls back to default measuring.
        float scale = videoWidth * 1.0f / videoHeight;
        if (scale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a 1920x1080 video (scale about 1.78) in a 1080x1920 area (ratio 0.5625) is
            // relatively wider, so it measures 1080 by 607; a relatively taller video fills the
            // height instead.
            if (scale > width * 1.0f / height) {
                //传入视频的宽度值，基于比例得到另一个边的长度
                setMeasuredDimension(width, (int) (width / scale));
            } else {
                //如果设置的宽度大于高度的比例，就基于高度去计算对应边的长度
                setMeasuredDimension((int) (height * scale), height);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
