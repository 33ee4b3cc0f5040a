package com.elnenor.socialitylib.data;

import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The social server's API: every call posts JSON (the common fields included) and answers a BaseModel. */
public interface ApiService {
    @POST("sociality/invite/info")
    Observable<BaseModel<InviteInfo>> getInviteInfo(@Body RequestBody body);
}
