package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DataSender;

import org.json.JSONObject;

/**
 * Builds, stores and sends one report when run.
 */
class ReportRunnable  implements Runnable {
    final HvtAgent agent;
    final JSONObject paramSend;
    final String uact;
    final Context context;

    ReportRunnable(HvtAgent hvtAgent, JSONObject jSONObject, String str, Context context) 
    {
        this.agent = hvtAgent;
        this.paramSend = jSONObject;
        this.uact = str;
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject data = this.agent.getData(this.paramSend);
        // buildData and onTrackStart both receive the unoptimized data; only the built copy
        // reaches DataSender.
        JSONObject optimizeData = this.agent.buildData(data, this.uact);
        this.agent.onTrackStart(this.uact, data);
        DataSender.sendData(HvtAgent.sHandler, this.context, optimizeData, this.uact, this.agent.userAgent);
    }
}
