package com.elnenor.socialitylib.data;

import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.google.gson.JsonElement;

/** The social server's API: every call posts JSON (the common fields included) and answers a BaseModel. */
public interface ApiService {
    @POST("sociality/invite/info")
    Observable<BaseModel<InviteInfo>> getInviteInfo(@Body RequestBody body);

    @POST("sociality/setting/get")
    Observable<BaseModel<SettingInfo>> getSettingInfo(@Body RequestBody body);

    @POST("sociality/setting/save")
    Observable<BaseModel<Object>> saveSettingInfo(@Body RequestBody body);

    @POST("sociality/level/info")
    Observable<BaseModel<LevelInfo>> getLevelInfo(@Body RequestBody body);

    @POST("sociality/wallet/buds")
    Observable<BaseModel<Map<String, Integer>>> getBudsCount(@Body RequestBody body);

    /** Lists the profile editor picks from (trades, jobs, tags, schools, ...), by kind. */
    @POST("sociality/data/{kind}")
    Observable<BaseModel<JsonElement>> loadData(@Path("kind") String kind, @Body RequestBody body);

    /** Saves fields of the user's own profile. */
    @POST("sociality/mine/update")
    Observable<BaseModel<Object>> updateMine(@Body RequestBody body);

    /** The chat's calls (history, send, read, sync, relation, gifts, ...), by action. */
    @POST("sociality/chat/{action}")
    Observable<BaseModel<JsonElement>> chat(@Path("action") String action, @Body RequestBody body);

    /** Uploads a file (the body); answers its "url". */
    @POST("sociality/upload")
    Observable<BaseModel<Map<String, String>>> upload(@Query("user_id") String userId, @Query("access_token") String token, @Body RequestBody file);
}
