/*
 * Wraps an optional listener and forwards each callback to it, doing nothing when the listener is
 * null. Callers such as ApiCallback can then signal outcomes without their own null checks. The
 * listener is fixed at construction.
 */
package cn.garmevio.materialcenter.api.listener;

import retrofit2.Call;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

public class ReqListenerHost<T extends BaseRespInfo> {

    private ReqListener<T> reqListener;

    public ReqListenerHost(ReqListener<T> reqListener) {
        this.reqListener = reqListener;
    }

    public void networkInvalid() {
        if (reqListener != null) {
            reqListener.networkInvalid();
        }
    }

    public void onPreRequest() {
        if (reqListener != null) {
            reqListener.onPreRequest();
        }
    }

    public void onExpire() {
        if (reqListener != null) {
            reqListener.onExpire();
        }
    }

    /**
     * ApiCallback calls this only after ret_code is zero and the payload has parsed to a non-null
     * object.
     */
    public void onSuccess(T t) {
        if (reqListener != null) {
            reqListener.onSuccess(t);
        }
    }

    public void onException(int code, String message) {
        if (reqListener != null) {
            reqListener.onException(code, message);
        }
    }

    public void onFailure(Call call, Throwable throwable) {
        if (reqListener != null) {
            reqListener.onFailure(call, throwable);
        }
    }

}
