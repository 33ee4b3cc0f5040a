/*
 * Base support-library Fragment that adds page tracking and back-stack fragment switching.
 * Subclasses implement createView and set rootView through inflateLayout or setRootView, and
 * onCreateView returns whatever rootView holds afterwards. A PageTracker follows the lifecycle:
 * onResume resumes it, and onPause pauses and flushes it, each only when it is enabled, while
 * startTracking and stopTracking drive it by hand. switchFragment replaces a container's content
 * with a chosen animation set and pushes the change onto the back stack, and onResume replays any
 * queued PendingTransaction entries the same way.
 */
package com.elnenor.frame.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.frame.R;
import com.elnenor.frame.PageTracker;
import com.elnenor.frame.PageTrackerManager;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * One tracker per fragment; trackPage names it, and startTracking also registers it with the
     * shared PageTrackerManager.
     */
    private PageTracker helper = new PageTracker();
    private List<PendingTransaction> pendingTransactions;

    /**
     * 设置要追踪的页面名
     *
     * @param pageName 页面名
     */
    protected void trackPage(String pageName) {
        helper.setPageName(pageName);
    }

    /**
     * Unlike onResume, this resumes the tracker whatever isEnabled returns, and it calls the
     * manager's add on every call.
     */
    public void startTracking() {
        helper.onResume();
        PageTrackerManager.getInstance().add(helper);
    }

    public void stopTracking() {
        helper.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If createView sets no root view, rootView keeps its earlier value, null on first
        // creation, and that is what gets returned.
        createView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * 加载该Fragment所需要的布局资源
     *
     * @param id 布局id
     */
    protected void inflateLayout(@LayoutRes int id) {
        // Inflated with no parent, so the layout's root element has no container to apply its
        // layout parameters against.
        rootView = LayoutInflater.from(getActivity()).inflate(id, null);
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * @param container 要替换的容器的id
     * @param fragment  要替换上去的Fragment实例
     * @param animType  动画类型 用于选择动画表
     * @param tag       该Fragment的Tag值 用于回退
     */
    public void switchFragment(@IdRes int container, Fragment fragment, int animType, String tag) {
        // Must be called while attached to an activity, since getActivity() is dereferenced
        // directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // animType picks the animation set; a value matching no case commits the replace with no
        // animation at all.
        switch (animType) {
            case 6661:
                transaction.setCustomAnimations(R.anim.fragment_enter,
                        R.anim.fragment_exit,
                        R.anim.fragment_enter_pop,
                        R.anim.fragment_exit_pop);

                break;
            case 6662:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                break;
            case 6664:
                transaction.setCustomAnimations(R.anim.fragment_enter,
                        R.anim.fragment_dismis,
                        R.anim.fragment_enter_pop,
                        R.anim.fragment_dismis_pop);
                break;
            case 6665:
                transaction.setCustomAnimations(R.anim.fragment_test_in,
                        R.anim.fragment_test_out,
                        R.anim.fragment_test_out_pup,
                        R.anim.fragment_test_in_pop);
                break;
            case 6666:
                transaction.setCustomAnimations(R.anim.fragment_mix_1_up,
                        R.anim.fragment_mix_1_down,
                        R.anim.fragment_mix_1_up_pop,
                        R.anim.fragment_mix_1_down_pop);
                break;
            case 6667:
                transaction.setCustomAnimations(R.anim.fragment_mix_2_show,
                        R.anim.fragment_mix_2_dismis,
                        R.anim.fragment_mix_2_show,
                        R.anim.fragment_mix_2_dismis);
                break;
        }
        // The tag names the back-stack entry so popBackStack returns to the previous fragment;
        // commit schedules the transaction rather than running it at once.
        transaction.addToBackStack(tag)
                .replace(container, fragment)
                .commit();
    }

    /**
     * Replays queued switches in order, one transaction each, then empties the queue so the next
     * resume does not run them again; a null or empty queue does nothing.
     */
    private void runPendingTransactions(List<PendingTransaction> queue) {
        if (queue != null && queue.size() > 0) {
            for (PendingTransaction transaction : queue) {
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                switch (transaction.animType) {
                    // Unlike switchFragment, this case enters and exits with the empty animations;
                    // 6666 and 6667 have no case here, so they replay without animation.
                    case 6661:
                        // 使用空动画
                        t.setCustomAnimations(R.anim.fragment_enter_null,
                                R.anim.fragment_exit_null,
                                R.anim.fragment_enter_pop,
                                R.anim.fragment_exit_pop);

                        break;
                    case 6662:
                        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                        break;
                    case 6664:
                        t.setCustomAnimations(R.anim.fragment_enter,
                                R.anim.fragment_dismis,
                                R.anim.fragment_enter_pop,
                                R.anim.fragment_dismis_pop);
                        break;
                    case 6665:
                        t.setCustomAnimations(R.anim.fragment_test_in,
                                R.anim.fragment_test_out,
                                R.anim.fragment_test_out_pup,
                                R.anim.fragment_test_in_pop);
                        break;
                }
                t.addToBackStack(transaction.tag)
                        .replace(transaction.containerId, transaction.fragment)
                        .commit();
                // onCommitted runs right after commit is called, before the scheduled transaction
                // has executed.
                transaction.onCommitted();
            }
            queue.clear();
        }
    }

    protected abstract void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        if (helper.isEnabled()) {
            helper.onResume();
        }
        // Queued switches run only here, once the fragment is resumed and can commit transactions.
        runPendingTransactions(pendingTransactions);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (helper.isEnabled()) {
            helper.onPause();
            // Runs on every pause while the tracker is enabled, always after its onPause.
            helper.flush();
        }
    }

    public void popBackStack() {
        Log.i("fuck", "backFragment: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
        // Pops synchronously, so the back stack has already changed when this returns; the log
        // line records the entry count before the pop.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }
}
