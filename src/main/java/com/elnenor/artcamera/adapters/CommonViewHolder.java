/*
 * Bare RecyclerView holder; its protected constructor limits creation to subclasses and this
 * package.
 */
package com.elnenor.artcamera.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    protected CommonViewHolder(View itemView) {
        super(itemView);
    }
}
