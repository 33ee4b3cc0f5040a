/*
 * Collapses the four outcome callbacks into the single abstract onComplete, tagged with a RESULT_
 * constant. Those four are final, so subclasses handle every outcome in one place. Arguments that
 * do not apply to an outcome arrive as 0, an empty string or null; for example, onExpire gives
 * (RESULT_EXPIRE, null, 0, "", null, null).
 */
package cn.garmevio.materialcenter.api.listener;

import retrofit2.Call;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

/**
 * for easy to use , we should merge the listener to one!
 */

public abstract class ReqListenerAdapter<T extends BaseRespInfo> implements ReqListener<T> {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXPIRE = 1;
    public static final int RESULT_EXCEPTION = 2;
    public static final int RESULT_FAILURE = 3;

    /**
     * No-op default; networkInvalid and onPreRequest are not routed to onComplete, and subclasses
     * may override them.
     */
    @Override
    public void networkInvalid() {
        //do nothing
    }

    @Override
    public void onPreRequest() {
        //do nothing
    }

    @Override
    public final void onSuccess(T t) {
        onComplete(RESULT_SUCCESS, t, 0, "", null, null);
    }

    @Override
    public final void onExpire() {
        onComplete(RESULT_EXPIRE, null, 0, "", null, null);
    }

    @Override
    public final void onException(int code, String message) {
        onComplete(RESULT_EXCEPTION, null, code, message, null, null);
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        onComplete(RESULT_FAILURE, null, 0, "", call, throwable);
    }

    public abstract void onComplete(int resultType,
                                    T postResultRespInfo,
                                    int exceptionCode, String exceptionMsg,
                                    Call failureCall, Throwable failureThrowable);

}
