package com.elnenor.integration.network;

import com.elnenor.integration.bean.DetailIntegrationBean;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.bean.StoreTermBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for the credit endpoints. The paths are relative and resolve against the base
 * URL that CreditClient picks.
 */
public interface CreditApi {

    /**
     * 请求积分规则
     *
     * @param body json body
     * @return StoreTermBean
     */
    @POST("services/credit/inner/creditRule")
    Call<StoreTermBean> getCreditRule(@Body RequestBody body);

    /**
     * 请求用户积分
     *
     * @param body json body
     * @return MyIntegrationBean
     */
    @POST("services/credit/inner/getUserCreditWithRanking")
    Call<MyIntegrationBean> getUserCreditWithRanking(@Body RequestBody body);

    /**
     * 请求积分明细
     * @param body json body
     * @return DetailIntegrationBean
     */
    @POST("services/credit/inner/getUserCreditLogByDays")
    Call<DetailIntegrationBean> getCreditLogByDays(@Body RequestBody body);
}
