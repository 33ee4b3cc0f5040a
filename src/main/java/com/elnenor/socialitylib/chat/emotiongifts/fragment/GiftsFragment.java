/*
 * Shows the chat gift panel: a pager with one page per non-empty gift group, a horizontal tab
 * strip, and a send button. onActivityCreated asks the host IMChatActivity's presenter for the
 * gift list. loadGifts then builds the pages and tabs from the groups it is given, and it needs
 * the views inflated in onCreateView. The tab strip and pager are kept in step through
 * selectedIndex. The send button passes the selected gift of a child page back to the host
 * activity, and child pages are told to show their gift explanation only once the panel is both
 * visible and loaded.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.EmotionGiftsCheckedModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.HorizontalRVAdapter;
import com.elnenor.socialitylib.chat.playgift.GiftPlayManager;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftsFragment extends Fragment {

    private ViewPager viewPager;
    private RecyclerView giftsRecycler;
    private RelativeLayout gradualGiftsLayout;

    private HorizontalRVAdapter horizontalAdapter;
    /**
     * Page fragments in pager order; setupPager appends one per non-empty gift group, and the
     * pager adapter is built over this list.
     */
    List<Fragment> fragments = new ArrayList<>();
    private List<EmotionGiftsCheckedModel> checkedModels;
    /**
     * Position shared by the tab strip and the pager; it starts at 0 to match the first tab, which
     * setupHorizontalList marks selected.
     */
    private int selectedIndex = 0;
    /**
     * userVisible and dataLoaded are both required by notifyFragmentsVisible, because the
     * visibility hint and the gift data can arrive in either order.
     */
    private boolean userVisible;
    private boolean dataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // If the data has already loaded, becoming visible is what triggers the explanations;
        // otherwise loadGifts triggers them when it finishes.
        notifyFragmentsVisible();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_gifts_fragment, container, false);
        viewPager = view.findViewById(R.id.vp_gifts);
        giftsRecycler = view.findViewById(R.id.rv_gifts);
        gradualGiftsLayout = view.findViewById(R.id.rl_gradualGifts);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IMChatActivity) getActivity()).presenter.requestGiftList();
        initView();
    }

    private void initView() {
        // The send button starts disabled and dimmed to 30% alpha; enableGradualGifts turns it
        // back on at full opacity.
        gradualGiftsLayout.setEnabled(false);
        gradualGiftsLayout.setAlpha(0.3f);
        gradualGiftsLayout.setOnTouchListener(ViewUtils.getPressTouchListener(0.8f));
        gradualGiftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCurrentGift();
            }
        });
    }

    public void enableGradualGifts() {
        gradualGiftsLayout.setEnabled(true);
        gradualGiftsLayout.setAlpha(1f);
    }

    private void sendCurrentGift() {
        // Scans the child pages in fragment-manager order and sends the first one that reports a
        // selection. If that page returns a null gift, the scan stops without checking later
        // pages. Every child fragment is cast to GiftsFactoryFragment, so the child manager is
        // expected to hold only pager pages.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                GiftsFactoryFragment giftsFragment = (GiftsFactoryFragment) fragments.get(i);
                if (giftsFragment.hasSelection()) {
                    IMChatGiftsModel.GiftDetail gift = giftsFragment.getSelectedGift();
                    if (gift == null) return;
                    ((IMChatActivity) getActivity()).selectGift(gift);
                    break;
                }
            }
        }
    }

    private void sendPendingGift() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                GiftsFactoryFragment giftsFragment = (GiftsFactoryFragment) fragments.get(i);
                if (giftsFragment.isVisibleToUser()) {
                    IMChatGiftsModel.GiftDetail gift = giftsFragment.getSelectedGift();
                    if (gift == null) return;
                    ((IMChatActivity) getActivity()).selectGift(gift);
                    break;
                }
            }
        }
    }


    public void loadGifts(ArrayList<IMChatGiftsModel> gifts) {
        // Gift assets are preloaded only on Wi-Fi, and groups with null items are skipped; the
        // pages and tabs below are built whatever the network.
        if (ViewUtils.isWifi((Context) getActivity())) {
            for (int i = 0; i < gifts.size(); i++) {
                ArrayList<IMChatGiftsModel.GiftDetail> gift = gifts.get(i).items;
                if (gift == null) {
                    continue;
                }
                for (int j = 0; j < gift.size(); j++) {
                    GiftPlayManager.preloadGift(gift.get(j), 0, null);
                }
            }
        }

        setupPager(gifts);
        setupHorizontalList(gifts);
        bindItemListeners();
        // Set only after the pager and tabs are built; notifyFragmentsVisible then fires at once
        // if the panel is already visible.
        dataLoaded = true;
        notifyFragmentsVisible();
    }

    private void notifyFragmentsVisible() {
        // Both flags must be true, so whichever of setUserVisibleHint and loadGifts comes second
        // triggers showGiftExplain on each child page.
        if (userVisible && dataLoaded) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    final GiftsFactoryFragment giftsFragment = (GiftsFactoryFragment) fragments.get(i);
                    giftsFragment.showGiftExplain();
                }
            }
        }
    }


    private void setupPager(ArrayList<IMChatGiftsModel> gifts) {
        GiftsFragmentFactory fragmentFactory = GiftsFragmentFactory.getInstance();
        for (int i = 0; i < gifts.size(); i++) {
            final ArrayList<IMChatGiftsModel.GiftDetail> gift = gifts.get(i).items;
            // Groups with null or empty items get no page, and setupHorizontalList uses the same
            // filter, so tab i and page i refer to the same group. For example, groups A (3
            // gifts), B (none) and C (2 gifts) give pages [A, C] and tabs [A, C], and tab 1 opens
            // page C.
            if (gift != null && gift.size() > 0) {
                GiftsFactoryFragment fragment = (GiftsFactoryFragment) fragmentFactory.createFragment(gift);
                fragments.add(fragment);
            }
        }
        EmotionGiftsFragmentAdapter adapter = new EmotionGiftsFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps every page alive offscreen, so swiping does not destroy pages and the child
        // fragment manager can still list them all.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setupHorizontalList(ArrayList<IMChatGiftsModel> gifts) {
        checkedModels = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            final ArrayList<IMChatGiftsModel.GiftDetail> gift = gifts.get(i).items;
            if (gift != null && gift.size() > 0) {
                EmotionGiftsCheckedModel checkedModel = new EmotionGiftsCheckedModel();
                checkedModel.icon = getResources().getDrawable(R.drawable.icon_emotion_button);
                // The tab flag is a fixed prefix followed by the group id.
                checkedModel.flag = "礼物" + gifts.get(i).id;
                // Only the first tab added is marked selected, matching selectedIndex 0 and the
                // pager's first page.
                if (checkedModels.isEmpty()) {
                    checkedModel.isSelected = true;
                } else {
                    checkedModel.isSelected = false;
                }
                checkedModel.isGift = true;
                checkedModel.imgUrl = gifts.get(i).icon;
                checkedModels.add(checkedModel);
            }
        }
        horizontalAdapter = new HorizontalRVAdapter(getActivity(), checkedModels);
        giftsRecycler.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        giftsRecycler.setLayoutManager(layoutManager);
        giftsRecycler.setAdapter(horizontalAdapter);
        horizontalAdapter.bindRecyclerView(giftsRecycler);
    }

    private void bindItemListeners() {
        /**
         * 水平列表的点击监听
         */
        horizontalAdapter.setOnClickItemListener(new HorizontalRVAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<EmotionGiftsCheckedModel> checkedModels) {
                // A repeat tap on the current tab does nothing.
                if (selectedIndex == position) {
                    return;
                }
                // Clears the old tab and marks the new one, then has the adapter redraw both
                // positions.
                checkedModels.get(selectedIndex).isSelected = false;
                checkedModels.get(position).isSelected = true;
                horizontalAdapter.changeSelection(selectedIndex, position);
                // selectedIndex is updated before the pager moves, so the onPageSelected that
                // follows sees an equal index and returns without toggling the tabs a second time.
                selectedIndex = position;
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onItemLongClick(View view, int position, List<EmotionGiftsCheckedModel> checkedModels) {
            }
        });


        /**
         * vp的滚动
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swipes. When the change came from a tab click,
                // selectedIndex already equals position, so nothing is redone.
                if (selectedIndex == position) {
                    return;
                }
                checkedModels.get(selectedIndex).isSelected = false;
                checkedModels.get(position).isSelected = true;
                horizontalAdapter.changeSelection(selectedIndex, position);
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
