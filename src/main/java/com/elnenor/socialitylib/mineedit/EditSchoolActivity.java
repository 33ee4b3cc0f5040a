/*
 * Lets the user search a list of school names and hand one back to the calling screen. On create
 * it reads a stored list version, asks SchoolPresenter to load the list, and receives it in
 * onSchoolDataLoaded, which replaces schoolNames and stores the new version. Text changes in the
 * input run the filter Runnable through filterThread.run(), which fills filteredNames (the list
 * the adapter shows) and then updates the complete button and the empty view. Picking an item
 * writes its name into the input, and the complete button returns the input text as "TYPE_NAME"
 * with RESULT_OK.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.SchoolData;
import com.elnenor.socialitylib.mineedit.presenter.SchoolContract;
import com.elnenor.socialitylib.mineedit.presenter.SchoolPresenter;
import com.elnenor.socialitylib.mineedit.adapter.EditSchoolAdapter;
import com.elnenor.socialitylib.util.SharedPrefs;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

public class EditSchoolActivity extends BaseActivityV2 implements View.OnClickListener, SchoolContract.Callback {
	private Context context;
	private ImageView backButton;
	private ImageView deleteButton;
	private TextView titleView;
	private TextView completeButton;
	private EditText schoolInput;
	private RecyclerView recyclerView;
	private LinearLayout emptyView;
	/**
	 * Full list from the presenter, filled only in onSchoolDataLoaded and read by the filter.
	 */
	private ArrayList<String> schoolNames;
	/**
	 * This same instance is handed to the adapter, so it is cleared and refilled in place and is
	 * never reassigned.
	 */
	private ArrayList<String> filteredNames;
	private EditSchoolAdapter adapter;
	private SchoolPresenter presenter;
	private String schoolVersion;
	private String defaultSchool;
	/**
	 * Last non-empty input text. It stays null until the user's first non-empty change, and
	 * onSchoolDataLoaded checks that.
	 */
	private String keyword;
	/**
	 * The first non-empty change searches without checking itemSelected or the thread state.
	 */
	private boolean firstInput = true;
	/**
	 * Set just before an item click calls setText, so afterTextChanged skips the search that text
	 * would trigger.
	 */
	private boolean itemSelected;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_school);
		context = this;
		StatusBarUtil2.initStatusBar(this);
		initViews();
		initData();
		bindListeners();
		initPresenter();
	}

	@Override
	public void initViews() {
		backButton = findViewById(R.id.ivBack);
		deleteButton = findViewById(R.id.ivDeleteIcon);
		completeButton = findViewById(R.id.tvComplete);
		completeButton.setVisibility(View.VISIBLE);
		// Stays disabled until an item is picked or the input is emptied.
		completeButton.setEnabled(false);
		titleView = findViewById(R.id.tvTitle);
		titleView.setText("搜索你的毕业院校");
		schoolInput = findViewById(R.id.etSchool);
		schoolInput.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// no leading space or line break
				if (dest.length() == 0 && (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
					return "";
				}
				return null;
			}
		}, new InputFilter.LengthFilter(60)});
		ViewUtils.setCursorColor(schoolInput, context.getResources().getColor(R.color.social_app_main_color));
		recyclerView = findViewById(R.id.recyclerView);
		emptyView = findViewById(R.id.llEmpty);
		// Shows the keyboard 50 ms later, posted to the input, rather than immediately.
		schoolInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewUtils.showKeyboard(schoolInput);
			}
		}, 50);
	}

	public void initData() {
		// The stored version is sent to loadSchoolList, and the literal is used when none is
		// stored yet.
		schoolVersion = (String) SharedPrefs.get(context, "school_version", "20187181359");
		filteredNames = new ArrayList<>();
		schoolNames = new ArrayList<>();
		// bindListeners runs after initData, so this prefill never reaches the text watcher: no
		// search runs for it and keyword stays null.
		defaultSchool = getIntent().getStringExtra("DEFAULT");
		if (!TextUtils.isEmpty(defaultSchool)) {
			schoolInput.setText(defaultSchool);
			schoolInput.setSelection(schoolInput.getText().length());
		}
		adapter = new EditSchoolAdapter(context, filteredNames);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void initPresenter() {
		presenter = new SchoolPresenter(context);
		presenter.setCallback(this);
		presenter.loadSchoolList(schoolVersion);
	}

	@Override
	public void bindListeners() {
		backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8F));
		completeButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8F));
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		schoolInput.addTextChangedListener(textWatcher);
		adapter.setOnItemClickListener(new com.elnenor.socialitylib.mineedit.adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				String name = filteredNames.get(position);
				// setText runs only when the name differs. If it were called with an equal name
				// and itemSelected set anyway, the flag would stay true and swallow the user's
				// next search.
				if (!name.equals(schoolInput.getText().toString())) {
					itemSelected = true;
					schoolInput.setText(name);
					schoolInput.setSelection(schoolInput.getText().length());
				}
				// Picking the same school that came in as DEFAULT leaves the button's state as it
				// was.
				if (TextUtils.isEmpty(defaultSchool) || !defaultSchool.equals(name)) {
					completeButton.setEnabled(true);
					completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
				}
			}
		});
		// This set replaces the one from initViews. The leading-whitespace rule and the
		// 60-character cap carry over.
		schoolInput.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// An empty source comes from a deletion, so any deletion disables the complete
				// button.
				if (source.length() <= 0) {
					completeButton.setEnabled(false);
					completeButton.setTextColor(getResources().getColor(R.color.unchange));
				}
				// no leading space or line break
				if (end > start && dest.length() == 0 && (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
					return "";
				}
				return null;
			}
		}, new InputFilter.LengthFilter(60)});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filterThread.interrupt();
		filterThread = null;
		presenter.detach();
		context = null;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == deleteButton) {
			schoolInput.setText("");
			filteredNames.clear();
			recyclerView.getAdapter().notifyDataSetChanged();
		} else if (v == completeButton) {
			setResult(RESULT_OK, getIntent().putExtra("TYPE_NAME", schoolInput.getText().toString()));
			finish();
		}
	}

	@Override
	public void onSchoolDataLoaded(SchoolData data) {
		if (data == null) {
			return;
		}
		schoolNames.clear();
		schoolNames.addAll(data.school_list);
		SharedPrefs.put(context, "school_version", data.school_version);
		// If the list arrives after the user has typed, the filter runs again so the results come
		// from the new list.
		if (keyword != null && schoolInput.getText().length() > 0) {
			filterThread.run();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				deleteButton.setVisibility(View.VISIBLE);
				keyword = s.toString();
				if (firstInput) {
					firstInput = false;
					// Every search calls run() directly, which filters on the UI thread, so the
					// lists are never changed from another thread.
					filterThread.run();
				} else {
					// text set by an item click needs no new search
					if (itemSelected) {
						itemSelected = false;
						return;
					}
					if (!filterThread.isAlive()) {
						filterThread.run();
					}
				}
			} else {
				// Clearing the input enables the complete button, so an empty name can be
				// returned.
				if (s.length() == 0) {
					completeButton.setEnabled(true);
					completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
					filteredNames.clear();
					recyclerView.getAdapter().notifyDataSetChanged();
				}
				deleteButton.setVisibility(View.GONE);
			}
		}
	};

	private Thread filterThread = new Thread(new Runnable() {
		@Override
		public void run() {
			filteredNames.clear();
			for (String name : schoolNames) {
				// Case-sensitive substring match. For example, keyword "Tech" keeps "Tech
				// Institute" and "Hightech College" but not "tech school".
				if (name.contains(keyword)) {
					filteredNames.add(name);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The button is disabled unless the exact input text is one of the results.
					// Typing "Tech" leaves it disabled until a full name is picked.
					if (!filteredNames.contains(schoolInput.getText().toString())) {
						completeButton.setEnabled(false);
						completeButton.setTextColor(getResources().getColor(R.color.unchange));
					}
					recyclerView.getAdapter().notifyDataSetChanged();
					// The empty view is shown only when nothing matched.
					if (filteredNames.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
			});
		}
	});

}
