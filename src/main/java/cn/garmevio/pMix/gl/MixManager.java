/*
 * Keeps one shared record of the current mix state: play type, mask and its location, blend and
 * filter names, density, back and front images with their locations, and front alpha. Each setter
 * stores its value and then calls notifyChanged, which forwards to the single OnChangeListener set
 * through setListener, so that listener hears every change in call order on the calling thread.
 * describe turns the whole state into a multi-section text, and release drops both the listener
 * and the shared instance so the next getInstance starts from default field values.
 */
package cn.garmevio.pMix.gl;

import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.play.model.PlayImg;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

/**
 * 混合模式管理器
 */
public class MixManager
{
	// 单例 --------------------------------------------------------------------------------------

	private static MixManager instance;

	private MixManager()
	{
	}

	/**
	 * Double-checked creation: the unsynchronized test skips the lock once an instance exists, and
	 * the second test inside the lock keeps two racing first calls from building two managers.
	 */
	public static MixManager getInstance()
	{
		if (instance == null)
		{
			synchronized (MixManager.class)
			{
				if (instance == null)
				{
					instance = new MixManager();
				}
			}
		}

		return instance;
	}

	// 参数 --------------------------------------------------------------------------------------

	private OnChangeListener listener;//状态变更监听器

	/**
	 * Only 0, 1 and 2 get a label line in describe; any other value leaves that line empty.
	 */
	private int type;
	private MaskData maskData;
	private SuperLocation maskLocation;
	private String blend;
	private String filter;
	private float density;

	private PlayImg backData;
	private SuperLocation backLocation;

	private PlayImg frontData;
	private SuperLocation frontLocation;
	private float alpha;

	/**
	 * 描述当前 状态量
	 */
	public String describe()
	{
		String txtType = "";
		switch (type)
		{
			case 0:
			{
				txtType = "类型：普通玩法 \n";
				break;
			}
			case 1:
			{
				txtType = "类型：魔幻天空 \n";
				break;
			}
			case 2:
			{
				txtType = "类型：变形玩法 \n";
				break;
			}
		}

		// A null blend or filter name prints as the text null through string concatenation, and
		// density prints as 0.0 until setDensity is called.
		String blendText = "混合：" + blend + "\n";
		String filterText = "滤镜：" + filter + "\n";
		String frontBase = "浓度：" + density + "\n";
		String desBase = "--------------------- \n" + txtType + blendText + filterText + frontBase;


		//前景
		String resFront;
		{
			String frontT = "";
			String frontXY = "";
			String frontSR = "";

			if (frontData != null)
			{
				frontT = "前景: " + frontData.getShowPath() + "\n";
			}
			else
			{
				frontT = "前景: null \n";
			}

			if (frontLocation != null)
			{
				frontXY = "x: " + frontLocation.p() + "\n" + "y: " + frontLocation.q() + "\n";
				frontSR = "s: " + frontLocation.l() + "\n" + "r: " + frontLocation.f() + "\n";
			}
			else
			{
				frontXY = "x: null \n y: null \n";
				frontSR = "s: null \n r: null \n";
			}

			String alphaTxt =  "alpha: "+ alpha + "\n";
			resFront = "--------------------- \n" + frontT + frontXY + frontSR + alphaTxt ;
		}

		//后景
		String resBack;
		{
			String backT = "";
			String backXY = "";
			String backSR = "";

			if (backData != null)
			{
				backT = "后景: " + backData.getShowPath() + "\n";
			}
			else
			{
				backT = "后景: null \n";
			}

			if (backLocation != null)
			{
				backXY = "x: " + backLocation.p() + "\n" + "y: " + backLocation.q() + "\n";
				backSR = "s: " + backLocation.l() + "\n" + "rotation: " + backLocation.f() + "\n";
			}
			else
			{
				backXY = "x: null \ny: null \n";
				backSR = "s: null \nr: null \n";
			}

			resBack = "--------------------- \n" + backT + backXY + backSR;
		}


		//遮罩
		String resMask;
		{
			String maskT = "";
			String maskXY = "";
			String maskSR = "";

			if (maskData != null)
			{
				maskT = "--> 遮罩: " + maskData.getName() + "\n";
			}
			else
			{
				maskT = "--> 遮罩: null \n";
			}

			if (maskLocation != null)
			{
				maskXY = "x: " + maskLocation.p() + "\n" + "y: " + maskLocation.q() + "\n";
				maskSR = "s: " + maskLocation.g() + "\n" + "rotation: " + maskLocation.f() + "\n";
			}
			else
			{
				maskXY = "x: null \ny: null \n";
				maskSR = "s: null \nr: null \n";
			}

			resMask = "--------------------- \n" + maskT + maskXY + maskSR;
		}

		// Sections are joined in a fixed order: base settings, front, back, then mask, each opened
		// by a dashed line.
		return desBase + resFront + resBack + resMask;
	}

	public void notifyChanged()
	{
		// There is one listener slot; with none set the change is dropped, not queued.
		if (listener != null)
		{
			listener.onChanged();
		}
	}

	public void release()
	{
		clearListener();
		// Nulling the static field makes the next getInstance build a new manager with default
		// fields; callers still holding this object can keep using it, but its listener is already
		// cleared.
		instance = null;
	}

	public void clearListener()
	{
		this.listener = null;
	}

	// 属性设置 -----------------------------------------------------------------------------------

	public void setType(int type)
	{
		// Setters have no equality check, so setting the same value twice, for example
		// setBlend("a") twice, fires onChanged twice.
		this.type = type;

		notifyChanged();
	}

	public void setMaskLocation(SuperLocation maskLocation)
	{
		this.maskLocation = maskLocation;

		notifyChanged();
	}

	public void setMaskData(MaskData maskData)
	{
		this.maskData = maskData;

		notifyChanged();
	}


	public void setFrontData(PlayImg frontData)
	{
		this.frontData = frontData;

		notifyChanged();
	}

	public void setBackData(PlayImg backData)
	{
		this.backData = backData;

		notifyChanged();
	}

	public void setBackLocation(SuperLocation backLocation)
	{
		this.backLocation = backLocation;

		notifyChanged();
	}

	public void setFrontLocation(SuperLocation frontLocation)
	{
		this.frontLocation = frontLocation;

		notifyChanged();
	}

	public void setBlend(String blend)
	{
		this.blend = blend;

		notifyChanged();
	}

	public void setFilter(String filter)
	{
		this.filter = filter;

		notifyChanged();
	}

	public void setDensity(float density)
	{
		this.density = density;

		notifyChanged();
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;

		notifyChanged();
	}

	// 变更通知监听 -------------------------------------------------------------------------------

	public void setListener(OnChangeListener listener)
	{
		this.listener = listener;
	}

	public interface OnChangeListener
	{
		void onChanged();
	}

}
