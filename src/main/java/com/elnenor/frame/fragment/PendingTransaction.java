package com.elnenor.frame.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment change queued until the fragment resumes; onCommitted runs once it is committed.
 */
public class PendingTransaction {
    public int containerId;
    public Fragment fragment;
    public int animType;
    public String tag;

    public PendingTransaction(int containerId, Fragment fragment, int animType, String tag) {
        this.containerId = containerId;
        this.fragment = fragment;
        this.animType = animType;
        this.tag = tag;
    }

    public void onCommitted() {
    }
}
