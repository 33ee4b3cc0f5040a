package com.elnenor.socialitylib.appointment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardItemView;
import com.elnenor.socialitylib.ui.widget.cardgroupview.GalleryView;

import java.util.ArrayList;

/**
 * Fills the card stack: one CardItemView per user, at most three, the first user's card on top
 * (the last child). A card shows the user's media, name and age; its Hi button reports its position.
 */
public class CardAdapter {
    private static final int MAX_CARDS = 3;
    private final Context context;
    private final ArrayList<MatchOppSexInfo.MatchUserInfo> cards;
    private final boolean showSayHi;
    private OnHiClickListener hiClickListener;

    public interface OnHiClickListener {
        void onHiClick(int position);
    }

    public CardAdapter(Context context, ArrayList<MatchOppSexInfo.MatchUserInfo> cards, boolean showSayHi) {
        this.context = context;
        this.cards = cards;
        this.showSayHi = showSayHi;
    }

    public void setOnHiClickListener(OnHiClickListener listener) { hiClickListener = listener; }

    public void refresh(ViewGroup container) {
        // The card views stay (CardGroupView holds the top ones and their touch listener) and are
        // rebound; views are added at the bottom when fewer exist than cards and removed from the
        // bottom when more exist.
        int count = Math.min(MAX_CARDS, cards.size());
        while (container.getChildCount() < count) container.addView(new CardItemView(context), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        while (container.getChildCount() > count) container.removeViewAt(0);
        for (int i = count - 1; i >= 0; i--) {
            final int position = i;
            MatchOppSexInfo.MatchUserInfo user = cards.get(i);
            CardItemView card = (CardItemView) container.getChildAt(container.getChildCount() - 1 - i);
            GalleryView gallery = (GalleryView) card.findViewById(R.id.iv_avatar);
            if (gallery != null) gallery.setMediaList(user.media_images != null ? user.media_images : new ArrayList<MediaData>(), i != 0);
            LinearLayout bottom = (LinearLayout) card.findViewById(R.id.llBottomContain);
            if (bottom != null) {
                bottom.removeAllViews();
                TextView name = new TextView(context);
                name.setText(user.nickName == null ? "" : user.nickName + (user.age > 0 ? " · " + user.age : ""));
                name.setTextColor(0xFFFFFFFF);
                bottom.addView(name);
            }
            View hi = card.findViewById(R.id.rlSayHi);
            if (hi != null) {
                hi.setVisibility(showSayHi ? View.VISIBLE : View.GONE);
                hi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hiClickListener != null) hiClickListener.onHiClick(position);
                    }
                });
            }
        }
    }
}
