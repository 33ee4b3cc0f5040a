/*
 * Abstract base for the app's fragments. Subclasses supply initViews, loadData and bindListeners
 * and decide when to call them. This class hides the soft keyboard on each resume and wraps the
 * host activity's support FragmentManager for replacing, popping and checking fragments. Every
 * helper reaches that manager through getActivity(), so it must be called while the fragment is
 * attached. openUrlInBrowser starts a view intent for the URL, or shows a toast when AppUtils
 * reports no browser.
 */
package com.elnenor.artcamera.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.garmevio.utils.AppUtils;

import com.elnenor.artcamera.R;

public abstract class BaseFragment extends Fragment{
    /**
     * Holds this once onCreate has run and is null before that.
     */
    protected BaseFragment self;
    /**
     * Subclasses can set this to false to keep the keyboard open when the fragment resumes.
     */
    protected boolean hideInputOnResume = true;
    /**
     * Becomes true in onCreate and is never reset here, so it only marks that onCreate has run at
     * least once.
     */
    protected boolean created = false;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        created = true;
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the superclass default, so a subclass that shows UI must override this and
        // return its own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Nothing in this class calls these hooks. PlayFragment and TipsFragment run them from
     * onCreateView, and the recommend fragments run them from onActivityCreated, always in the
     * order initViews, loadData, bindListeners.
     */
    protected abstract void initViews();
    protected abstract void loadData();
    protected abstract void bindListeners();




    @Override
    public void onResume() {
        super.onResume();
        // 隐藏键盘
        if (hideInputOnResume) {
            // Uses the window token of this fragment's root view, so getView() must be non-null by
            // onResume, which means onCreateView has to return a view.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Replace current {@link Fragment} with a new {@link Fragment}. It keeps
     * states of current {@link Fragment} and pushes it into the fragment stack,
     * leaving the container free, then adds a new {@link Fragment}. Current
     * {@link Fragment} can be restored back by calling {@link #popBackStack()}
     * .
     *
     * @param containerViewId The container view id holding the current {@link Fragment}.
     * @param fragment        The new {@link Fragment}.
     */
    protected void replaceFragment(@IdRes int containerViewId, Fragment fragment, int style, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the four listed style codes choose an animation. Any other value leaves the
        // transaction with no custom animation or transition.
        switch (style) {
            case 6661:
                transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter_pop, R.anim.fragment_exit_pop);
                break;
            case 6662:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                break;
            case 6664:
                transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_dismis, R.anim.fragment_enter_pop, R.anim.fragment_dismis_pop);
                break;
            case 6665:
                transaction.setCustomAnimations(R.anim.fragment_test_in, R.anim.fragment_test_out, R.anim.fragment_test_out_pup, R.anim.fragment_test_in_pop);
                break;
        }

        // addToBackStack records the replaced fragment under tag so popBackStack can restore it.
        // commit schedules the transaction instead of running it at once.
        transaction.addToBackStack(tag).replace(containerViewId, fragment).commit();

    }


    /**
     * Pops every entry off the fragment back stack.
     */
    public void popAllBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Each popBackStackImmediate runs synchronously and lowers the count by one, so the loop
        // ends when the stack is empty. On an empty stack it does nothing.
        while (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
    }

    /**
     * reback one step per time
     */
    public void popBackStack() {
        Log.i("fuck", "backFragment: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
        // Pops synchronously. On an empty back stack the call returns false and nothing changes.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Pops number entries one at a time. Pops beyond the stack's size have no effect, and zero or
     * a negative number pops nothing.
     */
    public void popBackStackCount(int number) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < number; i++)
            manager.popBackStackImmediate();
    }


    /**
     * Check whether the activity contains a fragment
     */
    public boolean containsFragment(Fragment targetFragment) {
        // A NullPointerException, for example from a detached fragment with no activity, is
        // swallowed and false is returned.
        boolean result = false;
        try {
            result = getActivity().getSupportFragmentManager().getFragments().contains(targetFragment);
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * 打开浏览器
     */
    public void openUrlInBrowser(Context context, String url) {
        // The browser check uses the passed context, but the intent is started through this
        // fragment, which therefore must be attached.
        if (AppUtils.hasBrowser(context)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Toast.makeText(context, "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
