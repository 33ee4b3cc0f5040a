// Stand-in for blurry-dialog-fragment (com.markchan.blurrydialogfragment), which no registry serves: called members
// only; the backdrop is dimmed with the blur colour, not blurred.
package com.markchan.blurrydialogfragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;

public abstract class SupportBlurryDialogFragment extends DialogFragment {

    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected int getBlurRadius() {
        return 0;
    }

    protected float getDownScaleFactor() {
        return 1f;
    }

    protected int getBlurColor() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getOverlay().add(new ColorDrawable(getBlurColor()));
        }
    }
}
