package com.elnenor.artcamera.adapters;

import android.support.v7.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    protected CommonViewHolder() {
        super(null);
    }
}
