/*
 * Turns a third-party launch parameter into a destination and leaves the caller's Activity. The
 * stored open-by-third flag and parameter are cleared first, so a launch is routed at most once,
 * even when nothing matches. "1" goes to the main screen, and "3" through "9" each open the mix
 * screen with a fixed suite id. Anything else returns false so the caller can continue its usual
 * flow.
 */
package cn.garmevio.pMix.welcome.output;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import com.elnenor.frame.activity.FrameActivity;

public class ThirdChannelRouter {
    public static boolean routeThirdChannel(Context context, String channelType) {
        LaunchPrefs.getInstance().setOpenByThird(false);
        LaunchPrefs.getInstance().setThirdOpenParams("");
        if (TextUtils.isEmpty(channelType)) {
            return false;
        }

        // The context is cast to Activity here and in openMixPage, so callers must pass an
        // Activity.
        if ("1".equals(channelType)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("action_backmaim");
            intent.putExtra("from","third_channel");
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
            return true;
        }

        if ("3".equals(channelType)) {
            openMixPage(context, "38766");
            return true;
        }

        if ("4".equals(channelType)) {
            openMixPage(context, "45062");
            return true;
        }

        if ("5".equals(channelType)) {
            openMixPage(context, "38768");
            return true;
        }

        if ("6".equals(channelType)) {
            openMixPage(context, "38772");
            return true;
        }

        if ("7".equals(channelType)) {
            openMixPage(context, "38769");
            return true;
        }

        if ("8".equals(channelType)) {
            openMixPage(context, "38770");
            return true;
        }

        if ("9".equals(channelType)) {
            openMixPage(context, "38771");
            return true;
        }
        return false;
    }

    public static void openMixPage(Context context, String suiteId) {
        // Any mix screen already open is finished first, so only the newly started one remains.
        // The caller's activity then closes too.
        FrameActivity.finishActivity(MixActivity.class);
        MixActivity.start((Activity) context, suiteId, MixChannel.NORMAL, 0);
        ((Activity) context).finish();
    }
}
