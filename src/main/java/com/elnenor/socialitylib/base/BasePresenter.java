/*
 * Presenter base that holds a context, a DataManager from the DataManagerProvider singleton, and
 * the attached view. attachView registers a lifecycle key in LifecycleRegistry, the same hashCode
 * that BaseActivity.finish unregisters. detachView clears view and context but leaves that key
 * registered.
 */
package com.elnenor.socialitylib.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.data.LifecycleRegistry;

/**
 * P层实现基类
 */
public class BasePresenter<T extends MvpView> implements MvpPresenter<T> {
    // 逻辑层操作数据需要的类
    private DataManager dataManager;
    /**
     * P层 绑定的 View
     */
    private T view;
    // 上下文 对象
    public Context context;

    public BasePresenter(Context context) {
        this.context = context;
        DataManagerProvider singleton = DataManagerProvider.getInstance(context);
        this.dataManager = singleton.getDataManager();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
        //注册生命周期
        if (view instanceof Fragment) {
            // Fragments register their host activity's hashCode so BaseActivity.finish can
            // unregister it; getActivity() must be non-null, so attach only after the fragment is
            // added.
            LifecycleRegistry.getInstance().register(((Fragment) view).getActivity().hashCode());
        } else {
            // 用 view 的 hashCode 注册周期表
            LifecycleRegistry.getInstance().register(view.hashCode());
        }
    }

    @Override
    public void detachView() {
        view = null;
        // After detach, getContext returns null as well, so the presenter cannot be reused with
        // its context.
        context = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public T getView() {
        return view;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Throws MvpViewNotAttachedException before attachView or after detachView.
     */
    public void checkViewAttached() {
        if (!isViewAttached())
            throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("使用Presenter前，请先调用attachView");
        }
    }
}
