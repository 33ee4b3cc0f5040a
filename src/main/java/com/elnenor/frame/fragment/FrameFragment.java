/*
 * Base fragment that builds its view from a root view supplied by subclasses and swaps fragments
 * into containers. onCreateView asks createContentView to set rootView, through inflateRootView or
 * setRootView, and then returns that field. replaceWithAnimation works inside this fragment's own
 * child manager. replaceWithTag works on the hosting activity's manager and can add a back-stack
 * entry. isFragmentAttached checks whether a fragment is still in the activity's manager.
 */
package com.elnenor.frame.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.frame.util.ActivityUtils;

/**
 * Fragment的基类
 */
public abstract class FrameFragment extends Fragment {

    //主View，最外层View
    protected View rootView;

    //用布局生成主View
    protected void inflateRootView(@LayoutRes int layout) {
        // With a null parent, the layout root's own layout attributes are not turned into
        // LayoutParams. getActivity() must be non-null, so call this only while the fragment is
        // attached.
        rootView = LayoutInflater.from(getActivity()).inflate(layout, null);
    }

    protected abstract void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses must assign rootView here; if they don't, the value left from an earlier call
        // is returned, which is null on first creation.
        createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }


    /**
     * 使用Fragment 进行控件切换
     */
    protected void replaceWithAnimation(int res ,Fragment fragment, boolean needAnim, int[] animsc) {
        // The child manager is used, so the container id must lie inside this fragment's view.
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (needAnim) {
            // When needAnim is true, animsc needs at least two entries: the enter animation, then
            // the exit animation.
            transaction.setCustomAnimations(animsc[0], animsc[1]);
        }
        transaction.replace(res,fragment);
        ActivityUtils.refresh(getActivity());
        // Lets the commit run even after state has been saved, at the cost of losing the change if
        // the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 使用Fragment 进行全局控件替换
     */
    protected void replaceWithTag(int res ,Fragment fragment, String tag) {
        // The activity's manager is used, so the id names a container in the activity layout; a
        // detached fragment throws here because getActivity() is null.
        FragmentManager manager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Without a tag, no back-stack entry is added, so Back does not undo the swap; otherwise
        // the tag names both the fragment and the back-stack entry.
        if (tag == null) {
            transaction.replace(res, fragment);
        }else {
            transaction.replace(res, fragment, tag);
            transaction.addToBackStack(tag);
        }
        ActivityUtils.refresh(getActivity());
        transaction.commitAllowingStateLoss();
    }
    /**
     * @return fragment是否依然添加在界面上
     */
    @SuppressLint("RestrictedApi")
    public boolean isFragmentAttached(Fragment delayed) {
        try {
            // Only the activity's top-level list is searched, so fragments held in child managers
            // report false; a detached fragment hits the null activity and lands in the catch.
            return getActivity().getSupportFragmentManager().getFragments().contains(delayed);
        } catch (NullPointerException e) {
            return false;
        }
    }
}
