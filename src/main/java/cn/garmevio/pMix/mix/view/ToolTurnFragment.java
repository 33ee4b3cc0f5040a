/*
 * Offers horizontal and vertical flip buttons that forward to a FlipListener and count each flip
 * while the screen is visible. Each onResume starts a new FlipRecord with zero counts. Each
 * onPause sends those counts as a "flip" statistics event, so one record covers one resumed
 * period. Clicks with no listener set neither flip nor count. When the view is destroyed the
 * listener gets onRelease.
 */
package cn.garmevio.pMix.mix.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述（功能，具体的使用等）:混合页面翻转
 */

public class ToolTurnFragment extends BaseFragment
{

	public ToolTurnFragment()
	{
		trackPage("P320_B01_M02_P01_L153");
	}

	//views
	private ImageView horizontalButton;
	private ImageView verticalButton;
	private ImageView backButton;

	@Override
	protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		inflateLayout(R.layout.fragment_tool_turn);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		bindViews();
		setupViews();
		bindListeners();
	}

	public void bindViews()
	{
		horizontalButton = (ImageView) rootView.findViewById(R.id.iv_horizontal_toolturn);
		verticalButton = (ImageView) rootView.findViewById(R.id.iv_vertical_toolturn);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back_toolturn);
	}

	/**
	 * Empty; it runs between binding the views and binding the listeners.
	 */
	public void setupViews()
	{

	}

	public void bindListeners()
	{
		horizontalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A flip is counted only after the listener has been told, so clicks without a
				// listener leave the count unchanged.
				if(listener != null) {
					listener.onHorizontalFlip();
					flipRecord.incrementHorizontal();
				}
			}
		});
		verticalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onVerticalFlip();
					flipRecord.incrementVertical();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
	}

	private FlipListener listener;

	/**
	 * Replaced on every onResume, so the counts cover only the current visible period. onPause
	 * reads it.
	 */
	private FlipRecord flipRecord;

	public void setListener(FlipListener listener)
	{
		this.listener = listener;
	}

	public interface FlipListener {
		void onHorizontalFlip();
		void onVerticalFlip();

		/**
		 * Called from onDestroyView, after super.onDestroyView, when a listener is set.
		 */
		void onRelease();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(listener != null) {
			listener.onRelease();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatisticsManager.getInstance().recordAction("翻转");
		// A fresh record means flips from earlier visits are not counted again.
		flipRecord = new FlipRecord();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatisticsManager.getInstance().recordPageView("翻转");
		// Sends the counts for this period. For example, two horizontal flips and one vertical
		// flip since resume give horizontal 2 and vertical 1.
		flipRecord.saveRecord();
	}

	/**
	 * Per-period flip counter. Only the button handlers change it, and only onPause reads it.
	 */
	class FlipRecord {
		private int horizontalCount = 0;
		private int verticalCount = 0;

		public FlipRecord() {}

		public void saveRecord() {
			try {
				JSONObject json = new JSONObject();
				json.put("horizontal", horizontalCount);
				json.put("vertical", verticalCount);
				StatisticsManager.getInstance().onJsonEvent("flip", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void incrementHorizontal() {
			horizontalCount++;
		}

		public void incrementVertical() {
			verticalCount++;
		}
	}
}
