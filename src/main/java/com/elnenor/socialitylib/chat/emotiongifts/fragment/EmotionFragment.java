/*
 * Builds the emotion page as a seven-column grid of pack 1's emotion names, where a tap inserts
 * the tapped name into the activity's chat input at its cursor. The adapter holds the names, and
 * the click listener reads the tapped one back through the adapter, so the grid and the inserted
 * text come from the same list.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionFactoryAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;
import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionResources;
import com.elnenor.socialitylib.util.ViewUtils;

/** The emotion page of the chat panel: a tapped emotion is inserted at the cursor of the chat's input. */
public class EmotionFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.factory_emotion_gifts_fragment, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_emotionGifts);
        // The adapter gets pack 1's names, pack id 1, 36 dp converted to pixels, and 7, which is
        // the same count the grid below uses for its columns.
        final EmotionFactoryAdapter adapter = new EmotionFactoryAdapter(getActivity(), EmotionResources.getInstance().getEmotions(1), 1,
                ViewUtils.dp2px(getActivity(), 36f), 7, 1);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        list.setAdapter(adapter);
        adapter.setOnEmotionClickItemListener(new OnEmotionClickItemListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter a, View view, int position) {
                // The input is looked up in the host activity at each tap, so the page needs an
                // activity whose layout holds edit_chatMsg.
                EditText input = (EditText) getActivity().findViewById(R.id.edit_chatMsg);
                // getSelectionStart gives -1 when the input has no cursor, and clamping it to 0
                // puts the name at the start instead.
                int at = Math.max(0, input.getSelectionStart());
                input.getText().insert(at, adapter.getEmotion(position));
            }
        });
        return root;
    }
}
