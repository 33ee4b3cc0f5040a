/*
 * Shows one page of gifts as a three-column grid built from the serialized gift list in its
 * arguments, and tracks which gift is picked. A tap only selects. A long press also previews the
 * gift: it plays at once through IMChatActivity if already downloaded, or else a download popup
 * appears and the gift plays after download if the popup is still up and that gift is still
 * selected. Any pick resets hidden sibling pages, and showGiftExplain unlocks a one-time hint over
 * the second item.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.GiftsFactoryAdapter;
import com.elnenor.socialitylib.chat.playgift.GiftPlayCallback;
import com.elnenor.socialitylib.chat.playgift.GiftPlayManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.PopupHelper;
import com.elnenor.socialitylib.util.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftsFactoryFragment extends BaseFragment {
    private PopupWindow downloadPopup;
    private RecyclerView recyclerView;
    private GiftsFactoryAdapter adapter;
    /**
     * Mirrors setUserVisibleHint, and gates the explanation, the long-press hint and which pages
     * clearOtherSelections resets.
     */
    private boolean visibleToUser = false;
    /**
     * Adapter position of the picked gift, or -1 when there is none; hasSelection and
     * getSelectedGift read it.
     */
    private int selectedPosition = -1;
    private ArrayList<IMChatGiftsModel.GiftDetail> gifts;
    /**
     * Static, so every page shares one handler. Download callbacks post here, and onDestroy
     * removes only this page's playGiftRunnable.
     */
    private static Handler handler = new Handler();
    private Runnable playGiftRunnable = new Runnable() {
        @Override
        public void run() {
            // Plays only if the fragment is attached, the download popup is still showing and the
            // downloaded gift is still the selected one, so a dismissed popup or a newer pick
            // cancels the preview.
            if (getActivity() != null && downloadPopup.isShowing() && pendingPosition == selectedPosition) {
                downloadPopup.dismiss();
                ((IMChatActivity) getActivity()).playGiftAnimation(pendingId,pendingZipUrl);
            }
        }
    };
    /**
     * These describe the last gift sent to download; a newer long press overwrites them, so
     * callbacks act on the latest request.
     */
    private String pendingId;
    private String pendingZipUrl;
    private int pendingPosition;
    /**
     * Set by showGiftExplain; until then showPrompt returns without doing anything.
     */
    private boolean promptReady;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.factory_emotion_gifts_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_emotionGifts);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initRecyclerView() {
        // Expects an ArrayList of GiftDetail under the key imchatgifts. arguments is filled in
        // BaseFragment.onCreate, which runs before onCreateView.
        Serializable serializable = arguments.getSerializable("imchatgifts");
        gifts = (ArrayList<IMChatGiftsModel.GiftDetail>) serializable;
        adapter = new GiftsFactoryAdapter(getActivity(), gifts, selectedPosition);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);
        adapter.setOnEmotionClickItemListener(new OnEmotionClickItemListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // The adapter is told only when the position changes, while the sibling reset and
                // the event run on every tap.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    GiftsFactoryFragment.this.adapter.setSelectedPosition(selectedPosition);
                }
                clearOtherSelections();
                EventTracker.onEvent(GiftsFactoryFragment.this.getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_选择礼物);
            }

            @Override
            public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    GiftsFactoryFragment.this.adapter.setSelectedPosition(selectedPosition);
                }
                clearOtherSelections();
                EventTracker.onEvent(GiftsFactoryFragment.this.getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_选择礼物);
                IMChatGiftsModel.GiftDetail gift = gifts.get(position);
                final String id = gift.id;
                final String zipUrl = gift.zip_url;
                // A gift already downloaded previews at once; otherwise the popup path downloads
                // it first.
                if (GiftPlayManager.isGiftDownloaded(id,zipUrl)) {
                    ((IMChatActivity) getActivity()).playGiftAnimation(id,zipUrl);
                    EventTracker.onEvent(GiftsFactoryFragment.this.getActivity(), R.string.社交模块_聊天_聊天窗口页_礼物列表_长按查看礼物效果);
                } else {
                    showDownloadPopup(view,gift,position);
                }
            }
        });
        adapter.setmOnGiftLongClickPromptListener(new GiftsFactoryAdapter.GiftLongClickPromptListener() {
            @Override
            public void showPrompt(final View view, int position) {
                // Only the item at position 1 gets the hint, and only once showGiftExplain has
                // unlocked it while this page is visible.
                if(!promptReady || position != 1 || !visibleToUser)
                    return;
                // Posting defers the popup until the current pass ends, and the activity check
                // skips it if the fragment has detached in the meantime.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showLongClickPrompt(view);
                        }
                    }
                });
            }
        });
    }

    public void showGiftExplain() {
        if(!visibleToUser)
            return;
        // The preference flag is consumed here, so the explanation runs once each time the flag is
        // set; a hidden page leaves the flag for the visible one.
        if(!PreferenceUtil.isFlagSet(getActivity(), "GiftExplainFlag"))
            return;
        PreferenceUtil.clearFlag(getActivity(), "GiftExplainFlag");
        // RecyclerView rebinds on a later layout pass, so promptReady, set just after this call,
        // is already true when items bind.
        adapter.notifyDataSetChanged();
        promptReady = true;
    }

    private void showLongClickPrompt(View onClickView) {
        int point[] = new int[2];
        onClickView.getLocationOnScreen(point);
        //显示提示框
        PopupWindow longClickPlayPrompt = PopupHelper.createPopup(getActivity(), R.layout.gift_long_click_play_ptompt, true, android.R.style.Animation_Dialog, null);
        // Measuring with 0 specs (UNSPECIFIED) gives the content its natural size, which the
        // offsets below need.
        longClickPlayPrompt.getContentView().measure(0, 0);
        int clickWide = onClickView.getWidth();
        int clickHeight = onClickView.getHeight();
        int w = longClickPlayPrompt.getContentView().getMeasuredWidth();
        int h = longClickPlayPrompt.getContentView().getMeasuredHeight();
        // The x offset centres the popup on the item: a 120px item and a 200px popup give (120 -
        // 200) / 2 = -40. The y offset moves it up by the item height plus the popup height.
        PopupHelper.showPopup(getActivity(), longClickPlayPrompt, onClickView, 1.0f, (clickWide - w) / 2, -clickHeight - h);
    }

    private void showDownloadPopup(View view,IMChatGiftsModel.GiftDetail gift,int position) {
        // Recorded before the download so the success runnable can compare it with
        // selectedPosition.
        pendingPosition = position;
        pendingId = gift.id;
        pendingZipUrl = gift.zip_url;
        int point[] = new int[2];
        view.getLocationOnScreen(point);
        // The popup is built once and reused across long presses. playGiftRunnable relies on it
        // existing, which holds because the runnable is posted only after this point.
        if (downloadPopup == null) {
            downloadPopup = PopupHelper.createPopup(getActivity(), R.layout.long_click_download_gift, true, android.R.style.Animation_Dialog, null);
        }
        downloadPopup.getContentView().measure(0, 0);
        int clickWide = view.getWidth();
        int clickHeight = view.getHeight();
        int w = downloadPopup.getContentView().getMeasuredWidth();
        int h = downloadPopup.getContentView().getMeasuredHeight();
        PopupHelper.showPopup(getActivity(), downloadPopup, view, 1.0f, (clickWide - w) / 2, -clickHeight - h);

        // Captured per request, so a failure dismisses the popup only if no later long press has
        // taken it over.
        final int failedPosition = position;
        GiftPlayManager.downloadGift(gift, position, new GiftPlayCallback() {
            @Override
            public void onSuccess(int position) {
                // Download callbacks are moved onto the handler before they touch the popup or the
                // activity.
                handler.post(playGiftRunnable);
            }

            @Override
            public void onFailure(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && downloadPopup.isShowing() && pendingPosition == failedPosition) {
                            downloadPopup.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored so the visibility checks in this class know whether this page is the one being
        // shown.
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isVisibleToUser(){
        return visibleToUser;
    }

    public boolean hasSelection(){
        return selectedPosition != -1;
    }

    public void clearOtherSelections(){
        // The parent must be a GiftsFragment, and every fragment in this fragment manager must be
        // a GiftsFactoryFragment, or the casts throw ClassCastException.
        GiftsFragment parentFragment = (GiftsFragment) getParentFragment();
        parentFragment.enableGradualGifts();
        List<Fragment> fragments = getFragmentManager().getFragments();
        if(fragments != null){
            for (int i = 0; i < fragments.size(); i++) {
                GiftsFactoryFragment fragment = (GiftsFactoryFragment) fragments.get(i);
                // Only pages not visible are reset to -1, so the page being tapped keeps its pick.
                if(!fragment.isVisibleToUser()){
                    fragment.selectedPosition = -1;
                    fragment.adapter.setSelectedPosition(fragment.selectedPosition);
                }
            }
        }
    }

    public IMChatGiftsModel.GiftDetail getSelectedGift() {
        // Returns null when nothing is picked or the position is outside the list, such as -1 or 5
        // in a 5-item list.
        if(selectedPosition >= 0 && gifts.size() > 0 && gifts.size() > selectedPosition){
            return gifts.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending preview so it cannot run after destruction, then lets the adapter
        // release its animations.
        handler.removeCallbacks(playGiftRunnable);
        adapter.releaseAnimations();
    }
}
