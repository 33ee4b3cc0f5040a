/*
 * Keeps one process-wide back stack of fragments shown by replacing a container's content.
 * pushFragment replaces the container with a fragment and records it. popFragment drops the top
 * entry and shows the one now on top. The stack is not tied to an activity or container, so
 * callers pass both on each call and call clear to forget the history.
 */
package cn.garmevio.pMix.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;

import java.util.Stack;

public class FragmentStack {
    private Stack<Fragment> stack;

    private volatile static FragmentStack instance;

    private FragmentStack() {
    }

    public static FragmentStack getInstance() {
        if (instance == null) {
            synchronized (FragmentStack.class) {
                if (instance == null) {
                    instance = new FragmentStack();
                }
            }
        }
        return instance;
    }

    public void pushFragment(AppCompatActivity activity, int containerId, Fragment fragment, boolean playAnim) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        if (stack == null) {
            stack = new Stack<>();
        }

        if (playAnim) {
            transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        }

        transaction.replace(containerId, fragment);
        stack.add(fragment);
        KeyboardUtils.hideKeyboard(activity);

        // commitNow throws once the activity's state is saved; the fallback commits the same
        // transaction allowing state loss.
        try {
            transaction.commitNow();
        } catch (Exception e) {
            transaction.commitAllowingStateLoss();
        }
    }

    public boolean popFragment(AppCompatActivity activity, int containerId, boolean playAnim) {
        //退栈
        if (stack == null) {
            return false;
        }

        LogUtils.debug("BaseActivity", "popFragment: fragmentStack.size() = " + stack.size());
        // With one entry, the entry is dropped and false is returned without touching the
        // container, leaving back handling to the caller. For example, [A, B] pops B, shows A and
        // returns true; then [A] empties to [] and returns false.
        if (stack.size() == 1) {
            stack.remove(stack.lastElement());
            return false;
        } else if (stack.size() == 0) {
            return false;
        }

        stack.remove(stack.lastElement());

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();


        if (playAnim) {
            transaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        transaction.replace(containerId, stack.lastElement());


        try {
            transaction.commitNow();
        } catch (Exception e) {
            transaction.commitAllowingStateLoss();
        }

        KeyboardUtils.hideKeyboard(activity);

        return true;
    }

    public void clear() {
        if (stack != null) {
            stack.clear();
        }
    }
}
