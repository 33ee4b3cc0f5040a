package app.tracking;

import android.text.TextUtils;

import com.jalsavan.analytics.android.ConfigParser;
import com.jalsavan.analytics.android.HmtConstants;

/**
 * Requests each configured URL, filling {v_id} with the resolved user id.
 */
class TrackUrlRunnable implements Runnable {
    final HvtAgent agent;
    final  String userId;

    TrackUrlRunnable(HvtAgent hvtAgent, String str) {
        this.agent = hvtAgent;
        this.userId = str;
    }

    @Override
    public void run() {
        for (String str : HmtConstants.stringList) {
            // a URL needing the user id stops the loop when there is none
            if (str.contains("{v_id}") && TextUtils.isEmpty(this.userId)) {
                return;
            }
            // An empty entry ends the list; entries after it are never requested.
            if (TextUtils.isEmpty(str)) {
               break;
            }
            if (str.contains("{v_id}")) {
                String uid = this.agent.toHex(this.userId);
                // If the resolved id is empty, the placeholder stays in the URL and it is still
                // requested.
                if (!TextUtils.isEmpty(uid)) {
                    str = str.replace("{v_id}", uid);
                }
            }
            // ts is appended with '&', so each URL is expected to carry a query string already.
            ConfigParser.request(str + "&ts=" + System.currentTimeMillis());
        }
    }
}
