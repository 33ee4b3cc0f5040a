/*
 * An ImageView whose image is a StateListDrawable with a pressed image and a normal image. The
 * pair comes either from resource ids (imageMode 1) or from bitmaps the button holds and recycles
 * (imageMode 2). Touches dim the image to pressedAlpha while held, and onDraw rotates the whole
 * drawing about the view's centre. The checked state swaps which image shows normally and which on
 * press. Tinting repaints both bitmaps in one colour and moves resource images over to bitmaps.
 * The first resource pair applied is kept as the reference pair that later swaps and tints read.
 */
package cn.garmevio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.pocolibs.R;

public class PressedButton extends ImageView {
	private int tintColor;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	/**
	 * While false, applyResources records the ids and alpha it gets and sets checked; after that
	 * the stored pair stays fixed.
	 */
	private boolean initialized;
	/**
	 * True while the bitmaps are held in reversed order after setSwitchState(false).
	 */
	private boolean swapped;
	private int normalResId;
	private int pressedResId;
	/**
	 * Image alpha from 0 to 255 used while the button is held; 255 means no dimming.
	 */
	private int pressedAlpha;
	private StateListDrawable stateDrawable;
	/**
	 * 0 before any image, 1 for resource ids, 2 for bitmaps; setTint and setSwitchState branch on
	 * it.
	 */
	private int imageMode;
	private boolean checked;
	private int measuredWidth;
	private int measuredHeight;
	private OnCheckedChangeListener checkedListener;
	/**
	 * When false, touches no longer change the alpha but still reach ImageView.
	 */
	private boolean uiEnabled;
	private int rotation;

	public PressedButton(Context context) {
		this(context, null);
	}

	public PressedButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PressedButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.normalResId = -1;
		this.pressedResId = -1;
		this.normalBitmap = null;
		this.pressedBitmap = null;
		this.stateDrawable = null;
		this.pressedAlpha = 255;
		this.checked = false;
		this.uiEnabled = true;
		// Constructors that reach here use CENTER_INSIDE; the resource-id constructor keeps
		// ImageView's default.
		this.setScaleType(ScaleType.CENTER_INSIDE);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PressedButton, defStyleAttr, 0);
			// Missing attributes give -1, and a -1 id makes applyStateDrawable leave the image
			// unset.
			this.normalResId = ta.getResourceId(R.styleable.PressedButton_normalImg, -1);
			this.pressedResId = ta.getResourceId(R.styleable.PressedButton_pressedImg, -1);
			this.pressedAlpha = ta.getInteger(R.styleable.PressedButton_pressedAlpha, 255);
			ta.recycle();
			this.applyResources(this.normalResId, this.pressedResId, this.pressedAlpha);
		}
	}

	public PressedButton(Context context, int normalResourceId, int pressedResourceId) {
		super(context);
		this.normalResId = -1;
		this.pressedResId = -1;
		this.normalBitmap = null;
		this.pressedBitmap = null;
		this.stateDrawable = null;
		this.pressedAlpha = 255;
		this.checked = false;
		this.uiEnabled = true;
		// initialized is still false here, so these ids become the reference pair.
		this.setImageResources(normalResourceId, pressedResourceId);
	}

	public void setImageResources(int normalResourceId, int pressedResourceId) {
		this.applyResources(normalResourceId, pressedResourceId, this.pressedAlpha);
	}

	public void setImageResources(int normalResourceId, int pressedResourceId, boolean resetState) {
		// True clears initialized, so the next ids and alpha are recorded afresh; false marks them
		// as already recorded, so the given ids only change the image.
		this.initialized = !resetState;
		this.applyResources(normalResourceId, pressedResourceId, this.pressedAlpha);
	}

	public void setImageResourcesAlpha(int normalResourceId, int pressedResourceId, float alpha) {
		this.applyResources(normalResourceId, pressedResourceId, this.alphaToInt(alpha));
	}

	public void setImageResourcesTinted(int normalResourceId, int pressedResourceId, boolean resetStates, int opaque) {
		this.initialized = !resetStates;
		// A colour of -1 or 0 means no tint, and the plain resource path is taken.
		if (opaque != -1 && opaque != 0) {
			if (!this.initialized) {
				this.normalResId = normalResourceId;
				this.pressedResId = pressedResourceId;
				this.initialized = true;
				this.checked = true;
			}
			this.tintColor = opaque;
			// Decodes both images and tints them, which moves the button to bitmap mode.
			this.setImageBitmapsSized(BitmapFactory
							.decodeResource(this.getContext().getResources(), normalResourceId),
									BitmapFactory.decodeResource(this.getContext().getResources(), pressedResourceId),
									opaque,
									this.pressedAlpha);
		} else {
			this.tintColor = 0;
			this.applyResources(normalResourceId, pressedResourceId, this.pressedAlpha);
		}
	}

	public void setImageResourcesTintedAlpha(int normalResourceId, int pressedResourceId, int opaque, float alpha) {
		this.applyScaledResources(normalResourceId, pressedResourceId, opaque, this.alphaToInt(alpha));
	}

	public void setImageResourcesTintedSized(int normalResourceId, int pressedResourceId, int opaque) {
		this.applyScaledResources(normalResourceId, pressedResourceId, opaque, this.pressedAlpha);
	}

	public void setImageBitmaps(Bitmap normalBitmap, Bitmap pressedBitmap) {
		this.setImageBitmapsTinted(normalBitmap, pressedBitmap, this.pressedAlpha);
	}

	public void setImageBitmapsAlpha(Bitmap normalBitmap, Bitmap pressedBitmap, float alpha) {
		this.setImageBitmapsTinted(normalBitmap, pressedBitmap, this.alphaToInt(alpha));
	}

	public void setImageBitmapsSized(Bitmap normalBitmap, Bitmap pressedBitmap, int opaque, int alpha) {
		// A new bitmap pair starts in normal order.
		this.swapped = false;
		if (opaque != -1 && opaque != 0) {
			this.tintColor = opaque;
			this.setImageBitmapsTinted(this.tintBitmap(normalBitmap, opaque), this.tintBitmap(pressedBitmap, opaque), alpha);
		} else {
			this.tintColor = 0;
			this.setImageBitmapsTinted(normalBitmap, pressedBitmap, alpha);
		}

	}

	public void setImageBitmapsTinted(Bitmap normalBitmap, Bitmap pressedBitmap, int alpha) {
		// The button owns the bitmaps it holds and recycles the old pair before storing the new
		// one, so a bitmap it already holds must not be passed in again.
		if (this.normalBitmap != null && !this.normalBitmap.isRecycled()) {
			this.normalBitmap.recycle();
			this.normalBitmap = null;
		}

		if (this.pressedBitmap != null && !this.pressedBitmap.isRecycled()) {
			this.pressedBitmap.recycle();
			this.pressedBitmap = null;
		}

		this.normalBitmap = normalBitmap;
		this.pressedBitmap = pressedBitmap;
		// The drawable, mode and alpha change only when both bitmaps are usable; otherwise they
		// are stored but the shown image stays.
		if (this.normalBitmap != null && !this.normalBitmap.isRecycled()) {
			if (this.pressedBitmap != null && !this.pressedBitmap.isRecycled()) {
				this.pressedAlpha = this.clampAlpha(alpha);
				this.imageMode = 2;
				this.applyBitmapStates(this.normalBitmap, this.pressedBitmap);
			}
		}

	}

	public void setImageBitmapsSizedAlpha(Bitmap normalBitmap, Bitmap pressedBitmap, int opaque, float alpha) {
		this.setImageBitmapsSized(normalBitmap, pressedBitmap, opaque, this.alphaToInt(alpha));
	}

	public void setTint(int opaque) {
		if (opaque != -1 && opaque != 0) {
			if (this.imageMode == 1) {
				// Resource mode re-decodes the reference pair and tints it, which moves the button
				// to bitmap mode.
				this.applyScaledResources(this.normalResId, this.pressedResId, opaque, this.pressedAlpha);
			} else if (this.imageMode == 2) {
				this.tintColor = opaque;
				Bitmap normalBmp = this.tintBitmap(this.normalBitmap, opaque);
				Bitmap pressedBmp = this.tintBitmap(this.pressedBitmap, this.tintColor);
				// bitmaps painted in place are handed over instead of recycled
				if (normalBmp == this.normalBitmap) {
					this.normalBitmap = null;
				}
				if (pressedBmp == this.pressedBitmap) {
					this.pressedBitmap = null;
				}
				this.setImageBitmapsTinted(normalBmp, pressedBmp, this.pressedAlpha);
			}

		}
	}

	public Bitmap tintBitmap(Bitmap bitmap, int opaque) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Immutable bitmaps, such as those decoded from resources, are copied to a mutable
			// ARGB_8888 bitmap before painting.
			if (!bitmap.isMutable()) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			Canvas canvas = new Canvas(bitmap);
			// SRC_IN keeps the colour only where the bitmap has alpha, so the shape stays and
			// every visible pixel takes the tint colour.
			canvas.drawColor(opaque, PorterDuff.Mode.SRC_IN);
		}

		// Null or recycled input comes back unchanged.
		return bitmap;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.setSwitchState(checked);
		this.checked = checked;
		if (this.checkedListener != null) {
			// Called on every setChecked, even when the value does not change.
			this.checkedListener.onCheckedChanged(this, checked);
		}

	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedListener = listener;
	}

	public void setRotate(int rotate) {
		this.rotation = rotate;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The pivot uses integer halves, e.g. a 101-pixel width gives 50; before the first measure
		// it is 0,0.
		canvas.rotate((float) this.rotation, (float) (this.measuredWidth / 2),
				(float) (this.measuredHeight / 2));
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.measuredWidth = this.getMeasuredWidth();
		this.measuredHeight = this.getMeasuredHeight();
		// Falls back to the current size when the measured size is 0.
		if (this.measuredWidth == 0) {
			this.measuredWidth = this.getWidth();
		}

		if (this.measuredHeight == 0) {
			this.measuredHeight = this.getHeight();
		}

	}

	@Override
	@SuppressLint({"ClickableViewAccessibility"})
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.uiEnabled) {
			return super.onTouchEvent(event);
		} else {
			// setAlpha(int) sets the image alpha from 0 to 255.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Moves are not checked, so sliding off the view keeps it dimmed until UP or
				// CANCEL.
				this.setAlpha(this.pressedAlpha);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				this.setAlpha(255);
			}

			return super.onTouchEvent(event);
		}
	}

	public void setSwitchState(boolean normal) {
		if (this.imageMode == 1) {
			// applyResources no longer records ids once initialized, so swapping the pair here
			// leaves the reference pair intact and can be repeated.
			if (normal) {
				this.setImageResources(this.normalResId, this.pressedResId);
			} else {
				this.setImageResources(this.pressedResId, this.normalResId);
			}
		} else if (this.imageMode == 2) {
			Bitmap normalBmp = this.normalBitmap;
			Bitmap pressedBmp = this.pressedBitmap;
			// Let N be the original normal bitmap and P the pressed one. Whatever the current
			// order, true ends with (N, P) and false with (P, N). For example, when reversed the
			// fields hold (P, N), the locals stay (P, N), and true passes (N, P).
			if (!this.swapped) {
				normalBmp = this.pressedBitmap;
				pressedBmp = this.normalBitmap;
			}

			// cleared first so the bitmaps are handed over instead of recycled
			this.normalBitmap = null;
			this.pressedBitmap = null;
			if (normal) {
				this.swapped = false;
				this.setImageBitmaps(pressedBmp, normalBmp);
			} else {
				this.swapped = true;
				this.setImageBitmaps(normalBmp, pressedBmp);
			}
		}

		this.checked = normal;
	}

	public void setUIEnable(boolean enabled) {
		this.uiEnabled = enabled;
	}

	private void applyResources(int normalResourceId, int pressedResourceId, int alpha) {
		if (!this.initialized) {
			this.normalResId = normalResourceId;
			this.pressedResId = pressedResourceId;
			this.pressedAlpha = this.clampAlpha(alpha);
			this.initialized = true;
			this.checked = true;
		}

		this.imageMode = 1;
		this.applyStateDrawable(normalResourceId, pressedResourceId);
	}

	private void applyScaledResources(int normalResourceId, int pressedResourceId, int opaque, int alpha) {
		if (opaque != -1 && opaque != 0) {
			this.setImageBitmapsSized(BitmapFactory
							.decodeResource(this.getContext().getResources(), normalResourceId),
									BitmapFactory.decodeResource(this.getContext().getResources(), pressedResourceId),
									opaque,
									alpha);
		} else {
			this.tintColor = 0;
			this.applyResources(normalResourceId, pressedResourceId, alpha);
		}

	}

	private void applyStateDrawable(int normalResourceId, int pressedResourceId) {
		Resources resources = this.getContext().getResources();
		// Both ids must be set; with either one at -1 the current image is left as is.
		if (normalResourceId != -1 && pressedResourceId != -1) {
			this.stateDrawable = new StateListDrawable();
			// StateListDrawable uses the first entry whose states match, so the pressed image is
			// listed first and wins whenever its state applies.
			this.stateDrawable.addState(new int[]{16842919}, resources.getDrawable(pressedResourceId));
			this.stateDrawable.addState(new int[]{16842910}, resources.getDrawable(normalResourceId));
			if (this.stateDrawable != null || normalResourceId == -1) {
				this.setImageDrawable(this.stateDrawable);
			} else {
				this.setImageResource(normalResourceId);
			}

		}
	}

	private void applyBitmapStates(Bitmap normalBitmap, Bitmap pressedBitmap) {
		if (normalBitmap != null && pressedBitmap != null) {
			Resources resources = this.getContext().getResources();
			this.stateDrawable = new StateListDrawable();
			this.stateDrawable.addState(new int[]{16842919}, new BitmapDrawable(resources, pressedBitmap));
			this.stateDrawable.addState(new int[]{16842910}, new BitmapDrawable(resources, normalBitmap));
			if (this.stateDrawable != null || normalBitmap == null) {
				this.setImageDrawable(this.stateDrawable);
			} else {
				this.setImageBitmap(normalBitmap);
			}

		}
	}

	private int alphaToInt(float alpha) {
		if (alpha < 0.0f) {
			alpha = 0.0f;
		} else if (alpha > 1.0f) {
			alpha = 1.0f;
		}

		// Example: 0.5 gives 127, since 127.5 is cut toward zero; values outside 0 to 1 are
		// clamped first.
		return (int) (alpha * 255.0f);
	}

	private int clampAlpha(int alpha) {
		// Example: -5 gives 0 and 300 gives 255.
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}

		return alpha;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View view, boolean checked);
	}
}
