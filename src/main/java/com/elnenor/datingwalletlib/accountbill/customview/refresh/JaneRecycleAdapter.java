package com.elnenor.datingwalletlib.accountbill.customview.refresh;

import android.support.v7.widget.RecyclerView;

/** The wallet lists' adapter base. */
public abstract class JaneRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
