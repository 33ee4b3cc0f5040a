/*
 * Registers a PayCallbackManager listener, then feeds one WeChat PayResp per result code to a
 * fresh WXPayEntryActivity. It checks that each code reaches the matching callback and that each
 * page finishes after handing the result on.
 */
package cn.garmevio.pMix.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnenor.beautypaylibrary.callback.PayCallbackManager;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** WeChat's pay result reaches the waiting pay through PayCallbackManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {
    @Test
    public void payResultIsHandedOnAndThePageCloses() {
        List<String> results = new ArrayList<>();
        PayCallbackManager.getInstance().setListener(new PayCallbackManager.PayListener() {
            public void onSuccess() { results.add("success"); }
            public void onFail() { results.add("fail"); }
            public void onCancel() { results.add("cancel"); }
        });
        // The order of codes and the expected list line up: 0 gives success, -2 gives cancel and
        // -1 gives fail.
        for (int code : new int[]{0, -2, -1}) {
            // A new activity is built for each code, since each one finishes after a single
            // result.
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = code;
            activity.onResp(resp);
            assertTrue(activity.isFinishing());
        }
        assertEquals(List.of("success", "cancel", "fail"), results);
    }
}
