// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: called members only.
package com.chad.library.adapter.base;

import java.util.ArrayList;
import java.util.List;

public class BaseViewHolderAccess {
    public static List<Integer> childIds(BaseViewHolder holder) {
        return new ArrayList<>(holder.childClickViewIds);
    }
}
