/*
 * Shows horizontal and vertical flip buttons plus a back button, and passes clicks to a
 * Tool4Callback; onResume and onPause call onShow and onHide. onActivityCreated finds the views in
 * initViews and then wires them in bindListeners, in that order.
 */
package com.elnenor.artcamera.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.stats.AppInitializer;

public class Tool4Fragment extends BaseFragment{
	private View rootView;

	private Context appContext;
	private ImageView backView;
	private ImageView flipHorizontalView;
	private ImageView flipVerticalView;

	/**
	 * Null until setCallback is called; every use checks it, so clicks before then only record
	 * events.
	 */
	private Tool4Callback callback;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = View.inflate(getContext(), R.layout.edit_tool_4, null);
		appContext = getContext();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadData();
		bindListeners();
	}

	@Override
	public void initViews() {
		backView = (ImageView) rootView.findViewById(R.id.iv_edit_back);
		flipHorizontalView = (ImageView) rootView.findViewById(R.id.iv_menu_horizontal);
		flipVerticalView = (ImageView) rootView.findViewById(R.id.iv_menu_vertical);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		flipHorizontalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is recorded on every click, even with no callback set, while the flip
				// itself needs a callback.
				AppInitializer.recordEvent(R.integer.前景调整界面_水平翻转);
				if (callback != null) {
					callback.onFlipHorizontal();
				}
			}
		});
		flipVerticalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInitializer.recordEvent(R.integer.前景调整界面_垂直翻转);
				if (callback != null) {
					callback.onFlipVertical();
				}
			}
		});
	}

	/**
	 * Can be set before or after the views exist; the listeners read this field at click time, so
	 * a later call takes effect at once.
	 */
	public void setCallback(Tool4Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (callback != null) {
			callback.onShow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (callback != null) {
			callback.onHide();
		}
	}

	public interface Tool4Callback {
		void onShow();
		void onHide();
		void onFlipHorizontal();
		void onFlipVertical();
	}
}
