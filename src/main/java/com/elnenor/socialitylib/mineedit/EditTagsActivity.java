/*
 * Lets the user choose tags grouped by category and returns the selection to the caller. The
 * caller's current selection arrives as the "LIST" extra, and TagsPresenter loads the full
 * category list for the TAGS_TYPE extra. onTagListLoaded merges the two so that selected tags
 * missing from the loaded data still appear. A customize row opens another page, and the tag name
 * it returns is added through onActivityResult to both the shown categories and the selection.
 * Complete returns selectedCatList as "LIST". Analytics events are chosen by comparing the page
 * title with two string resources.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.mineedit.presenter.TagsContract;
import com.elnenor.socialitylib.mineedit.presenter.TagsPresenter;
import com.elnenor.socialitylib.mineedit.adapter.EditTagsAdapter;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditTagsActivity extends BaseActivityV2 implements View.OnClickListener, TagsContract.Callback {
    /**
     * Matched in onActivityResult to recognise the customize page's result.
     */
    private final static int REQUEST_CUSTOMIZE_TAG = 0;
    private Context context;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private EditTagsAdapter adapter;
    private TextView titleView;
    private TextView completeButton;
    private TagsPresenter presenter;
    /**
     * Categories shown by the adapter. The instance is shared with the adapter and refilled in
     * place.
     */
    private ArrayList<MineCatInfo> catList;
    /**
     * Starts as the caller's selection. The same instance is given to the adapter and returned on
     * complete.
     */
    private ArrayList<MineCatInfo> selectedCatList;
    private String tagsType;
    /**
     * Category id of the customize row last clicked. It is set before the customize page opens and
     * read when its result returns.
     */
    private String customCatId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_tags);
        StatusBarUtil2.initStatusBar(this);
        initViews();
        initData();
        initPresenter();
        bindListeners();
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.ivBack);
        titleView = findViewById(R.id.tvTitle);
        completeButton = findViewById(R.id.tvComplete);
        // Enabled by a tag click or by a returned custom tag.
        completeButton.setEnabled(false);
        completeButton.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerview);
    }

    public void initData() {
        catList = new ArrayList<>();
        selectedCatList = new ArrayList<>();
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("PAGETITLE"));
        // The caller must supply LIST, because addAll needs a non-null list.
        ArrayList<MineCatInfo> list = (ArrayList<MineCatInfo>) intent.getSerializableExtra("LIST");
        selectedCatList.addAll(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new EditTagsAdapter(context, catList);
        adapter.setSelectedCats(selectedCatList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        presenter = new TagsPresenter(context);
        presenter.setCallback(this);
        // The same type is sent to the customize page as CUSTOMIZE_TYPE.
        tagsType = getIntent().getStringExtra("TAGS_TYPE");
        presenter.loadTags(tagsType);
    }

    @Override
    public void bindListeners() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        completeButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        adapter.setOnTagClickListener(new EditTagsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(MineTagInfo tag, int position, boolean selected) {
                // Titles other than these two resources send no event, but the button is still
                // enabled.
                if (getString(R.string.mine_tag_interest).equals(titleView.getText())) {
                    EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的兴趣页_选择兴趣标签);
                }else if (getString(R.string.mine_tag_my).equals(titleView.getText())) {
                    EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的标签页_选择我的标签);
                }
                completeButton.setEnabled(true);
                completeButton.setTextColor(context.getResources().getColor(R.color.social_app_main_color));
            }
        });
        adapter.setOnItemCustomizeClickListener(new EditTagsAdapter.OnCustomizeClickListener() {
            @Override
            public void onCustomizeClick(View view, int position, String tag) {
                if (getString(R.string.mine_tag_interest).equals(titleView.getText())) {
                    EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的兴趣页_自定义兴趣标签);
                } else if (getString(R.string.mine_tag_my).equals(titleView.getText())) {
                    EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的标签页_自定义我的标签);
                }
                // The adapter passes the category id as the tag argument. It is kept for
                // onActivityResult.
                customCatId = tag;
                HashMap<String, Object> map = new HashMap<>();
                map.put("PAGETITLE", getString(R.string.customize_tag));
                map.put("CUSTOMIZE_TYPE", tagsType);
                RouteHelper.openPageForResult(context, ActivityRoutes.CUSTOMIZE_TAG, map, REQUEST_CUSTOMIZE_TAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CUSTOMIZE_TAG) {
            // The button is enabled before the duplicate check, so it stays enabled even when a
            // duplicate is rejected.
            completeButton.setEnabled(true);
            completeButton.setTextColor(context.getResources().getColor(R.color.social_app_main_color));
            String tagName = data.getStringExtra("CUSTOMIZE");
            boolean isRepeat = false;
            MineTagInfo tagInfo = new MineTagInfo();
            tagInfo.tag_name = tagName;
            // A returned tag gets tag_id "0", is_private 1 and the remembered category id.
            tagInfo.tag_id = "0";
            tagInfo.is_private = 1;
            tagInfo.cat_id = customCatId;
            int position = 0;
            // Looks up the category by id. Duplicates are checked by exact name, only within that
            // category.
            for (int i = 0; i < catList.size(); i++) {
                if (customCatId.equals(catList.get(i).cat_id)) {
                    for (int j = 0; j < catList.get(i).sub_tag_list.size(); j++) {
                        if (catList.get(i).sub_tag_list.get(j).tag_name.equals(tagName)) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (isRepeat) {
                        ToastUtil.show(context, "不能设置重复标签", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The new tag goes first in that category, ahead of the loaded tags.
                    catList.get(i).sub_tag_list.add(0, tagInfo);
                    // The same tag object goes to the front of both lists, in the selected category
                    // with the same id.
                    for (MineCatInfo selectedCat : selectedCatList) {
                        if (customCatId.equals(selectedCat.cat_id)) {
                            selectedCat.sub_tag_list.add(0, tagInfo);
                            break;
                        }
                    }
                    // If no category id matches, position stays 0, so row 0 is the one refreshed.
                    position = i;
                    break;
                }
            }
            // Hands the selection to the adapter again, then redraws only the changed row.
            adapter.setSelectedCats(selectedCatList);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        if (getString(R.string.mine_tag_interest).equals(titleView.getText())) {
            EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的兴趣页_退出兴趣标签页);
        } else if (getString(R.string.mine_tag_my).equals(titleView.getText())) {
            EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的标签页_退出我的标签页);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == completeButton) {
            if (getString(R.string.mine_tag_interest).equals(titleView.getText())) {
                EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的兴趣页_保存兴趣标签);
            } else if (getString(R.string.mine_tag_my).equals(titleView.getText())) {
                EventTracker.onEvent(context,R.string.社交模块_个人中心_资料编辑页_我的标签页_保存我的标签);
            }
            Intent intent = getIntent();
            intent.putExtra("LIST",selectedCatList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTagListLoaded(MineTagList list) {
        if (list == null) {
            return;
        }
        catList.clear();
        // Only one source is used: my wins when it is non-empty, otherwise my_interests. If both
        // are empty, the list stays empty.
        if (list.my != null && list.my.size() > 0) {
            catList.addAll(list.my);
        } else if (list.my_interests != null && list.my_interests.size() > 0) {
            catList.addAll(list.my_interests);
        }
        // put selected tags missing from the loaded list at the front of their category
        for (int i = 0; i < selectedCatList.size() && i < catList.size(); i++) {
            ArrayList<MineTagInfo> selectedTagList = selectedCatList.get(i).sub_tag_list;
            int position = 0;
            for (int j = 0; j < selectedTagList.size(); j++) {
                boolean isSame = false;
                for (MineTagInfo tagInfo : catList.get(i).sub_tag_list) {
                    if (tagInfo.tag_name.equals(selectedTagList.get(j).tag_name)) {
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) {
                    catList.get(i).sub_tag_list.add(position, selectedTagList.get(j));
                    // Incrementing the insert position keeps missing tags in their selected order
                    // at the front.
                    position ++;
                }
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // Scrolls to the row index the caller passed under the key as spelled, or to row 0 by
        // default.
        int position = getIntent().getIntExtra("POSITON",0);
        recyclerView.scrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        if (adapter != null) {
            // The adapter is released only if initData created it.
            adapter.release();
        }
        context = null;
    }
}
