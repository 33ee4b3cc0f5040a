/*
 * Requests URLs from HmtConstants.stringList in order through ConfigParser, each with the current
 * time appended as ts and {v_id} filled from the user id.
 */
package app.tracking;

import android.text.TextUtils;

import com.jalsavan.analytics.android.ConfigParser;
import com.jalsavan.analytics.android.HmtConstants;

class TrackUrlRunnable implements Runnable {
    final HvtAgent agent;
    final  String userId;

    TrackUrlRunnable(HvtAgent agent, String userId) {
        this.agent = agent;
        this.userId = userId;
    }

    @Override
    public void run() {
        for (String url : HmtConstants.stringList) {
            // a URL needing the user id stops the loop when there is none
            if (url.contains("{v_id}") && TextUtils.isEmpty(this.userId)) {
                return;
            }
            // An empty entry ends the loop, so later entries are not requested.
            if (TextUtils.isEmpty(url)) {
               break;
            }
            if (url.contains("{v_id}")) {
                String uid = this.agent.toHex(this.userId);
                // If toHex gives an empty string, the URL is still sent with {v_id} left in it.
                if (!TextUtils.isEmpty(uid)) {
                    url = url.replace("{v_id}", uid);
                }
            }
            ConfigParser.request(url + "&ts=" + System.currentTimeMillis());
        }
    }
}
