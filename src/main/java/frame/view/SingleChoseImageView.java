/*
 * An image view whose chosen state flips on each click, is copied into the view's selected state
 * and is reported to an OnChoseListener. When box mode is on and the view is chosen, onDraw draws
 * a white border along the four edges above the image. setIsChoose changes the state without
 * telling the listener.
 */
package frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SingleChoseImageView extends AppCompatImageView
{
	private int viewWidth;
	private int viewHeight;
	private boolean chosen = false;
	private OnChoseListener listener;
	private Paint paint;
    private boolean showBox = false;
    /**
     * The border lines run along the view edges, so roughly half of each 10 px stroke lies outside
     * the view bounds.
     */
    private float strokeWidth = 10;
    private BitmapFactory.Options decodeOptions;

    public SingleChoseImageView(Context context)
	{
		this(context, null);
	}

	public SingleChoseImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SingleChoseImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(strokeWidth);
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		setupClickListener();
	}

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The border needs both flags; setIsBox and setIsChoose each call invalidate so a change
        // shows on the next draw.
        if (showBox && chosen) {
            canvas.drawLine(0, 0, 0, viewHeight, paint);
            canvas.drawLine(0, 0, viewWidth, 0, paint);
            canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, paint);
            canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured size kept for the border lines in onDraw.
		viewWidth = getMeasuredWidth();
		Log.e("cv", "frameWidth:" + viewWidth);
		viewHeight = getMeasuredHeight();
		Log.e("cv", "frameHeight:" + viewHeight);
    }

    public void setIsBox(boolean isBox)
    {
        this.showBox = isBox;
        invalidate();
    }

    /**
     * Unlike a click, setting the state here does not notify the listener.
     */
    public void setIsChoose(boolean isChoose) {
        this.chosen = isChoose;
        this.setSelected(isChoose);
        invalidate();
    }

	private void setupClickListener()
	{
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The redraw is requested before the listener is told, so the listener already
				// sees the new selected state.
				chosen = !chosen;
				setSelected(chosen);
				invalidate();
				if (listener != null)
				{
					listener.onChosenChanged(chosen);
				}
			}
		});
	}

	public interface OnChoseListener
	{
        void onChosenChanged(boolean chose);
	}

	/**
	 * Only one listener is kept; a new call replaces it and null stops notifications.
	 */
	public void setOnMyClickListener(OnChoseListener listener)
	{
		this.listener = listener;
	}
}
