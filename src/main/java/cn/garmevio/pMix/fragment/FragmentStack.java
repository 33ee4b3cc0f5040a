/*
 * Keeps one process-wide stack of fragments that mirrors what is shown in a container.
 * replaceFragment shows a fragment and pushes it. popFragment drops the top entry and shows the
 * entry that is then on top. clearStack empties the stack without touching any fragment manager.
 * The stack is not tied to an activity or container id, so every caller shares it.
 */
package cn.garmevio.pMix.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;

import java.util.Stack;

public class FragmentStack {

    /**
     * Stays null until the first replaceFragment call, so popFragment and clearStack check for
     * null first.
     */
    private Stack<Fragment> fragmentStack;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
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

    public void replaceFragment(AppCompatActivity activity, int containerViewId, Fragment fragment, boolean isAnim) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        if (isAnim) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        }
        fragmentTransaction.replace(containerViewId, fragment);
        // The fragment is pushed before the commit, so it is recorded whether the commit goes
        // through immediately or through the fallback.
        fragmentStack.add(fragment);
        KeyboardUtils.hideSoftInput(activity);
        try {
            // commitNow throws IllegalStateException once the activity state has been saved. The
            // fallback commitAllowingStateLoss schedules the transaction instead and accepts that
            // it may be lost.
            fragmentTransaction.commitNow();
        } catch (Exception e) {
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Returns true only when a previous fragment was shown. With three entries, the top is
     * removed, the second is shown and the size becomes 2. With one entry, that entry is still
     * removed and false is returned, the same as for a null or empty stack.
     */
    public boolean popFragment(AppCompatActivity activity, int containerViewId, boolean isAnim) {
        if (fragmentStack == null) {
            return false;
        }
        LogUtils.log("BaseActivity", "popFragment: fragmentStack.size() = " + fragmentStack.size());
        if (fragmentStack.size() == 1) {
            fragmentStack.remove(fragmentStack.lastElement());
            return false;
        } else if (fragmentStack.size() == 0) {
            return false;
        } else {
            fragmentStack.remove(fragmentStack.lastElement());
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            if (isAnim) {
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }
            // After the removal, lastElement is the new top, and that same fragment instance is
            // shown again.
            fragmentTransaction.replace(containerViewId, fragmentStack.lastElement());
            try {
                fragmentTransaction.commitNow();
            } catch (Exception e) {
                fragmentTransaction.commitAllowingStateLoss();
            }
            KeyboardUtils.hideSoftInput(activity);
            return true;
        }
    }

    public void clearStack() {
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
    }

}
