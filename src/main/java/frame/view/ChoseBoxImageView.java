/*
 * Adds a white border around ChoseImageView's image, drawn only while chosen is set, with a stroke
 * width that setBoxPaintWidth can change.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ChoseBoxImageView extends ChoseImageView {
	private float boxStrokeWidth = 2F;
	private Paint boxPaint = new Paint();

	public ChoseBoxImageView(Context context) {
		this(context, null);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chosen) {
			//画边框
			canvas.drawLine(boxStrokeWidth / 2, 0, boxStrokeWidth / 2, measuredHeight, boxPaint);
			canvas.drawLine(0, boxStrokeWidth / 2, measuredWidth, boxStrokeWidth / 2, boxPaint);
			canvas.drawLine(measuredWidth - boxStrokeWidth / 2, 0, measuredWidth - boxStrokeWidth / 2, measuredHeight, boxPaint);
			canvas.drawLine(0, measuredHeight - boxStrokeWidth / 2, measuredWidth, measuredHeight - boxStrokeWidth / 2, boxPaint);
		}
	}

	public void setBoxPaintWidth(float boxPaintWidth) {
		// The offset and the paint width change together, so the border stays flush with the
		// edges.
		this.boxStrokeWidth = boxPaintWidth;
		if (boxPaint != null) {
			boxPaint.setStrokeWidth(boxPaintWidth);
		}
		invalidate();
	}

	public ChoseBoxImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChoseBoxImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boxPaint.setColor(Color.WHITE);
		boxPaint.setStyle(Paint.Style.FILL);
		boxPaint.setStrokeWidth(boxStrokeWidth);
	}
}
