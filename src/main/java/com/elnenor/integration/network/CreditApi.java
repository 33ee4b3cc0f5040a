package com.elnenor.integration.network;

import com.elnenor.integration.bean.DetailIntegrationBean;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.bean.StoreTermBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for the credit endpoints. getCreditRule uses an absolute URL, so it ignores the
 * base URL that CreditClient picks. The other two paths are relative and resolve against that base
 * URL.
 */
public interface CreditApi {

    /**
     * 请求积分规则
     *
     * @param body json body
     * @return StoreTermBean
     */
    @POST("http://203.0.113.1:22001/services/credit/inner/creditRule")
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
