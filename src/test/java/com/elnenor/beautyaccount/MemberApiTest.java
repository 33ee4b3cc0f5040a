/*
 * Calls the member API through HttpRequest against servers started by StubServer, and checks the
 * data or error code each request returns. post turns the callback into a Reply by pumping the
 * main looper until one of the two listener methods has fired. registerWithSmsCode chains the SMS
 * request, reads the issued code back from MemberServer, and registers with it. Tests then check
 * the login result, the user info, and the service's error codes.
 */
package com.elnenor.beautyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import pmix.server.MemberServer;
import pmix.server.StubServer;

/** The member-account HTTP API (RequestParam builders through HttpRequest) against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberApiTest {
    /** The reply of one request: the data on success, else the error code and message. */
    static final class Reply {
        /**
         * Null when the request fails. code is 200 on success and otherwise the failure's
         * errorCode; it stays null until either method is called.
         */
        JSONObject data;
        Integer code;
        String message;
    }

    @Before
    public void setUp() {
        StubServer.startAll();
        // The login configuration is built again before each test, with debug mode on.
        new LoginConfig.Builder().setDebugModel(true).setAppName("art_camera_android").setVersionName("1.0.0").build();
    }

    /** Posts json and runs the main looper until the listener is answered. */
    static Reply post(String url, String json) {
        Reply reply = new Reply();
        // The listener may be answered only through tasks posted to the main looper, which is why
        // the loop below idles that looper instead of just waiting.
        HttpRequest.getInstance().postRequest(url, json, new CallbackListener() {
            @Override
            public void success(JSONObject jsonObject, String sourceTag) {
                reply.data = jsonObject;
                reply.code = 200;
            }

            @Override
            public void failure(int errorCode, String message, String sourceTag) {
                reply.code = errorCode;
                reply.message = message;
            }
        }, "test");
        // There is a deadline of 10 s. If neither callback fires, assertNotNull fails with "no
        // reply" rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (reply.code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("no reply", reply.code);
        return reply;
    }

    static String registerWithSmsCode(String phone, String password) {
        assertEquals(200, (int) post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", phone, "register")).code);
        // The code is read from the server's record for this country code, phone and purpose,
        // instead of from a real SMS.
        String code = MemberServer.smsCode("86", phone, "register");
        Reply reply = post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", phone, password, code));
        assertEquals(200, (int) reply.code);
        // The token sits under accessInfo.accessToken in the register reply.
        return reply.data.getJSONObject("accessInfo").getString("accessToken");
    }

    @Test
    public void registerWithSmsCodeThenLoginByPassword() {
        String token = registerWithSmsCode("13800000001", "secret123");
        assertNotNull(token);
        // Logging in with the registered phone and password must return that user's id and a
        // token, which the user-info request then uses.
        Reply login = post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000001", "secret123"));
        assertEquals(200, (int) login.code);
        assertEquals(MemberServer.byPhone("86", "13800000001").userId, login.data.getLongValue("userId"));
        Reply info = post(LoginConstant.GET_USER_INFO_URL, RequestParam.getUserInfoParam(login.data.getLong("userId"), login.data.getString("accessToken")));
        assertEquals("the phone comes back decrypted", "13800000001", info.data.getString("mobile"));
    }

    @Test
    public void wrongPasswordWrongCodeAndTakenPhoneGiveTheServiceErrors() {
        registerWithSmsCode("13800000002", "secret123");
        Reply wrongPassword = post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000002", "other1234"));
        // The phone is registered, but the password differs: error 55005 with the service's own
        // message.
        assertEquals(55005, (int) wrongPassword.code);
        assertEquals("密码不正确", wrongPassword.message);
        Reply taken = post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", "13800000002", "register"));
        // Asking for a register code for an already registered phone gives 55033.
        assertEquals(55033, (int) taken.code);
        post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", "13800000003", "register"));
        // A code was issued for this phone, but "000000x" is sent instead of it, which gives
        // 55512.
        Reply wrongCode = post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", "13800000003", "secret123", "000000x"));
        assertEquals(55512, (int) wrongCode.code);
    }

    @Test
    public void emptyBodyFailsWithoutARequest() {
        // An empty body is answered through failure with HttpRequest.errorCodeFail and a message
        // containing the parameter-error text.
        Reply reply = post(LoginConstant.LOGIN_URL, "");
        assertEquals(HttpRequest.errorCodeFail, (int) reply.code);
        assertTrue(reply.message.contains("参数错误"));
    }
}
