/*
 * Runs the account calls end to end against StubServer: a code is fetched, a register with a
 * made-up code fails, a second code is fetched and used, the nickname and password are set, and
 * then a login succeeds with that password and fails with another.
 */
package cn.garmevio.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.login2.entity.LoginInfo;
import cn.garmevio.login2.entity.VerifyCodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pmix.server.MemberServer;
import pmix.server.StubServer;

/** The account API library (register with an SMS code, set the password, log in) against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginBizTest {
    @Test
    public void registerWithCodeThenLoginAndAWrongPasswordIsRefused() {
        StubServer.startAll();
        // Set up after the server starts and before the first request.
        APIConfig.init(RuntimeEnvironment.getApplication());
        VerifyCodeInfo sent = VerifyCodeHelper.getVerifyCode("86", "13900000001", "register");
        assertEquals(0, sent.mCode);
        LoginInfo wrongCode = LoginBiz.register("86", "13900000001", "000000x");
        assertEquals("验证码错误", wrongCode.mMsg);

        // A fresh code is asked for before the real register, and MemberServer gives back the code
        // it issued for this number and purpose.
        VerifyCodeHelper.getVerifyCode("86", "13900000001", "register");
        LoginInfo registered = LoginBiz.register("86", "13900000001", MemberServer.smsCode("86", "13900000001", "register"));
        assertEquals(0, registered.mCode);
        assertNotNull(registered.mAccessToken);
        // The new user's id and token are what authorise setting the nickname and password.
        assertEquals(0, LoginBiz.registerUserInfo(registered.mUserId, registered.mAccessToken, "", "nick", "pw123456").mCode);

        LoginInfo login = LoginBiz.login("86", "13900000001", "pw123456");
        assertEquals(0, login.mCode);
        assertEquals(registered.mUserId, login.mUserId);
        // Same number with a different password is refused with a message, not an exception.
        assertEquals("密码错误", LoginBiz.login("86", "13900000001", "other").mMsg);
    }
}
