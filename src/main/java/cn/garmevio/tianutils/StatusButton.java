/*
 * Shows one of two images on an ImageView, a normal one and a selected one, each given as an
 * Integer resource id, a String file path or a Bitmap. The selected flag records which one is on
 * screen, so showNormal and showSelected only reload the image when the state actually changes.
 * The capitalised methods are aliases for the same calls.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StatusButton extends ImageView
{
	protected boolean selected;
	protected Object normalState;
	protected Object selectedState;

	public StatusButton(Context context)
	{
		super(context);

		this.resetState();
	}
	
	public StatusButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.resetState();
	}

	public StatusButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.resetState();
	}
	
	public boolean isShowingSelected()
	{
		return this.selected;
	}
	
	protected void resetState()
	{
		this.selected = false;
	}
	
	/**
	 * Installing new images always returns the button to the normal state.
	 */
	public void setStateImages(Object normal, Object selected, ScaleType scaleType)
	{
		this.setScaleType(scaleType);
		this.normalState = normal;
		this.selectedState = selected;
		this.applyImage(normal);
		this.selected = false;
	}
	
	public void showNormal()
	{
		if(this.selected)
		{
			this.applyImage(this.normalState);
			this.selected = false;
		}
	}
	
	// Names the legacy pages call.
	public void SetData(Object normal, Object selected, ScaleType scaleType) { setStateImages(normal, selected, scaleType); }
	public void SetOut() { showNormal(); }
	public void SetOver() { showSelected(); }

	public void showSelected()
	{
		if(!this.selected)
		{
			this.applyImage(this.selectedState);
			this.selected = true;
		}
	}
	
	/**
	 * A null or unsupported source leaves the current image and returns false. A path is decoded
	 * from disk on every call, and decodeFile returns null when it fails, which clears the image.
	 */
	protected boolean applyImage(Object source)
	{
		if(source != null)
		{
			if(source instanceof Integer)
			{
				this.setImageResource((Integer)source);
				return true;
			}
			else if(source instanceof String)
			{
				this.setImageBitmap(BitmapFactory.decodeFile((String)source));
				return true;
			}
			else if(source instanceof Bitmap)
			{
				this.setImageBitmap((Bitmap)source);
				return true;
			}
		}
		return false;
	}

}
