package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;

import java.util.ArrayList;

/** Makes one gift page per gift group; the page reads its gifts under "imchatgifts". */
public class GiftsFragmentFactory {
    private static final GiftsFragmentFactory INSTANCE = new GiftsFragmentFactory();

    public static GiftsFragmentFactory getInstance() { return INSTANCE; }

    public Fragment createFragment(ArrayList<IMChatGiftsModel.GiftDetail> gifts) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("imchatgifts", gifts);
        return BaseFragment.createFragment(GiftsFactoryFragment.class, bundle);
    }
}
