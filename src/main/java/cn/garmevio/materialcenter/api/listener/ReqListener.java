package cn.garmevio.materialcenter.api.listener;

import retrofit2.Call;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

public interface ReqListener<T extends BaseRespInfo> {

    /**
     * 无网络
     */
    void networkInvalid();

    /**
     * 发起请求
     */
    void onPreRequest();

    /**
     * 登录过期
     */
    void onExpire();

    /**
     * 请求成功
     *
     * @param t 成功获得的数据
     */
    void onSuccess(T t);

    /**
     * 请求返回异常
     *
     * @param message 返回的错误消息
     */
    void onException(int code, String message);

    /**
     * 请求失败
     *
     * @param call      发起的请求
     * @param throwable 失败的抛出项
     */
    void onFailure(Call call, Throwable throwable);

}
