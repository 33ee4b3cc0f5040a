package com.elnenor.socialitylib.mineedit.adapter;

import android.view.View;

/** Item taps of the profile editor's lists; the multi-choice lists also pass the item's new state. */
public abstract class OnItemClickListener {
    public void onItemClick(View view, int position) { }

    public void onItemClick(View view, int position, boolean checked) { }
}
