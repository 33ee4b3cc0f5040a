/*
 * Abstract base for the wallet's fragments. It tracks visibility, registers itself with the shared
 * HallCallBack as the back-press receiver once its view exists, and hides the soft keyboard on
 * resume. It also offers helpers to start activities and to replace or pop fragments in the host
 * activity. onWalletActivityBackPressed compares the runtime class's simple name to decide where
 * each screen goes back to, using sourceFragmentName for screens reached from two places. A
 * blurred screenshot can be captured, and setBackgroundBitmap writes a bitmap to the cache
 * directory on a background thread. The host must be a WalletActivity, because startPage and the
 * homepage back branch cast getActivity() to it.
 */
package com.elnenor.missionhall.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Title      : 钱包通用Fragment</p>
 * <p>Description: 各界面Fragment的公共属性和方法</p>
 */
public abstract class HallBaseFragment extends Fragment implements HallCallBack.IWalletActivityBackPressed {

    /**
     * 各Fragment用于Inflate的视图对象
     */
    protected View rootView;
    /**
     * Mirrors the last visibility hint: true when the hint is true, false otherwise, and
     * onInvisible runs only on the false path.
     */
    protected boolean userVisible;
    protected Bitmap blurBitmap;
    /**
     * Set to this in onCreate.
     */
    protected Fragment currentFragment;
    /**
     * Subclasses can set this to false to leave the soft keyboard as it is when they resume.
     */
    protected boolean hideKeyboardOnResume = true;
    /**
     * Becomes true in onCreate; nothing shown here resets it.
     */
    protected boolean created = false;

    /**
     * 是否可用户可见的hint
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from super rather than taken from the parameter, and becoming
        // visible calls no hook.
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * 当前不可见后的处理
     */
    protected void onInvisible() {
    }

    /**
     * Simple class name of the fragment that opened this one, set through setSourceFragment. Back
     * handling for ConfirmationFragmentV2 and AccountEditCreateFragment uses it: "AccountFragment"
     * returns to AccountFragment, and any other value, null included, returns to
     * RemainingFragment.
     */
    public String sourceFragmentName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFragment = this;
        created = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base defers to Fragment, so each subclass must inflate and return its own view;
        // onResume reads getView().
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the back-press receiver on the shared HallCallBack and then sets it to this
        // fragment, so the fragment registered is the one whose view was created most recently.
        HallCallBack.getInstance().setIWalletActivityBackPressed(null);
        HallCallBack.getInstance().setIWalletActivityBackPressed(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() must be non-null here, so a subclass must return a view from onCreateView.
        if (hideKeyboardOnResume) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * 初始化各View控件
     */
    protected abstract void initViews();

    /**
     * 加载各界面数据
     */
    protected abstract void loadData();

    /**
     * 设置各控件监听
     */
    protected abstract void initListeners();

    /**
     * 页面跳转方法封装
     *
     * @param aimActivity 跳转的目标Acivity
     * @param data        需要传递的数据
     */
    public void startPage(Class aimActivity, Bundle data) {
        // The Bundle is attached under the key "data" only when it is non-null and has at least
        // one entry; otherwise the started activity gets no extra.
        Intent intent = new Intent(getActivity(), aimActivity);
        if (data != null && data.size() != 0) {
            intent.putExtra("data", data);
        }
        // After starting, the host is cast to WalletActivity to apply its enter transition.
        startActivity(intent);
        ((WalletActivity) getActivity()).overridePendingTransitionEnter();
    }

    /**
     * 替换Fragment方法
     *
     * @param containerViewId fragment容器resid
     * @param fragment        目标fragment
     * @param requestCode     请求码
     * @param backStack       需要添加  BackStack的 fragment 标识，如果为空，不添加 BackStack
     */
    public void replaceFragment(@IdRes int containerViewId, Fragment fragment, int requestCode, String backStack) {
        // Returns silently when the fragment is not attached.
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The order is enter, exit, pop-enter, pop-exit: going forward slides in from the right,
        // and popping slides back from the left.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        // A null or empty tag skips the back stack, so popFragment cannot return to the replaced
        // fragment.
        if (TextUtils.isEmpty(backStack)) {
            fragmentTransaction.replace(containerViewId, fragment).commit();
        } else {
            fragmentTransaction
                    .addToBackStack(backStack)
                    .replace(containerViewId, fragment)
                    .commit();
        }
    }

    /**
     * 切换fragment
     *
     * @param to 目标fragment
     */
    public void switchFragment(HallBaseFragment to) {
        // Unlike replaceFragment, this has no null check on the activity, never adds to the back
        // stack and always targets fl_fragment_container. Its animations are reversed so the new
        // fragment slides in from the left.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.fl_fragment_container, to);
        fragmentTransaction.commit();
    }

    /**
     * Fragment出栈方法
     */
    public void popFragment() {
        if (getActivity() == null) {
            return;
        }
        // Pops the top back-stack entry; when the stack is empty, nothing is popped.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Screenshots the window's decor view and returns a blurred copy; nothing is stored until a
     * caller passes it to setBackgroundBitmap.
     */
    protected Bitmap captureBlurredScreen() {
        View decorView = getActivity().getWindow().getDecorView();
        Bitmap bitmap = NewBlurHelper.takeScreenShot(decorView);
        return NewBlurHelper.blur(bitmap, getContext());
    }

    /**
     * The field is always replaced, but a file is written only for a non-null bitmap.
     */
    public void setBackgroundBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        if (blurBitmap != null) {
            saveBlurBitmap(blurBitmap);
        }
    }

    /**
     * Each if compares simple class names rather than types, so only the block naming this class
     * runs. A subclass whose simple name matches none of them ignores the back press.
     */
    @Override
    public void onWalletActivityBackPressed() {
        /**
         * 钱包首页Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), WalletHomepageFragment.class.getSimpleName())) {
            // The homepage finishes the activity, plays the exit transition, clears the back-press
            // receiver and then notifies the exit listener if one is set.
            getActivity().finish();
            ((WalletActivity) getActivity()).overridePendingTransitionExit();
            HallCallBack.getInstance().setIWalletActivityBackPressed(null);
            HallCallBack.IMHExit mIMHExit = HallCallBack.getInstance().mIMHExit;
            if (mIMHExit != null) {
                mIMHExit.onMHExit();
            }
        }

        /**
         * 账户Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), AccountFragment.class.getSimpleName())) {
            switchFragment(new WalletHomepageFragment());
        }

        /**
         * 确认Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), ConfirmationFragmentV2.class.getSimpleName())) {
            // Example: a ConfirmationFragmentV2 opened with setSourceFragment("AccountFragment")
            // returns to a new AccountFragment, and one with no source returns to a new
            // RemainingFragment.
            if (TextUtils.equals(sourceFragmentName, AccountFragment.class.getSimpleName())) {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fl_fragment_container, new AccountFragment())
                        .commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fl_fragment_container, new RemainingFragment())
                        .commit();
            }
        }

        /**
         * 修改和创建账号Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), AccountEditCreateFragment.class.getSimpleName())) {
            if (TextUtils.equals(sourceFragmentName, AccountFragment.class.getSimpleName())) {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fl_fragment_container, new AccountFragment())
                        .commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fl_fragment_container, new RemainingFragment())
                        .commit();
            }
        }

        /**
         * 管理账号Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), AccountManagerFragment.class.getSimpleName())) {
            // Back-stack screens go back by popping instead of building a new fragment.
            popFragment();
        }

        /**
         * 余额Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), RemainingFragment.class.getSimpleName())) {
            switchFragment(new WalletHomepageFragment());
        }

        /**
         * 提现Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), WithdrawFragment.class.getSimpleName())) {
            // Withdraw goes back to a fresh balance screen with the backward slide of
            // switchFragment.
            switchFragment(new RemainingFragment());
        }
        /**
         * 提现成功Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), WithdrawSuccessFragment.class.getSimpleName())) {
            switchFragment(new WalletHomepageFragment());
        }
        /**
         * 账单详情Fragment
         */
        if (TextUtils.equals(getClass().getSimpleName(), BillDetailFragment.class.getSimpleName())) {
            popFragment();
        }

        // The bill list pops when the activity's back stack has entries and otherwise replaces
        // itself with a new homepage.
        if (TextUtils.equals(getClass().getSimpleName(), BillListFragment.class.getSimpleName())) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                switchFragment(new WalletHomepageFragment());
            }
        }
    }

    /**
     * 保存高斯模糊bitmap到本地
     *
     * @param bitmap 需要保存的bitmap
     */
    private void saveBlurBitmap(final Bitmap bitmap) {
        // The file is written off the main thread. If the fragment has detached before run(),
        // getActivity() is null and the resulting exception is caught and printed.
        Thread myThread = new Thread() {
            @Override
            public void run() {
                super.run();
                FileOutputStream fileOutputStream = null;
                try {
                    // The name is the fragment's class name, so each save overwrites that
                    // fragment's previous file.
                    String gaussBgName = "com.elnenor.missionhall/wallet/fragmet/gaussbg/" + HallBaseFragment.this.getClass().getSimpleName();
                    // Example: for RemainingFragment the file is the cache dir plus
                    // ".../gaussbg/RemainingFragment".
                    File gaussFile = new File(getActivity().getCacheDir(), gaussBgName);
                    // Creates the nested directories first; createNewFile only returns false when
                    // the file already exists, and FileOutputStream then truncates it.
                    gaussFile.getParentFile().mkdirs();
                    gaussFile.createNewFile();
                    fileOutputStream = new FileOutputStream(gaussFile);
                    if (bitmap != null) {
                        // JPEG at quality 60; compress reports whether the write succeeded, and
                        // that result is only logged.
                        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                        Logger.i("compress", "run: gaussBgName = " + gaussFile.getAbsolutePath() + "; compress = " + compress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream on every path, including after an exception.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        myThread.start();
    }

    /**
     * 设置 Fragment 的 start 的来源
     *
     * @param fragmentName 来源Fragment的类名
     */
    public void setSourceFragment(String fragmentName) {
        // Plain assignment; the value is read only by onWalletActivityBackPressed.
        sourceFragmentName = fragmentName;
    }

}
