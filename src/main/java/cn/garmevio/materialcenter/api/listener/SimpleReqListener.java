/*
 * Gives an empty body to every ReqListener callback, so a subclass overrides only the outcomes it
 * needs and the others are silently dropped.
 */
package cn.garmevio.materialcenter.api.listener;

import retrofit2.Call;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

/**
 * no need impl all method!
 */

public class SimpleReqListener<T extends BaseRespInfo> implements ReqListener<T> {

    @Override
    public void networkInvalid() {

    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onExpire() {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onException(int code, String message) {

    }

    @Override
    public void onFailure(Call call, Throwable throwable) {

    }

}
