/*
 * A presenter bound to one MvpView between attachView and detachView.
 */
package com.elnenor.socialitylib.base;

public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
