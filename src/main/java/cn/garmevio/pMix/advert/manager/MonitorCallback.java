/*
 * HTTP callback for monitor requests that only logs, writing failures with the exception at error
 * level and responses at debug level.
 */
package cn.garmevio.pMix.advert.manager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.net.HttpHelper;

import okhttp3.Request;
import okhttp3.Response;

class MonitorCallback implements HttpHelper.Callback {

    final MonitorTask monitorTask;

    MonitorCallback(MonitorTask monitorTask) {
        this.monitorTask = monitorTask;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        LogUtils.e("MonitorTask", "onFailure: e = " + e);
    }

    @Override
    public void onResponse(Response response) {
        // Logs the response body object itself; the body's content is not read here.
        LogUtils.d("MonitorTask", "onResponse: response.body = " + response.body());
    }
}
