/*
 * Runs one report through an HvtAgent: the agent turns the parameters into data and builds a copy
 * to send, onTrackStart is called before sending, and DataSender gets the copy with HvtAgent's
 * static handler and the agent's user agent.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.DataSender;

import org.json.JSONObject;

class ReportRunnable  implements Runnable {
    final HvtAgent agent;
    final JSONObject paramSend;
    final String uact;
    final Context context;

    ReportRunnable(HvtAgent agent, JSONObject paramSend, String uact, Context context) 
    {
        this.agent = agent;
        this.paramSend = paramSend;
        this.uact = uact;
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
