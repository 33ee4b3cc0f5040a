/*
 * Draws a selectable image tile in three looks: with no bitmap, a faint tint with a centered add
 * icon and a text label; with a bitmap, a grey backdrop under the center-cropped image; and when
 * chosen as well, a white border with a corner badge. setImageBitmap sets the empty flag,
 * setIsChoose sets the chosen flag and redraws, and onMeasure caches the size that onDraw lays
 * everything out with. Clicks pass the canClick gate and then go to CustomClickListener according
 * to those two flags.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;
import frame.view.alpha.AlphaImageView;

public class MixSelectImageView extends AlphaImageView {
    private boolean isChoose = false;
    /**
     * Starts true, so the tile shows its empty look until a non-null bitmap is set.
     */
    private boolean isNull = true;
    private boolean isBack;
    private boolean isOpen;
    /**
     * When false, the click handler ignores every tap and neither listener callback runs.
     */
    private boolean canClick = true;
    private CustomClickListener clickListener;
    /**
     * onSelectClick fires for an empty tile or a chosen one; onUnselectedClick fires only when an
     * image is present but not chosen.
     */
    public interface CustomClickListener {
        void onSelectClick(View v);
        void onUnselectedClick();
    }

    private Paint linePaint;
    private Paint textPaint;
    private float strokeWidth = 0f;
    private BitmapFactory.Options decodeOptions;
    private int viewWidth,viewHeight;
    private Bitmap chooseBitmap;
    private int chooseWidth,chooseHeight;
    private Bitmap addBitmap;
    private int addOffsetY;
    private int labelHeight;
    private Handler handler = new Handler();

    public MixSelectImageView(Context context) {
        this(context,null);
    }

    public MixSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixSelectImageView(Context c,AttributeSet p,int df){
        super(c,p,df);
        // One stroke width serves both as the border line width and, halved, as the inset of the
        // corner badge in onDraw.
        strokeWidth = (int)getResources().getDimension(R.dimen.xx_12);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((int)getResources().getDimension(R.dimen.xx_44));
        textPaint.setAntiAlias(true);

        // ARGB_8888 with inScaled off decodes the drawables at their raw pixel size, independent
        // of screen density, before they are squared to a dimension resource.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inScaled = false;

        int border = (int)getResources().getDimension(R.dimen.xx_90);
        Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.mix_picture_choose_out,decodeOptions);
        chooseBitmap = BitmapUtils.cropSquare(tmp,border);
        chooseWidth = chooseBitmap.getWidth();
        chooseHeight = chooseBitmap.getHeight();

        border = (int)getResources().getDimension(R.dimen.xx_84);
        tmp = BitmapFactory.decodeResource(getResources(), R.drawable.mix_icon_select_add,decodeOptions);
        addBitmap = BitmapUtils.cropSquare(tmp,border);
        addOffsetY = (int)getResources().getDimension(R.dimen.xx_5);
        labelHeight = (int)getResources().getDimension(R.dimen.xx_142);

        setScaleType(ScaleType.CENTER_CROP);
        // The click result depends on isNull and isChoose at tap time, so those flags must already
        // reflect what is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canClick){
                    if(isNull){
                        if(clickListener != null)clickListener.onSelectClick(MixSelectImageView.this);
                    }else{
                        if(!isChoose){
                            if(clickListener != null)clickListener.onUnselectedClick();
                        }else{
                            if(clickListener != null)clickListener.onSelectClick(MixSelectImageView.this);
                        }
                    }
                }
            }
        });
    }

    public boolean getIsBack(){
        return isBack;
    }
    public boolean getIsChoose(){
        return isChoose;
    }

    public boolean getIsNull(){
        return isNull;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.debug("MixSelectImageView","onDraw: isNull = " + isNull + " isChoose = " + isChoose);
        if(isNull){
            canvas.drawColor(0x0dffffff);
            // Icon and label split the height around labelHeight; with viewHeight 200, labelHeight
            // 142 and addOffsetY 5, the icon top is (200-142)/2+5 = 34 and the text baseline is
            // (200+142)/2+5 = 176.
            canvas.drawBitmap(addBitmap,(viewWidth - addBitmap.getWidth())/2,(viewHeight - labelHeight)/2 + addOffsetY,null);
            canvas.drawText("相 册",viewWidth/2,(viewHeight + labelHeight)/2 + addOffsetY,textPaint);
        }else {
            // The grey fill is drawn before super.onDraw so it sits behind the image and shows
            // through any transparent pixels.
            canvas.drawColor(0x99bbbbbb);
            super.onDraw(canvas);
            if(isChoose){
                // The lines are centered on the view edges, so only half of each stroke lands
                // inside the view.
                canvas.drawLine(0,0,0,viewHeight,linePaint);
                canvas.drawLine(0,0,viewWidth,0,linePaint);
                canvas.drawLine(viewWidth,0,viewWidth,viewHeight,linePaint);
                canvas.drawLine(0,viewHeight,viewWidth,viewHeight,linePaint);
                // The badge sits bottom-right, inset by half the stroke; with viewWidth 200,
                // stroke 12 and chooseWidth 90, its left edge is 200-6-90 = 104.
                canvas.drawBitmap(chooseBitmap,viewWidth - strokeWidth / 2f - chooseWidth,viewHeight - strokeWidth / 2f - chooseHeight,null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A wrap_content (AT_MOST) dimension falls back to 200 px; any other mode takes the size
        // from the spec.
        final int DEFAULT_WIDTH = 200;
        final int DEFAULT_HEIGHT = 200;
        if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST){
            viewWidth = DEFAULT_WIDTH;
            viewHeight = DEFAULT_HEIGHT;
        }else if(widthMode == MeasureSpec.AT_MOST){
            viewWidth = DEFAULT_WIDTH;
            viewHeight = heightSize;
        }else if(heightMode == MeasureSpec.AT_MOST){
            viewWidth = widthSize;
            viewHeight = DEFAULT_HEIGHT;
        }else{
            viewWidth = widthSize;
            viewHeight = heightSize;
        }
        // viewWidth and viewHeight cached here are the only size onDraw uses for placement.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setCustomOnClickListener(CustomClickListener listener){
        clickListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap switches the tile to its empty look.
        if(bitmap == null){
            isNull = true;
            super.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.mix_popup_chose_title,decodeOptions));
        }else{
            isNull = false;
            super.setImageBitmap(bitmap);
        }
    }

    public void setIsBack(boolean back) {
        this.isBack = back;
    }

    public void setIsOpen(boolean open) {
        this.isOpen = open;
    }

    public void setIsChoose(boolean choose) {
        isChoose = choose;
        // postInvalidate lets this be called off the UI thread and still trigger a redraw.
        postInvalidate();
    }
}
