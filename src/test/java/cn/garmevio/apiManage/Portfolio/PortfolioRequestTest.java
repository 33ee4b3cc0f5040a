/*
 * Starts the stub servers and registers an account for user 41 with its access token. It checks
 * the AddPortfolio URL that APIConfig builds. It then publishes a portfolio through the
 * asynchronous overload, which delivers its result through a Handler on the main looper, and tries
 * again with an old token through the blocking overload. Last, it fetches an upload token for the
 * same user.
 */
package cn.garmevio.apiManage.Portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.common.CommonRequest;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pmix.server.MemberServer;
import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E15: the app sets up the account API at start; a signed-in user publishes a portfolio (a stale
 * token is refused) and gets an upload token. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRequestTest {
    @Test
    public void signedInUserPublishesAPortfolioAndAStaleTokenIsRefused() throws Exception {
        StubServer.startAll();
        JSONObject account = new JSONObject();
        account.put("user_id", "41");
        account.put("access_token", "token41");
        // The stub member server answers sign-in with this user id and access token.
        MemberServer.OAUTH.put("86 13900000041", account);
        assertEquals("http://api.example/art_camera/biz/dev/api/public/index.php?r=Portfolio/AddPortfolio",
                APIConfig.getInstance().getAddPortfolioApi());

        List<BaseResponseInfo> results = new CopyOnWriteArrayList<>();
        PortfolioRequest.addPortfolio("41", "token41", "http://img/p.jpg", "http://img/p.jpg", "Sky", "2", "1",
                new Handler(Looper.getMainLooper()), results::add);
        // Each round idles the main looper so the Handler can deliver the result, for up to 300
        // rounds of 20 ms.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Code 0 is the accepted result, and the server stored the portfolio under user 41.
        assertEquals(0, results.get(0).mCode);
        assertEquals("Sky", MaterialAdStorageServer.PORTFOLIOS.get(0).getString("portfolio_name"));
        assertEquals("41", MaterialAdStorageServer.PORTFOLIOS.get(0).getString("user_id"));

        // The blocking overload returns its response directly.
        BaseResponseInfo stale = PortfolioRequest.addPortfolio("41", "old-token", "http://img/q.jpg", "http://img/q.jpg", "Sea", "2", "1");
        assertEquals(10004, stale.mCode);
        // The refusal with code 10004 stores nothing, so one portfolio remains.
        assertEquals(1, MaterialAdStorageServer.PORTFOLIOS.size());

        // the upload token for the user's files
        String token = CommonRequest.getQiniuOssUploadToken("41", "token41").mToken;
        // The token returned is the one the stub server recorded for user 41.
        assertEquals(MaterialAdStorageServer.UPLOAD_TOKENS.get("41"), token);
        assertTrue(token.startsWith("upload-41"));
    }
}
