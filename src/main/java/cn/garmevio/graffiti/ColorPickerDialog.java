/*
 * Shows a dialog with a hue wheel. Dragging on the ring previews a hue in the center disc, and
 * pressing then releasing inside the disc reports that color and closes the dialog. The dialog
 * wraps the caller's listener so that every pick also dismisses it. It passes that wrapper to
 * ColorWheelView, which draws the ring from a sweep gradient, tracks the touch state and
 * interpolates the color under the finger.
 */
package cn.garmevio.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog
{
	public interface ColorListener {
		void onColorPicked(int color);
	}

	private ColorListener listener;
	private int initialColor;

	public ColorPickerDialog(Context context, ColorListener listener, int initialColor)
	{
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Wrapping the listener closes the dialog right after the caller has received the color.
		ColorListener l = new ColorListener() {
			public void onColorPicked(int color) {
				listener.onColorPicked(color);
				dismiss();
			}
		};

		setContentView(new ColorWheelView(getContext(), l, initialColor));
		setTitle("Pick a Color");
	}

	private static class ColorWheelView extends View
	{
		private static final int SIZE = 100;
		private static final int HALF_SIZE = 100;
		private static final int CENTER_RADIUS = 32;
		private static final float PI = 3.1415925F;

		private boolean touching;
		private boolean selected;
		private RectF bounds = new RectF();
		private ColorListener listener;
		private final int[] colors;
		private Paint ringPaint;
		private Paint centerPaint;

		ColorWheelView(Context context, ColorListener listener, int initialColor)
		{
			super(context);
			this.listener = listener;
			// The first and last stops are both red, so the sweep and colorAt both meet at the
			// same color where the angle wraps.
			colors = new int[] {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00,
					0xffffff00, 0xffff0000};
			SweepGradient s = new SweepGradient(0f, 0f, colors, null);

			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setShader(s);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(CENTER_RADIUS);

			centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setColor(initialColor);
			centerPaint.setStrokeWidth(5);
		}

		/**
		 * Rounds to the nearest int so that each blended channel stays a whole 0..255 value.
		 */
		private int lerp(int a, int b, float t)
		{
			return a + Math.round(t * (float) (b - a));
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The stroke is centered on the oval path, so pulling the path in by half the stroke
			// width puts the outer edge at SIZE: with SIZE 100 and width 32, r is 84 and the ring
			// covers radii 68 to 100.
			float r = SIZE - ringPaint.getStrokeWidth() * 0.5f;
			canvas.translate(HALF_SIZE, HALF_SIZE);
			bounds.set(-r, -r, r, r);
			canvas.drawOval(bounds, ringPaint);
			canvas.drawCircle(0f, 0f, CENTER_RADIUS, centerPaint);
			// While a press that began in the disc is held, a ring is drawn around it, opaque if
			// the finger is still inside and half transparent otherwise; style and the saved
			// color, alpha included, are then restored so the next fill shows the picked color at
			// full opacity.
			if (touching) {
				int c = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);
				if (selected) {
					centerPaint.setAlpha(255);
				} else {
					centerPaint.setAlpha(128);
				}
				canvas.drawCircle(0f, 0f, CENTER_RADIUS + centerPaint.getStrokeWidth(), centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(c);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Always 200 by 200, whatever the parent's measure specs allow.
			setMeasuredDimension(SIZE * 2, SIZE * 2);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Coordinates are made relative to the wheel center, which onDraw also translates to.
			float x = event.getX() - HALF_SIZE;
			float y = event.getY() - HALF_SIZE;
			boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press outside the disc does not return here and falls through into the
					// move case, so the hue under the finger is picked at once.
					touching = inCenter;
					if (inCenter) {
						selected = true;
						invalidate();
						return true;
					}
				case MotionEvent.ACTION_MOVE:
					if (touching) {
						if (selected != inCenter) {
							selected = inCenter;
							invalidate();
						}
					} else {
						// atan2 gives -PI..PI; dividing by 2*PI and wrapping negatives maps this
						// to 0..1 around the ring, so straight down (positive y in view
						// coordinates) gives 0.25.
						float a = (float)Math.atan2(y, x) / (PI * 2f);
						if (a < 0f) {
							a += 1f;
						}
						centerPaint.setColor(colorAt(colors, a));
						invalidate();
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (touching) {
						if (inCenter) {
							// Only a release inside the disc, after a press that also began there,
							// reports the color.
							listener.onColorPicked(centerPaint.getColor());
						}
						touching = false;
						invalidate();
					}
					return true;
			}
			return true;
		}

		private int colorAt(int[] colors, float v)
		{
			// The ends are handled first so that index + 1 below always stays inside the array.
			if (v <= 0f) {
				return colors[0];
			} else if (v >= 1f) {
				return colors[colors.length - 1];
			}

			// For v 0.25 with seven stops, a is 1.5, so the result is halfway between magenta and
			// blue: red 128, green 0, blue 255.
			float a = v * (colors.length - 1);
			int index = (int) a;
			float t = a - index;
			int c0 = colors[index];
			int c1 = colors[index + 1];
			int a0 = Color.alpha(c0);
			int a1 = Color.alpha(c1);

			return Color.argb(lerp(a0, a1, t)
					, lerp(Color.red(c0), Color.red(c1), t)
					, lerp(Color.green(c0), Color.green(c1), t)
					, lerp(Color.blue(c0), Color.blue(c1), t));
		}

	}

}
