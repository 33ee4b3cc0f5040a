/*
 * Declares the account, profile and storage-token endpoints as Retrofit calls, each returning the
 * raw response body as a string Observable for the caller to parse. Paths are relative, so they
 * resolve under the base URL picked in ApiClient, and each path carries its route in the r query
 * parameter.
 */
package cn.garmevio.pMix.api2;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    String smsCodePath = "api/public/index.php?r=MessageVerify/SendSmsVerifyCode";
    /**
     * Each form-encoded POST sends every map entry as a form field, so the caller supplies the
     * whole parameter set.
     */
    @FormUrlEncoded
    @POST(smsCodePath)
    Observable<String> sendSmsVerifyCode(
            @FieldMap Map<String, String> request
    );

    String registerPath = "api/public/index.php?r=OAuth/Register";
    @FormUrlEncoded
    @POST(registerPath)
    Observable<String> register(
            @FieldMap Map<String, String> request
    );



    String loginPath = "api/public/index.php?r=OAuth/Login";
    @FormUrlEncoded
    @POST(loginPath)
    Observable<String> login(
            @FieldMap Map<String, String> request
    );


    String forgetPath = "api/public/index.php?r=OAuth/Forget";
    @FormUrlEncoded
    @POST(forgetPath)
    Observable<String> forgetPassword(
            @FieldMap Map<String, String> request
    );



    String userInfoPath = "api/public/index.php?r=User/GetUserInfo";
    @FormUrlEncoded
    @POST(userInfoPath)
    Observable<String> getUserInfo(
            @FieldMap Map<String, String> request
    );


    String updateUserInfoPath = "api/public/index.php?r=User/UpdateUserInfo";
    @FormUrlEncoded
    @POST(updateUserInfoPath)
    Observable<String> updateUserInfo(
            @FieldMap Map<String, String> request
    );




    String changePasswordPath = "api/public/index.php?r=OAuth/ChangePassword";
    @FormUrlEncoded
    @POST(changePasswordPath)
    Observable<String> changePassword(
            @FieldMap Map<String, String> request
    );

    String beautyOssTokenPath = "api/public/index.php?r=Common/GetBeautyOssToken";
    /**
     * The two token endpoints are GETs; their map entries become query parameters added after the
     * r parameter already in the path.
     */
    @GET(beautyOssTokenPath)
    Observable<String> getBeautyOssToken(
            @QueryMap Map<String, String> request
    );

    /**
     * 获取阿里云OSS-token
     */
    String aliyunOssTokenPath = "api/public/index.php?r=Common/AliyunOSSToken";
    @GET(aliyunOssTokenPath)
    Observable<String> getAliyunOssToken(
            @QueryMap Map<String, String> request
    );


}
