/*
 * A Dialog in a full-screen style that shows one content view centred in a root layout with a
 * rounded white background. It also offers helpers that build rounded and pressed-state
 * backgrounds for parts of that content. The root is created in the constructor, so subclasses can
 * fill it before the dialog is shown. onCreate then sets the root as the window's content. Each
 * drawable reads cornerRadius when it is built.
 */
package cn.garmevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.pocolibs.R;

public class RoundedDialog extends Dialog {

	protected DialogInterface.OnClickListener buttonListener;

	protected Context context;
	private LinearLayout rootLayout;
	/**
	 * Radius in pixels; drawables already built keep the radius they were made with.
	 */
	private int cornerRadius = 15;

	private RoundedDialog selfRef = this;
	/**
	 * Set by the first addContentView; later calls are ignored.
	 */
	protected boolean contentAdded;
	private boolean pendingDismiss;

	public RoundedDialog(Context context) {
		super(context, R.style.Fullscreen_Dialog);
		this.context = context;
		this.initLayout();
	}

	private void initLayout() {
		this.rootLayout = new LinearLayout(this.context);
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setGravity(Gravity.CENTER);
	}

	public void setCornerRadius(int radius) {
		this.cornerRadius = radius;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setContentView(this.rootLayout, params);
		// Touches outside the dialog do not close it.
		this.setCanceledOnTouchOutside(false);
	}

	public final void addContentView(View view, LinearLayout.LayoutParams params) {
		if (!this.contentAdded && this.rootLayout != null) {
			this.rootLayout.addView(view, params);
			// -1 is opaque white.
			this.rootLayout.setBackgroundDrawable(this.createRoundedDrawable(-1));
			this.contentAdded = true;
		}
	}

	public final void addContentView(View view) {
		addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setButtonListener(DialogInterface.OnClickListener listener){
		buttonListener = listener;
	}

	public final StateListDrawable createPressedBackground(boolean left, int backgroundColor, int dividerColor){
		// True gives both bottom corners rounded, false both top ones.
		return this.createStateDrawable(!left, !left, left, left, backgroundColor, dividerColor);
	}

	public final ShapeDrawable createRoundedDrawable(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft, int color) {
		// Eight radii, an x and y pair per corner going clockwise from top-left; corners not
		// chosen keep Java's default 0. With radius 15 and only topLeft: {15,15,0,0,0,0,0,0}.
		float[] radii = new float[8];
		if (topLeft) {
			radii[0] = this.cornerRadius;
			radii[1] = this.cornerRadius;
		}
		if (topRight) {
			radii[2] = this.cornerRadius;
			radii[3] = this.cornerRadius;
		}
		if (bottomRight) {
			radii[4] = this.cornerRadius;
			radii[5] = this.cornerRadius;
		}
		if (bottomLeft) {
			radii[6] = this.cornerRadius;
			radii[7] = this.cornerRadius;
		}
		// No inner rectangle, so the shape is filled solid.
		RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setAntiAlias(true);
		shapeDrawable.getPaint().setDither(true);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		return shapeDrawable;
	}

	public final ShapeDrawable createRoundedDrawable(int color) {
		return this.createRoundedDrawable(true, true, true, true, color);
	}

	public ShapeDrawable createRoundedDrawable(boolean topLeft, int color) {
		// True rounds only the two bottom corners, false only the two top ones.
		return this.createRoundedDrawable(!topLeft, !topLeft, topLeft, topLeft, color);
	}

	public final StateListDrawable createStateDrawable(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft, int backgroundColor, int pressedColor){
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The pressed entry comes first because a StateListDrawable uses the first matching entry,
		// and a pressed view is usually also enabled.
		stateListDrawable.addState(new int[] {
										android.R.attr.state_pressed
								},
								createRoundedDrawable(topLeft, topRight, bottomRight, bottomLeft, pressedColor));
		stateListDrawable.addState(new int[] {
										android.R.attr.state_enabled
								},
								createRoundedDrawable(topLeft, topRight, bottomRight, bottomLeft, backgroundColor));
		return stateListDrawable;
	}

	public final StateListDrawable createColorStateDrawable(int backgroundColor, int pressedColor){
		// Square corners, as used for buttons between the two outer ones.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {
										android.R.attr.state_pressed
								},
								new ColorDrawable(pressedColor));
		stateListDrawable.addState(new int[] {
										android.R.attr.state_enabled
								},
								new ColorDrawable(backgroundColor));
		return stateListDrawable;
	}

	/**
	 * True rounds only the bottom-left corner and false only the bottom-right, for the outer
	 * buttons of a row.
	 */
	public final StateListDrawable createCornerStateDrawable(boolean left, int backgroundColor, int pressedColor){

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {
										android.R.attr.state_pressed
								},
								createRoundedDrawable(false, false, !left, left, pressedColor));
		stateListDrawable.addState(new int[] {
										android.R.attr.state_enabled
								},
								createRoundedDrawable(false, false, !left, left, backgroundColor));
		return stateListDrawable;
	}

}
