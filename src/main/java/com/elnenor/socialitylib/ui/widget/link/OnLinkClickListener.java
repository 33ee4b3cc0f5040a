package com.elnenor.socialitylib.ui.widget.link;

import android.view.View;

/** A tapped link of a styled text; args[0] is the link. */
public interface OnLinkClickListener {
    void onLinkClick(View view, Object... args);
}
