/*
 * Listener for the two lists a selection screen loads: hot chat topics and pets.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;

import java.util.ArrayList;

public interface SelectDataContract {
    interface SelectDataListener {
        void onHotChatTopicsLoaded(ArrayList<HotChatTopic> list);

        void onPetsLoaded(ArrayList<EditPetList> list);
    }
}
