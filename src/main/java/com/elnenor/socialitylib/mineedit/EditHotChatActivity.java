/*
 * A multi-select list screen with two modes, chosen by the "PAGETITLE" extra: hot chat topics or
 * pets. initData reads the caller's current choices from "LIST", marks their names as checked in
 * EditMultiCheckAdapter, and asks HotChatPresenter to load the full catalogue. The loaded
 * callbacks rebuild displayItems with the chosen entries first and the rest after, and keep topics
 * or pets in the same order so a clicked position maps to its model. A footer row opens the custom
 * entry screen with request code 0; it is blocked once 3 entries are chosen. On back, if anything
 * changed, the chosen list goes back under "LIST" with RESULT_OK.
 */
package com.elnenor.socialitylib.mineedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.adapter.EditMultiCheckAdapter;
import com.elnenor.socialitylib.mineedit.presenter.HotChatPresenter;
import com.elnenor.socialitylib.mineedit.presenter.SelectDataContract;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.HeaderAndFooterWrapper;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditHotChatActivity extends BaseActivityV2 implements View.OnClickListener, SelectDataContract.SelectDataListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView listView;
    private RelativeLayout footerView;
    private String pageTitle;
    /**
     * Set by any item click or by any RESULT_OK from the custom screen; when it is false, back
     * returns no result.
     */
    private boolean changed;

    private Context activity;
    private EditMultiCheckAdapter adapter;
    /**
     * The (id, name) rows handed to the adapter through setItems. The list is changed in place, so
     * every change needs a notify on the wrapping adapter.
     */
    private ArrayList<Pair<Integer, String>> displayItems;

    private HotChatPresenter presenter;
    /**
     * In topic mode, topics runs in the same order as displayItems, and selectedTopics holds the
     * caller's choices plus any made here.
     */
    private ArrayList<HotChatTopic> topics, selectedTopics;
    /**
     * The pet-mode equivalents of topics and selectedTopics.
     */
    private ArrayList<EditPetList>pets,selectedPets;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_edit_trade);
        StatusBarUtil2.setStatusBarTransparent(this);

        initView();
        // setupViews reads PAGETITLE and creates the lists before initData branches on that title.
        setupViews();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The footer is inflated without a parent and added through HeaderAndFooterWrapper, so it
        // shows after the list rows; a click on it opens the custom entry screen.
        footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.itemview_customize, null);
        footerView.setVisibility(View.VISIBLE);
        listView = (RecyclerView) findViewById(R.id.rv_trade);
    }

    private void setupViews() {
        pageTitle = getIntent().getStringExtra("PAGETITLE");
        topics = new ArrayList<>();
        selectedPets=new ArrayList<>();
        pets=new ArrayList<>();

        displayItems = new ArrayList<>();
        listView.setLayoutManager(new WrapperLinearLayoutManager(activity));
        adapter = new EditMultiCheckAdapter(activity);
        adapter.setItems(displayItems);
        // The RecyclerView holds the wrapper, so later refreshes go through listView.getAdapter()
        // and not through adapter directly.
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addFooterView(footerView);
        listView.setAdapter(wrapper);
        titleView.setText(pageTitle);
    }

    @Override
    public void initData() {
        presenter = new HotChatPresenter(activity);
        presenter.setListener(this);

        ArrayList<String> selectedNames = new ArrayList<>();
        // The mode is picked by comparing the title with two string resources. A title matching
        // neither loads nothing and passes an empty name list to the adapter.
        if(getString(R.string.mine_user_hot_chat_topic).equals(pageTitle)){
            selectedTopics = (ArrayList<HotChatTopic>) getIntent().getSerializableExtra("LIST");
            presenter.loadHotChatTopics();
            for (HotChatTopic topic : selectedTopics) {
                selectedNames.add(topic.topic_content);
            }
        }
        else if(getString(R.string.mine_pet).equals(pageTitle)){
            ArrayList<EditPetList>list = (ArrayList<EditPetList>) getIntent().getSerializableExtra("LIST");
            // Pet mode accepts a missing or empty LIST and then starts with no pets chosen.
            if(list != null && list.size() > 0) {
                selectedPets.addAll(list);
                for (EditPetList pet : selectedPets) {
                    selectedNames.add(pet.pet_name);
                }
            }
            presenter.loadPets();
        }
        // Passing the chosen names lets the adapter show those rows as checked when the catalogue
        // arrives.
        adapter.addSelectedNames(selectedNames);
    }

    @Override
    public void initListener() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        footerView.setOnClickListener(this);

        // position indexes topics or pets, which run in the same order as displayItems. Unchecking
        // removes the first chosen entry with the same name (an equal string, not the same
        // object); checking appends the entry. The topic event is logged on every click, the pet
        // event only when checking.
        adapter.setOnItemClickListener(new EditMultiCheckAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean checked) {
                changed = true;
                if(activity.getString(R.string.mine_user_hot_chat_topic).equals(pageTitle)){
                    //点击选择感兴趣按钮
                    EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_选择话题);
                    if (!checked) {
                        //移除点击的项目
                        for (HotChatTopic topic : selectedTopics) {
                            if (topic.topic_content.equals(topics.get(position).topic_content)) {
                                selectedTopics.remove(topic);
                                break;
                            }
                        }
                    } else {
                        selectedTopics.add(topics.get(position));
                    }
                }
                else if(getString(R.string.mine_pet).equals(pageTitle)){
                    if(!checked){
                        for (EditPetList trade : selectedPets) {
                            if (trade.pet_name.equals(pets.get(position).pet_name)) {
                                selectedPets.remove(trade);
                                break;
                            }
                        }
                    }
                    else{
                        //点击选择我的宠物按钮
                        EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_宠物选择页_选择宠物);
                        selectedPets.add(pets.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The footer refuses with a toast formatted with 3 when 3 or more entries are already
        // chosen. Otherwise it opens the custom screen, passing the title and always the hot chat
        // topic type.
        if (v == backButton) {
            onBackPressed();
        } else if (v == footerView) {
            if(getString(R.string.mine_user_hot_chat_topic).equals(pageTitle)){
                if (selectedTopics.size() >= 3) {
                    ToastUtil.show(activity, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT);
                    return;
                }
                EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_宠物选择页_自定义宠物);
            }
            else if(getString(R.string.mine_pet).equals(pageTitle)){
                if (selectedPets.size() >= 3) {
                    ToastUtil.show(activity, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT);
                    return;
                }
                EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_宠物选择页_自定义宠物);
            }
            HashMap<String,String>params = new HashMap<>();
            params.put("PAGETITLE",pageTitle);
            params.put("CUSTOMIZE_TYPE",getString(R.string.mine_hotchattopic_txt));
            // Request code 0 is the code onActivityResult checks for.
            RouteHelper.openPageForResult(activity, ActivityRoutes.CUSTOMIZE,params, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            changed = true;
            if (requestCode == 0) {
                String customizeTag = data.getStringExtra("CUSTOMIZE");
                // The custom text is inserted at display index 0. When it is accepted, it also
                // goes to index 0 of topics or pets, which keeps the positions lined up. It
                // becomes a private ("1") entry with id 0 and its name is marked as checked; two
                // chosen topics become three, with the new one first.
                displayItems.add(0, new Pair<Integer, String>(0, customizeTag));
                if(getString(R.string.mine_user_hot_chat_topic).equals(pageTitle)){
                    if (selectedTopics.size() > 3) {
                        ToastUtil.showWithGravity(activity, String.format(getString(R.string.mine_edit_tags), 3), 0, 0);
                    } else {
                        adapter.addSelectedName(customizeTag);
                        HotChatTopic selectedTopic = new HotChatTopic();
                        selectedTopic.is_private = "1";
                        selectedTopic.topic_id = "0";
                        selectedTopic.topic_content = customizeTag;
                        selectedTopics.add(0, selectedTopic);
                        topics.add(0, selectedTopic);
                    }
                }
                else if(getString(R.string.mine_pet).equals(pageTitle)){
                    if (selectedPets.size() > 3) {
                        ToastUtil.showWithGravity(activity, String.format(getString(R.string.mine_edit_tags), 3), 0, 0);
                    } else {
                        adapter.addSelectedName(customizeTag);
                        EditPetList selectedPet=new EditPetList();
                        selectedPet.is_private = "1";
                        selectedPet.pet_id = 0;
                        selectedPet.pet_name = customizeTag;
                        selectedPets.add(0, selectedPet);
                        pets.add(0,selectedPet);
                    }
                }

                // Refreshes through the wrapper so the footer row stays in place.
                listView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result reuses the launching intent and replaces its LIST extra with the current
        // choices.
        if (changed) {
            Intent data = getIntent();
            if(activity.getString(R.string.mine_user_hot_chat_topic).equals(pageTitle)){
                data.putExtra("LIST", selectedTopics);
                setResult(Activity.RESULT_OK, data);
                ////最近想聊话题页 退出最近想聊话题页
                EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_退出最近想聊话题页);
            }else if(getString(R.string.mine_pet).equals(pageTitle)){
                ////宠物页 退出宠物选择
                EventTracker.onEvent(activity, R.string.社交模块_个人中心_资料编辑页_宠物选择页_退出宠物选择);
                data.putExtra("LIST", selectedPets);
                setResult(Activity.RESULT_OK, data);
            }
        }
        finish();
    }

    @Override
    public void onHotChatTopicsLoaded(ArrayList<HotChatTopic> list) {
        // With no list loaded, a copy of the current choices is used as the catalogue, or nothing
        // is done when none are chosen.
        if (list == null || list.size() < 0) {
            if (selectedTopics == null || selectedTopics.size() <= 0) return;
            list = new ArrayList<>(selectedTopics);
        }

        topics.clear();
        displayItems.clear();
        // Chosen entries are listed first in their existing order, then each loaded topic whose
        // content isn't already chosen. Example: chosen [A] and loaded [A, B, C] give rows A, B,
        // C, with topics holding the chosen A object followed by B and C.
        if (selectedTopics.size() > 0) {
            for (HotChatTopic topic : selectedTopics) {
                displayItems.add(new Pair(topic.topic_id, topic.topic_content));
            }
            topics.addAll(selectedTopics);
        }
        //移除展现列表中已选的，保留未选列表
        for (int i = 0; i < list.size(); i++) {
            HotChatTopic trade = list.get(i);
            //判断是否已经选择
            boolean same = false;
            for (int j = 0; j < selectedTopics.size(); j++) {
                if (trade.topic_content.equals(selectedTopics.get(j).topic_content)) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                // The ids of topics that aren't chosen are parsed with Integer.parseInt, so a
                // non-numeric topic_id throws NumberFormatException.
                displayItems.add(new Pair<Integer, String>(Integer.parseInt(trade.topic_id), trade.topic_content));
                topics.add(trade);
            }
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPetsLoaded(ArrayList<EditPetList> list) {
        if (list == null || list.size() < 0) {
            if (selectedPets == null || selectedPets.size() <= 0) return;
            list = new ArrayList<>(selectedPets);
        }

        // Same rebuild as for topics: chosen pets first, then loaded pets whose names aren't
        // chosen, with their integer ids used as they are.
        pets.clear();
        displayItems.clear();
        if (selectedPets.size() > 0) {
            for (EditPetList pet : selectedPets) {
                displayItems.add(new Pair<Integer, String>(pet.pet_id, pet.pet_name));
            }
            pets.addAll(selectedPets);
        }
        //移除展现列表中已选的，保留未选列表
        for (int i = 0; i < list.size(); i++) {
            EditPetList pet = list.get(i);
            //判断是否已经选择
            boolean same = false;
            for (int j = 0; j < selectedPets.size(); j++) {
                if (pet.pet_name.equals(selectedPets.get(j).pet_name)) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                displayItems.add(new Pair<Integer, String>(pet.pet_id, pet.pet_name));
                pets.add(pet);
            }
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the adapter and drops the adapter and context references.
        presenter.release();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        activity=null;
    }
}
