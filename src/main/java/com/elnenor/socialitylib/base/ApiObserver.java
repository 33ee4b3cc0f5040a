/*
 * Adapts an RxJava observer of BaseModel answers into two callbacks: onSuccess for code 0,
 * onFailure for anything else.
 */
package com.elnenor.socialitylib.base;

import com.elnenor.socialitylib.bean.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Splits an answer of the social server into success (code 0) and failure (other code or no answer). */
public abstract class ApiObserver<T> implements Observer<BaseModel<T>> {
    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onNext(BaseModel<T> model) {
        if (model.getCode() != 0) {
            onFailure(model.getData(), model.getCode(), model.getMsg());
            return;
        }
        try {
            // A throw in onSuccess becomes a failure with code -1 and the exception's message.
            onSuccess(model);
        } catch (Exception e) {
            onFailure(model.getData(), -1, e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) { onFailure(null, -1, e.getMessage()); }

    @Override
    public void onComplete() { }

    protected abstract void onSuccess(BaseModel<T> model) throws Exception;

    protected abstract void onFailure(T data, int code, String msg);
}
