/*
 * Shows a one-choice list for a single profile attribute and returns the user's pick to the
 * caller. The PAGETITLE extra picks the attribute by exact match against string resources: trade,
 * job area, education, body type, salary, emotional status, orientation or intended use. initData
 * asks EditDataPresenter for the matching list, and the presenter answers through the on*Loaded
 * callbacks, which refill the shared options list and refresh the RecyclerView. On most pages a
 * tap puts the pick into the launching intent and finishes at once. The orientation page instead
 * enables the complete button and confirms through a dialog. The footer row opens a customize
 * page, whose entry is inserted at the top and returned.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.presenter.EditDataPresenter;
import com.elnenor.socialitylib.mineedit.presenter.EditDataView;
import com.elnenor.socialitylib.mineedit.adapter.EditCheckAdapter;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.HeaderAndFooterWrapper;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditMutiCheckActivity extends BaseActivityV2 implements View.OnClickListener, EditDataView.DataCallback {

    private ImageView backButton;
    private TextView titleView;
    private TextView completeView;
    private RecyclerView recyclerView;
    private EditCheckAdapter adapter;
    private EditDataPresenter presenter;
    /**
     * Holds (id, display name) pairs for the rows. The same list instance is handed to
     * EditCheckAdapter, so editing it and then notifying recyclerView.getAdapter() updates the
     * screen. For trades and jobs every id is 0, and the real objects sit in tradeInfos or
     * jobsInfos at the same index.
     */
    private ArrayList<Pair<Integer, String>> options;
    private ArrayList<TradeInfo> tradeInfos;
    private ArrayList<JobsInfo> jobsInfos;
    private RelativeLayout customItemView;
    private Context context;
    private String pageTitle;
    private String checkItem;
    /**
     * Set to 1 in initAdapter when a preselected item arrives. onBackPressed returns RESULT_OK
     * only when this is non-zero and completeView is enabled.
     */
    private int resultState; //0:未修改，1:选中，2:取消选中
    /**
     * Taken from the VISIBILITY extra, defaulting to VISIBLE. Only VISIBLE attaches the wrapper
     * with the custom-entry footer; any other value uses the bare adapter, so no custom entry is
     * offered.
     */
    private int visibility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EditMutiCheckActivity.this;
        setContentView(R.layout.activity_edit_trade);
        StatusBarUtil2.initStatusBar(EditMutiCheckActivity.this);
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("PAGETITLE");
        checkItem = intent.getStringExtra("CHECKITEM");
        visibility = intent.getIntExtra("VISIBILITY", View.VISIBLE);
        // The order matters. initAdapter needs recyclerView and customItemView from initViews.
        // initData may add rows straight away and notify recyclerView.getAdapter(), so the adapter
        // must already be set. initListeners registers on the adapter.
        initViews();
        initAdapter();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        completeView = (TextView) findViewById(R.id.tvComplete);
        // Starts disabled. It is enabled by item taps or by a returned custom entry, and
        // onBackPressed checks it before setting a result.
        completeView.setEnabled(false);
        titleView = (TextView) findViewById(R.id.tvTitle);
        customItemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.itemview_customize, null);
        recyclerView = (RecyclerView) findViewById(R.id.rv_trade);
    }

    private void initAdapter() {
        tradeInfos = new ArrayList<>();
        jobsInfos = new ArrayList<>();
        options = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter = new EditCheckAdapter(context, options);
        // Toggle mode is on for every page except emotional status, where initData turns it off
        // after the load request.
        adapter.setToggleable(true);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addFooterView(customItemView);
        // An incoming CHECKITEM name is preselected by name. Setting resultState to 1 lets a plain
        // back press still return RESULT_OK, but only once completeView has been enabled.
        if (!TextUtils.isEmpty(checkItem)) {
            resultState = 1;
            adapter.setSelectedName(checkItem);
        }
        // Later notifications go through recyclerView.getAdapter(), so they reach whichever of the
        // two was attached here.
        if (visibility == View.VISIBLE) {
            recyclerView.setAdapter(wrapper);
        } else {
            recyclerView.setAdapter(adapter);
        }
        titleView.setText(pageTitle);
    }

    @Override
    public void initData() {
        presenter = new EditDataPresenter(context);
        presenter.setCallback(this);
        // Picks the loader by comparing the title with each string resource. A title that matches
        // none starts no load and leaves the list empty.
        if (context.getString(R.string.edit_trade_title).equals(pageTitle)) {
            presenter.loadTrades(); //加载行业数据
        } else if (context.getString(R.string.mine_job_title).equals(pageTitle)) {
            presenter.loadJobs(); //加载工作领域数据
        } else if (context.getString(R.string.mine_edu_level_title).equals(pageTitle)) {
            presenter.loadEduLevels(); //加载学历数据
        } else if (context.getString(R.string.mine_body_stamp_title).equals(pageTitle)) {
            presenter.loadBodyStamps(); //加载体型数据
        } else if (context.getString(R.string.mine_salary_title).equals(pageTitle)) {
            presenter.loadSalaries(); //加载薪水级别数据
        } else if (getString(R.string.mine_emotional_title).equals(pageTitle)) {
            presenter.loadEmotions(); //加载感情状况
            adapter.setToggleable(false);
        } else if (context.getString(R.string.mine_favorite_object).equals(pageTitle)) {
            // The orientation page fills its two rows locally with id -1 and shows completeView.
            // The pick is then confirmed through the complete button and a dialog rather than
            // returned on tap.
            options.add(new Pair<Integer, String>(-1, context.getString(R.string.mine_gay))); //加载性取向
            options.add(new Pair<Integer, String>(-1, context.getString(R.string.mine_notgay)));
            completeView.setVisibility(View.VISIBLE);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if (context.getString(R.string.mine_intended_use).equals(pageTitle)) {
            presenter.loadIntendedUses(); //加载交友意图
        }

    }

    @Override
    public void initListeners() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        completeView.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        completeView.setOnClickListener(this);
        customItemView.setOnClickListener(this);
        adapter.setOnItemClickListener(new EditCheckAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                // Extras are added to the intent that launched this activity, and that same intent
                // is returned. Its incoming extras, such as PAGETITLE and CHECKITEM, therefore go
                // back with the new ones.
                Intent intent = getIntent();
                resultState = isChecked ? 1 : 2;
                // On the orientation page a tap only records checkItem and enables or disables the
                // complete button; it never finishes.
                if (context.getString(R.string.mine_favorite_object).equals(pageTitle)) {
                    if (isChecked) {
                        checkItem = options.get(position).second;
                        completeView.setEnabled(true);
                        completeView.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    } else {
                        checkItem = null;
                        completeView.setEnabled(false);
                        completeView.setTextColor(getResources().getColor(R.color.unchange));
                    }
                } else {
                    completeView.setEnabled(true);
                    completeView.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    // Unchecking on other pages clears checkItem but keeps completeView enabled
                    // with resultState 2. A later back press then returns RESULT_OK with the
                    // launching intent's extras as they stand.
                    if (!isChecked) {
                        checkItem = null;
                        return;
                    }
                    checkItem = options.get(position).second;
                    if (context.getString(R.string.edit_trade_title).equals(pageTitle)) {
                        EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_行业选择页_选择行业);
                        // position indexes tradeInfos directly because onTradesLoaded and
                        // onActivityResult fill options and tradeInfos in the same order; the job
                        // branch below relies on the same alignment.
                        intent.putExtra("TRADE", tradeInfos.get(position));
                    } else if (context.getString(R.string.mine_job_title).equals(pageTitle)) {
                        EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_工作领域页_选择工作领域);
                        intent.putExtra("JOBS", jobsInfos.get(position));
                    } else {
                        if (context.getString(R.string.mine_intended_use).equals(pageTitle)) {

                        } else if (context.getString(R.string.mine_edu_level_title).equals(pageTitle)) {
                            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_学历选择页_选择学历);
                        } else if (context.getString(R.string.mine_body_stamp_title).equals(pageTitle)) {
                            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_体型选择页_选择体型);
                        } else if (context.getString(R.string.mine_salary_title).equals(pageTitle)) {
                            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_月薪范围选择页_选择月薪范围);
                        } else if (getString(R.string.mine_emotional_title).equals(pageTitle)) {
                            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_感情状况选择页_选择感情状况);
                        }
                        // The remaining pages return the row's integer id and name. For example, a
                        // salary row built from (monthly_grade 3, its name) yields TYPE_ID 3.
                        intent.putExtra("TYPE_ID", options.get(position).first);
                        intent.putExtra("TYPE_NAME", options.get(position).second);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // completeView is made visible only on the orientation page. There, back closes at once
        // with no result set and no event.
        if (completeView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        // Returns the launching intent unchanged only if a preselection or toggle happened and the
        // complete button is enabled.
        if (resultState != 0 && completeView.isEnabled()) {
            setResult(RESULT_OK, getIntent());
        }
        // 埋点
        if (context.getString(R.string.edit_trade_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_行业选择页_退出行业选择);
        } else if (context.getString(R.string.mine_job_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_工作领域页_退出工作领域选择);
        } else if (context.getString(R.string.mine_edu_level_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_学历选择页_退出学历选择);
        } else if (context.getString(R.string.mine_body_stamp_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_体型选择页_退出体型选择页);
        } else if (context.getString(R.string.mine_salary_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_月薪范围选择页_退出月薪范围选择);
        } else if (getString(R.string.mine_emotional_title).equals(pageTitle)) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_感情状况选择页_退出感情状况选择);
        } else if (context.getString(R.string.mine_favorite_object).equals(pageTitle)) {

        } else if (context.getString(R.string.mine_intended_use).equals(pageTitle)) {

        }
        // Every path ends here, after the exit event has been recorded for the pages that have
        // one.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (v == completeView) {
            // The complete button acts only on the orientation page. The dialog's confirm listener
            // returns checkItem under FAVORITE_OBJECT, and that value is null if the row was
            // unchecked.
            if (context.getString(R.string.mine_favorite_object).equals(pageTitle)) {
                DialogUtils.showFavoriteObjectDialog(context, customItemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = getIntent();
                        intent.putExtra("FAVORITE_OBJECT", checkItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } else if (v == customItemView) {
            //自定义
            if (context.getString(R.string.edit_trade_title).equals(pageTitle)) {
                EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_行业选择页_自定义);
            } else if (context.getString(R.string.mine_job_title).equals(pageTitle)) {
                EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_工作领域页_自定义);
            } else if (context.getString(R.string.mine_edu_level_title).equals(pageTitle)) {

            } else if (context.getString(R.string.mine_body_stamp_title).equals(pageTitle)) {

            } else if (context.getString(R.string.mine_salary_title).equals(pageTitle)) {

            } else if (getString(R.string.mine_emotional_title).equals(pageTitle)) {

            } else if (context.getString(R.string.mine_favorite_object).equals(pageTitle)) {

            } else if (context.getString(R.string.mine_intended_use).equals(pageTitle)) {

            }
            // Request code 0 is the one handled by case 0 in onActivityResult. Passing PAGETITLE
            // lets the customize page work with the same attribute.
            HashMap params = new HashMap<>();
            params.put("PAGETITLE", pageTitle);
            params.put("CUSTOMIZE_TYPE", getString(R.string.mine_hotchattopic_txt));
            RouteHelper.openPageForResult(context, ActivityRoutes.EDIT_CUSTOMIZE_PAGE, params, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            completeView.setEnabled(true);
            completeView.setTextColor(getResources().getColor(R.color.social_app_main_color));
            switch (requestCode) {
                //自定义
                case 0:
                    // The custom name goes first in options and is selected by name. For trades
                    // and jobs a matching object flagged is_private "1" with id "0" is also
                    // inserted at index 0, which keeps position lookups aligned.
                    String customName = data.getStringExtra("CUSTOMIZE");
                    options.add(0, new Pair<>(0, customName));
                    Intent intent = getIntent();
                    adapter.setSelectedName(customName);
                    if (context.getString(R.string.edit_trade_title).equals(pageTitle)) {
                        TradeInfo tradeInfo = new TradeInfo();
                        tradeInfo.trade_name = customName;
                        tradeInfo.trade_id = "0";
                        tradeInfo.is_private = "1";
                        tradeInfos.add(0, tradeInfo);
                        intent.putExtra("TRADE", tradeInfo);
                    } else if (context.getString(R.string.mine_job_title).equals(pageTitle)) {
                        JobsInfo jobsInfo = new JobsInfo();
                        jobsInfo.jobs_name = customName;
                        jobsInfo.jobs_id = "0";
                        jobsInfo.is_private = "1";
                        jobsInfos.add(0, jobsInfo);
                        intent.putExtra("JOBS", jobsInfo);
                    } else {
                        intent.putExtra("TYPE_ID", 0);
                        intent.putExtra("TYPE_NAME", customName);
                    }
                    // The result is set and finish requested first; the insertion notice that
                    // follows still updates the list while the activity closes.
                    setResult(RESULT_OK, intent);
                    finish();
                    recyclerView.getAdapter().notifyItemInserted(0);
                    break;
            }
        }

    }

    @Override
    public void onTradesLoaded(ArrayList<TradeInfo> list) {
        // A null or empty list leaves the current rows untouched.
        if (list != null && list.size() > 0) {
            options.clear();
            tradeInfos.clear();
            // The current selection becomes a synthetic first row, and the loop below skips any
            // loaded entry with the same name. For example, checkItem "A" and a loaded list
            // ["B","A"] give options ["A","B"], with tradeInfos in the same order.
            if (!TextUtils.isEmpty(checkItem)) {
                TradeInfo customTrade = new TradeInfo();
                customTrade.is_private = "0";
                customTrade.trade_id = "0";
                customTrade.trade_name = checkItem;
                // The synthetic entry borrows user_id from the first loaded entry, which the size
                // check above guarantees exists.
                customTrade.user_id = list.get(0).user_id;
                tradeInfos.add(0, customTrade);
                options.add(0, new Pair<Integer, String>(0, customTrade.trade_name));
            }
            for (TradeInfo info : list) {
                if (!info.trade_name.equals(checkItem)) {
                    options.add(new Pair<Integer, String>(0, info.trade_name));
                    tradeInfos.add(info);
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onJobsLoaded(ArrayList<JobsInfo> list) {
        if (list != null && list.size() > 0) {
            options.clear();
            jobsInfos.clear();
            // Mirrors onTradesLoaded: the preselected job comes first, and a loaded duplicate of
            // it is dropped so jobsInfos and options stay index-aligned.
            if (!TextUtils.isEmpty(checkItem)) {
                JobsInfo customJobs = new JobsInfo();
                customJobs.is_private = "0";
                customJobs.jobs_id = "0";
                customJobs.jobs_name = checkItem;
                customJobs.user_id = list.get(0).user_id;
                jobsInfos.add(0, customJobs);
                options.add(0, new Pair<Integer, String>(0, customJobs.jobs_name));
            }
            for (JobsInfo info : list) {
                if (!info.jobs_name.equals(checkItem)) {
                    jobsInfos.add(info);
                    options.add(new Pair<Integer, String>(0, info.jobs_name));
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBodyStampsLoaded(ArrayList<BodyStamp> list) {
        // Replaces all rows with (id, name) pairs in the order received. The id is what a tap
        // later returns as TYPE_ID.
        options.clear();
        for (BodyStamp stamp : list) {
            options.add(new Pair<Integer, String>(stamp.body_stamp_id, stamp.body_stamp_name));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onEduLevelsLoaded(ArrayList<EduLevel> list) {
        // Same rebuild as the body-type callback, here with education level ids and names.
        options.clear();
        for (EduLevel level : list) {
            options.add(new Pair<Integer, String>(level.edu_level_id, level.edu_level));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSalariesLoaded(ArrayList<Salary> list) {
        // monthly_grade is the id, so the salary tier number is what goes back as TYPE_ID.
        options.clear();
        for (Salary salary : list) {
            options.add(new Pair<Integer, String>(salary.monthly_grade, salary.monthly_grade_name));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onEmotionsLoaded(ArrayList<Emotion> list) {
        // Rebuilt the same way. This page also has toggle mode off, set in initData.
        options.clear();
        for (Emotion emotion : list) {
            options.add(new Pair<Integer, String>(emotion.emotion_id, emotion.emotion_name));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onIntentUsesLoaded(ArrayList<IntentUse> list) {
        // Intended-use rows are rebuilt the same way. Their taps record no event but still return
        // TYPE_ID and TYPE_NAME.
        options.clear();
        for (IntentUse use : list) {
            options.add(new Pair<Integer, String>(use.intended_use_id, use.intended_use));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initData, which also holds this activity as its
        // callback.
        presenter.release();
    }
}
