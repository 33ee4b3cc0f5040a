/*
 * Gives the points pages a shared fragment base and navigation helpers. onCreateView calls
 * onBaseCreateView, which must call setBaseContentView. If it does not, the fragment returns null
 * or whatever view was set before. Navigation goes through the activity's support FragmentManager
 * and does nothing once the fragment has no activity.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.datingwalletlib.R;

/** The points pages' fragment base: a subclass builds its view in onBaseCreateView. */
public abstract class WalletIntegrationBaseFragment extends Fragment {
    private View baseContentView;

    protected abstract void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void setBaseContentView(View view) {
        baseContentView = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onBaseCreateView(inflater, container, savedInstanceState);
        return baseContentView;
    }

    /** Replaces the container's page; a named page can be gone back from. */
    public void goToFragment(@IdRes int containerId, Fragment fragment, int animation, String pageName) {
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first two slides run when going forward; the last two run when the back stack is
        // popped.
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        if (!TextUtils.isEmpty(pageName)) {
            // Only named pages go on the back stack, so backFragment can return to them; an
            // unnamed replace cannot be undone that way.
            transaction.addToBackStack(pageName);
        }
        transaction.replace(containerId, fragment).commit();
    }

    public void backFragment() {
        if (getActivity() != null) {
            // Pops the top back stack entry asynchronously; with an empty stack nothing happens.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void finishIntegrationActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
