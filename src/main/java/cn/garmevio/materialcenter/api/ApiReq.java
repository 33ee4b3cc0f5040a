/*
 * Sends one GET to the material centre and answers through the listener. A dead connection ends at
 * networkInvalid with no request. Otherwise onPreRequest runs, the route's pairs are packed with
 * the app and come-from details, and the call goes out asynchronously, so the listener hears back
 * later through ApiCallback.
 */
package cn.garmevio.materialcenter.api;

import android.content.Context;

import java.util.Map;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.api.entity.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.api.listener.ReqListenerHost;
import cn.garmevio.materialcenter.api.util.NetworkYszx;
import cn.garmevio.materialcenter.api.utils.ReqParamHelper;
import cn.garmevio.materialcenter.api.utils.ServiceGenerator;
import retrofit2.Call;

/**
 * Sends one material-centre request: the route's parameters are packed by ReqParamHelper, sent to
 * the configured host (the beta path in debug builds), and the answer goes through ApiCallback.
 */
public class ApiReq {

    public static <T extends BaseRespInfo> void get(Context context, String route, Map<String, String> pairs,
                                                    ReqListener<T> listener, Class<T> clazz) {
        ReqListenerHost<T> host = new ReqListenerHost<>(listener);
        // A null context skips the connection check and goes straight to the request.
        if (context != null && !NetworkYszx.isConnected(context)) {
            host.networkInvalid();
            return;
        }
        host.onPreRequest();
        MaterialCenterConfiguration config = MaterialCenterConfiguration.getInstance();
        Map<String, String> params = ReqParamHelper.build(ReqParamHelper.HttpMethod.GET, MaterialCenterConfiguration.APP_NAME,
                config.getMaterialCenterAppVer(), 0, pairs, config.getAppName4ComeFrom(), config.getAppVer4ComeFrom(),
                config.getPrjName4ComeFrom());
        // A service is built for the configured base endpoint on each call, so a changed endpoint
        // takes effect on the next request.
        ApiService service = ServiceGenerator.create(config.getBaseEndPoint(), ApiService.class);
        Call<String> call = config.isDebug() ? service.get4Debug(route, params) : service.get(route, params);
        call.enqueue(new ApiCallback<T>(host, clazz));
    }
}
