/*
 * Gives fragments a two-step view creation and simple stacking: onCreateView calls the subclass
 * hook and returns whatever view that hook passed to setRootView, while addFragment and goBack
 * push and pop fragments through the host activity's support fragment manager.
 */
package base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** A fragment whose subclass builds its view in onCreateContentView and hands it to setRootView. */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    /**
     * Must call setRootView before it returns, or onCreateView hands back null and the fragment
     * shows no view.
     */
    protected abstract void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void setRootView(View view) {
        rootView = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onCreateContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /** Puts the fragment in the container above this page; goBack returns to this page. */
    public void addFragment(@IdRes int containerId, Fragment fragment, int transit, String tag) {
        FragmentInfo info = new FragmentInfo(containerId, fragment, transit, tag);
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // Only tagged fragments join the back stack, so goBack undoes an add only when a non-empty
        // tag was given.
        if (!TextUtils.isEmpty(info.tag)) {
            transaction.addToBackStack(info.tag);
        }
        transaction.add(info.containerId, info.fragment, info.tag).commitAllowingStateLoss();
    }

    public void goBack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
