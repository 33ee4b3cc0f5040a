package com.elnenor.missionhall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.ProgramStart;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.activity.LoginV2ActivityTest;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.fragment.SlideBarAssist;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnenor.datingwalletlib.wallet.WalletActivityTest;
import com.elnenor.missionhall.missionInfo.dialog_info.ShareDialog;
import com.elnenor.missionhall.ui.activities.AgreementActivity;
import com.elnenor.missionhall.ui.activities.HallActivity;
import com.elnenor.missionhall.ui.activities.MissionInfoActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import pmix.server.MemberServer;
import pmix.server.MissionServer;
import pmix.server.StubServer;

/**
 * The home side menu's task-hall and wallet entries open the mission hall library: the app is
 * started from WelcomeActivity (which reads the side menu from the server) with the shipped
 * settings (debug mode off), and the menu is home's own, opened by a drag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class SideMenuEntryTest {
    /** The servers are up before the app starts, as on a device. */
    @BeforeClass
    public static void servers() {
        StubServer.startAll();
    }

    /** Each test starts the app anew: nobody is signed in yet (the user manager is a singleton of the test JVM). */
    @org.junit.Before
    public void nobodySignedIn() {
        cn.garmevio.pMix.receiver2.UserManager.getInstance().logout();
    }

    /** The person starts the app, allowing what it asks for, and opens home's side menu. */
    static MainActivity home() throws Exception {
        StubServer.startAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LaunchPrefs.getInstance().setShowGuide(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Await.until(() -> shadowOf(welcome).peekNextStartedActivity() != null && SlideBarDao.getInstance().getByTitle(SlideBarAssist.TAB_TASK) != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // the host runs the services the welcome page started (the ads' fetch, when there is storage)
        ProgramStart.runStartedServices(app);
        return LoginV2ActivityTest.homeWithMenu();
    }

    /** Signs in from home's side menu with the phone and password of an account the member service has. */
    static void signIn(MainActivity home, long userId, String phone) {
        LoginV2ActivityTest.phoneMember(userId, phone);
        Finger.tap(home.findViewById(cn.garmevio.pMix.R.id.ll_login));
        logIn(shadowOf(home).getNextStartedActivity(), phone);
    }

    /** On the login page that intent opens, the person signs in with the phone and password secret123. */
    static void logIn(Intent toLogin, String phone) {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginV2ActivityTest.tap(login.findViewById(cn.garmevio.pMix.R.id.iv_account));
        ((EditText) login.findViewById(cn.garmevio.pMix.R.id.et_input_phoneNum)).setText(phone);
        LoginV2ActivityTest.tap(login.findViewById(cn.garmevio.pMix.R.id.fr_container));
        Await.until(() -> login.findViewById(cn.garmevio.pMix.R.id.et_password) != null);
        ((EditText) login.findViewById(cn.garmevio.pMix.R.id.et_password)).setText("secret123");
        LoginV2ActivityTest.tap(LoginV2ActivityTest.shown(login, cn.garmevio.pMix.R.id.fr_container));
        Await.until(login::isFinishing);
    }

    /** Taps the entry of home's side menu with that title; returns the page it starts. */
    static Intent tapEntry(MainActivity home, String title) {
        RecyclerView menu = home.findViewById(cn.garmevio.pMix.R.id.rv_beauty_model);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = menu.getChildAt(i).findViewById(cn.garmevio.pMix.R.id.tv_title);
            if (title.contentEquals(entry.getText())) Finger.tap(menu.getChildAt(i));
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The ad server's ads read as their titles: home's ad icon, on its one line, and the menu's text ad. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void adsReadTheirTitles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home();
        TextView icon = Finger.find("热门活动");
        assertNotNull(icon);
        assertEquals(1, icon.getLayout().getLineCount());
        assertNotNull(Finger.find("新人专享好礼"));
    }

    @Test
    public void taskHallAndWalletEntriesOpenTheirPages() throws Exception {
        MainActivity home = home();
        Intent hall = tapEntry(home, SlideBarAssist.TAB_TASK);
        assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("art_camera", hall.getBundleExtra("data").getString("appName"));
        assertEquals(WalletActivity.class.getName(), tapEntry(home, SlideBarAssist.TAB_WALLET).getComponent().getClassName());
    }

    /** From home's side menu, the task hall, then the mission of that name. */
    static MissionInfoActivity openMission(MainActivity home, String name) {
        return missionPage(home, name).get();
    }

    static ActivityController<MissionInfoActivity> missionPage(MainActivity home, String name) {
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, tapEntry(home, SlideBarAssist.TAB_TASK)).setup().get();
        RecyclerView list = hall.findViewById(R.id.recycler_activity_hall);
        Await.until(() -> list.getAdapter().getItemCount() >= 4);
        Finger.tap(name);
        ActivityController<MissionInfoActivity> info = Robolectric.buildActivity(MissionInfoActivity.class, shadowOf(hall).getNextStartedActivity()).setup();
        TextView title = info.get().findViewById(R.id.tv_MissionName);
        Await.until(() -> name.contentEquals(title.getText()));
        return info;
    }

    /** Clicks a second apart, as ClickUtil takes quicker ones for one. */
    static void click(View button) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1100);
        Finger.tap(button);
    }

    /**
     * H2: a person signed in with WeChat (no phone bound) is sent from a mission that needs a phone
     * to the app's bind page; once the phone is bound there, the mission is received.
     */
    @Test
    public void missionNeedingAPhoneIsReceivedOnceThePhoneIsBound() throws Exception {
        MainActivity home = home();
        LoginV2ActivityTest.signInWithWeChat(home);
        MissionInfoActivity info = openMission(home, "看广告赚积分");
        click(info.findViewById(R.id.btn_receive_domisson_missioninfo));
        Await.until(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent bind = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind", bind.getStringExtra("type"));
        assertTrue(info.isFinishing());
        assertFalse(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/createMissionInstance")));

        WalletActivityTest.bindPhone(bind, "13700000107");
        MissionInfoActivity again = openMission(home, "看广告赚积分");
        Button receive = again.findViewById(R.id.btn_receive_domisson_missioninfo);
        click(receive);
        Await.until(() -> "去完成".contentEquals(receive.getText()));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /**
     * H2: signed out, 领取任务 opens the app's login; once the person has signed in there, the same
     * mission page receives the mission for them.
     */
    @Test
    public void signingInFromReceiveGoesOnWithTheMission() throws Exception {
        MainActivity home = home();
        LoginV2ActivityTest.phoneMember(300103, "13700000103");
        ActivityController<MissionInfoActivity> page = missionPage(home, "邀请好友");
        Button receive = page.get().findViewById(R.id.btn_receive_domisson_missioninfo);
        click(receive);
        Intent toLogin = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), toLogin.getComponent().getClassName());

        page.pause();
        logIn(toLogin, "13700000103");
        page.resume();
        Await.until(() -> "邀请分享".contentEquals(receive.getText()));
        assertTrue(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/createMissionInstance") && r.contains("300103")));
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    /**
     * H6: 钱包, 余额, 提现, 去验证: on the phone check the disabled 下一步 shows its word, the code
     * field takes the finger and the code, and 下一步 leads on to the Alipay account.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withdrawalsPhoneCheckIsReadAndTypedInto() throws Exception {
        MainActivity home = home();
        signIn(home, 300104, "13700000104");
        MissionServer.phones.put("300104", "13700000104");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, tapEntry(home, SlideBarAssist.TAB_WALLET)).setup().get();
        Finger.tap("余额");
        Await.until(() -> Finger.find("提现") != null);
        Finger.tap("提现");
        Await.until(() -> Finger.find("去验证") != null);
        Finger.tap("去验证");
        // the code goes to the phone the server gives the page
        Await.until(() -> Finger.find("获取验证码") != null && ((TextView) wallet.findViewById(R.id.tv_tel_number)).getText().toString().contains("0104"));
        assertTrue(contrast(wallet.findViewById(R.id.bt_submit)) >= 3);

        EditText code = wallet.findViewById(R.id.et_tel_validation);
        Finger.tap(code);
        assertTrue(code.hasFocus());
        Finger.tap("获取验证码");
        Await.until(() -> MissionServer.smsCodes.containsKey("300104"));
        code.setText(MissionServer.smsCodes.get("300104"));
        Finger.tap("下一步");
        Await.until(() -> Finger.find("提交") != null);
    }

    /** The contrast of the farthest colour a view draws with the one it draws most (its background). */
    static double contrast(View view) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFF5F5F5);
        view.draw(new android.graphics.Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        java.util.Map<Integer, Integer> count = new java.util.HashMap<>();
        for (int p : px) count.merge(p, 1, Integer::sum);
        double bg = luminance(java.util.Collections.max(count.entrySet(), java.util.Map.Entry.comparingByValue()).getKey()), most = 1;
        for (int p : px) most = Math.max(most, (Math.max(luminance(p), bg) + .05) / (Math.min(luminance(p), bg) + .05));
        return most;
    }

    private static double luminance(int color) {
        double l = 0;
        for (int shift = 16, i = 0; i < 3; shift -= 8, i++) {
            double c = (color >> shift & 0xFF) / 255.0;
            l += new double[]{.2126, .7152, .0722}[i] * (c <= .03928 ? c / 12.92 : Math.pow((c + .055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    public void inviteMissionSharesToWeChatThroughTheAppsShare() throws Exception {
        MainActivity home = home();
        signIn(home, 300102, "13700000102");
        MissionInfoActivity info = openMission(home, "邀请好友");
        Button receive = info.findViewById(R.id.btn_receive_domisson_missioninfo);
        click(receive);
        Await.until(() -> "邀请分享".contentEquals(receive.getText()));
        click(receive);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Finger.tap("微信");

        assertEquals(1, ShareSDK.shared.size());
        Platform.ShareParams shared = ShareSDK.shared.get(0);
        assertEquals(Wechat.NAME, shared.platform);
        assertEquals("http://mission.openapi.example/share?missionInstanceId=1", shared.url);
    }

    /** H4: the rules link opens the rules page, which shows the picture the server hands out. */
    @Test
    public void rulesLinkOpensTheRulesPageWithItsPicture() throws Exception {
        MissionInfoActivity info = openMission(home(), "邀请好友");
        TextView rule = info.findViewById(R.id.tv_missionrule_info);
        Await.until(() -> rule.getText().toString().contains("《任务规则》"));
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        Intent toRules = shadowOf(info).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), toRules.getComponent().getClassName());
        AgreementActivity rules = Robolectric.buildActivity(AgreementActivity.class, toRules).setup().get();
        ImageView picture = rules.findViewById(R.id.iv_agreement);
        Await.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }
}
