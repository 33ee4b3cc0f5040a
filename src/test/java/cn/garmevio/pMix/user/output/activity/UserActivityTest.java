package cn.garmevio.pMix.user.output.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.userdb.UserInfoTable;
import cn.garmevio.pMix.userdb.UserTable;

import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.UrlEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import pmix.server.MemberServer;
import pmix.server.StubServer;

/** The account screens of UserActivity against the member service stand-in, with the user kept in the tables. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private static final String PHONE = "13800000011";

    @Before
    public void setUp() {
        StubServer.startAll();
        new LoginConfig.Builder().setDebugModel(true).setAppName("art_camera_android").setVersionName("1.0.0").build();
        cn.garmevio.pMix.account.activity.LoginV2ActivityTest.phoneMember(200001, PHONE);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<UserActivity>> OPENED = new java.util.ArrayList<>();

    /** The screens of a test are destroyed after it, so their fragments stop listening to UserManager. */
    @org.junit.After
    public void tearDown() {
        closeFinished();
        for (org.robolectric.android.controller.ActivityController<UserActivity> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    /** As the system does, a screen that finished is destroyed (it then drops its pages from the shared page stack). */
    static void closeFinished() {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<UserActivity>> i = OPENED.iterator(); i.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<UserActivity> c = i.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                i.remove();
            }
        }
    }

    static UserActivity open(String tag) {
        closeFinished();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.start(host, null, null, tag, false);
        org.robolectric.android.controller.ActivityController<UserActivity> controller =
                Robolectric.buildActivity(UserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        OPENED.add(controller);
        UserActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The profile page covers itself with its loading view until the account's status is known; the person waits. */
    public static UserActivity awaitLoaded(UserActivity info) {
        await(() -> info.findViewById(R.id.loadview).getVisibility() != View.VISIBLE);
        return info;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the message dialog shows the text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void login(String password) {
        UserActivity activity = open(UserActivity.LOGIN_TAG);
        type(activity, R.id.et_phone, PHONE);
        type(activity, R.id.et_password, password);
        Finger.tap("登录");
    }

    @Test
    public void loginByPhoneKeepsUserAndTokenAndAWrongPasswordGivesTheServiceMessage() {
        login("wrongpass1");
        await(() -> dialogShows("密码不正确"));
        assertFalse(UserManager.getInstance().isLoggedIn());

        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());
        assertEquals(200001, UserManager.getInstance().getUserId());
        assertEquals(MemberServer.byPhone("86", PHONE).accessToken, UserTable.getInstance().getUser(200001).getAccessToken());
        assertNotNull(UserInfoTable.getInstance().getUserInfo(200001));
    }

    @Test
    public void registerWithSmsCodeAndATakenPhoneIsRefused() {
        UserActivity taken = open(UserActivity.REGISTER_TAG);
        type(taken, R.id.et_phone, PHONE);
        Finger.tap("获取验证码");
        await(() -> dialogShows("手机号已被注册"));

        UserActivity activity = open(UserActivity.REGISTER_TAG);
        type(activity, R.id.et_phone, "13800000012");
        Finger.tap("获取验证码");
        await(() -> MemberServer.smsCode("86", "13800000012", "register") != null);
        type(activity, R.id.et_check, "000000");
        type(activity, R.id.et_password, "newpass123");
        Finger.tap("下一步");
        await(() -> dialogShows("短信验证码不正确"));
        Finger.tap("确定");

        type(activity, R.id.et_check, MemberServer.smsCode("86", "13800000012", "register"));
        Finger.tap("下一步");
        await(() -> UserManager.getInstance().isLoggedIn());
        long userId = MemberServer.byPhone("86", "13800000012").userId;
        assertEquals(userId, UserManager.getInstance().getUserId());
        assertNotNull(UserTable.getInstance().getUser(userId));
    }

    @Test
    public void forgetResetsThePasswordOfThePhone() {
        UserActivity activity = open(UserActivity.FORGET_TAG);
        type(activity, R.id.et_phone, PHONE);
        Finger.tap("获取验证码");
        await(() -> MemberServer.smsCode("86", PHONE, "find") != null);
        type(activity, R.id.et_check, MemberServer.smsCode("86", PHONE, "find"));
        type(activity, R.id.et_password, "changed123");
        Finger.tap("重置密码");
        // the page says so and closes
        await(activity::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.showedCustomToast("修改成功", R.id.tv_msg));
        assertEquals(UrlEncryption.Encrypt("changed123"), MemberServer.byPhone("86", PHONE).password);
    }

    @Test
    public void nicknameAndPasswordAreSavedAndLogoutClearsTheAccountByTheNextStart() {
        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());

        UserActivity nickname = open(UserActivity.USER_NICKNAME_TAG);
        // an empty name is asked for, and the prompt's 确定 closes it
        type(nickname, R.id.et_nickname, "");
        Finger.tap("保存");
        assertTrue(dialogShows("请填写昵称"));
        Finger.tap("确定");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(nickname, R.id.et_nickname, "Neo");
        Finger.tap("保存");
        await(() -> "Neo".equals(MemberServer.byPhone("86", PHONE).nickname)
                && "Neo".equals(UserInfoTable.getInstance().getUserInfo(200001).getNickname()));
        shadowOf(Looper.getMainLooper()).idle();
        // the nickname page leaves the listeners while they are told: the save is not reported failed
        assertFalse(org.robolectric.shadows.ShadowToast.showedCustomToast("网络异常", R.id.tv_msg));

        UserActivity password = open(UserActivity.USER_PASSWORD_TAG);
        type(password, R.id.et_old_psd, "secret123");
        type(password, R.id.et_new_psd, "changed123");
        Finger.tap("保存");
        await(password::isFinishing);
        assertEquals(UrlEncryption.Encrypt("changed123"), MemberServer.byPhone("86", PHONE).password);

        UserActivity info = awaitLoaded(open(UserActivity.USER_INFO_TAG));
        Finger.tap("退出登录");
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals(0, UserManager.getInstance().getUserId());
        assertTrue(info.isFinishing());

        // the next start drops the account and profile the logout left
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
        assertNull(UserTable.getInstance().getUser(200001));
        assertNull(UserInfoTable.getInstance().getUserInfo(200001));
    }

    /** The page is closed and opened again at once, and the old one is destroyed only after the new one shows. */
    @Test
    public void aPageReopenedBeforeTheOldOneIsDestroyedKeepsItsPicturesAndPages() {
        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());
        awaitLoaded(open(UserActivity.USER_INFO_TAG)).finish();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.start(host, picture, picture, UserActivity.USER_INFO_TAG, false);
        org.robolectric.android.controller.ActivityController<UserActivity> next =
                Robolectric.buildActivity(UserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        OPENED.add(next);
        UserActivity info = awaitLoaded(next.get());
        Finger.tap("性别");
        closeFinished();
        assertFalse(picture.isRecycled());
        // back leads from the sex page to the profile, and from the profile out
        Finger.tap(info.findViewById(R.id.iv_back));
        assertFalse(info.isFinishing());
        assertNotNull(Finger.find("退出登录"));
        Finger.tap(info.findViewById(R.id.iv_back));
        await(info::isFinishing);
    }

    /** Taps the first row of the list on top (country, then province, then city). */
    static void pickFirst(UserActivity activity) {
        androidx.recyclerview.widget.RecyclerView list = null;
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            for (View p = v; p != null && list == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getId() == R.id.rv_area && p.isShown()) list = (androidx.recyclerview.widget.RecyclerView) p;
            }
        }
        Finger.tap((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_item_title));
    }

    @Test
    public void locationIsPickedFromTheAreaListsAndSaved() {
        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());
        UserActivity area = awaitLoaded(open(UserActivity.USER_INFO_TAG));
        Finger.tap("地区");
        pickFirst(area);
        pickFirst(area);
        pickFirst(area);
        // saved, the profile shows the place again
        await(() -> Finger.find("中国 北京 东城区") != null);
        // the profile shown anew asks for the account's status again; the test ends on its answer
        awaitLoaded(area);
        assertEquals("101001001", MemberServer.byPhone("86", PHONE).locationId);
    }

    /** The profile's rows open their editors: 性别 then 女 and 保存; 生日 then a day and 完成. */
    @Test
    public void sexAndBirthdayAreSetFromTheProfileRows() {
        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());
        UserActivity info = awaitLoaded(open(UserActivity.USER_INFO_TAG));
        Finger.tap("性别");
        Finger.tap("女");
        Finger.tap("保存");
        MemberServer.Member m = MemberServer.byPhone("86", PHONE);
        await(() -> "女".equals(m.sex) && Finger.find("女") != null);

        awaitLoaded(info);
        Finger.tap("生日");
        ((android.widget.DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.DatePicker.class)).updateDate(1990, 2, 14);
        Finger.tap("完成");
        await(() -> "1990".equals(m.birthYear) && "3".equals(m.birthMonth) && "14".equals(m.birthDay) && Finger.find("1990-03-14") != null);
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A token the service no longer takes is refreshed, and the refreshed one is the token in use. */
    @Test
    public void anExpiredTokenIsRefreshedAndTheNewOneIsUsed() {
        login("secret123");
        // the sign-in has ended with the answer to its login record, which saves the user it signed in
        // with: none of its requests is left to answer after the token is refreshed
        await(() -> UserManager.getInstance().isLoggedIn() && UserTable.getInstance().getUser(200001).getLoginTime() != 0);
        long signedIn = UserTable.getInstance().getUser(200001).getLoginTime();
        MemberServer.Member m = MemberServer.byPhone("86", PHONE);
        String expired = m.accessToken;
        m.accessToken = "revoked-" + expired;

        UserManager.getInstance().refreshUserInfo(org.robolectric.RuntimeEnvironment.getApplication());
        // the refresh ends with the answer to the login record that its loaded profile sends
        await(() -> UserTable.getInstance().getUser(200001).getLoginTime() > signedIn);

        assertFalse(m.accessToken.endsWith(expired));
        assertEquals(m.accessToken, UserTable.getInstance().getUser(200001).getAccessToken());
        assertEquals(m.accessToken, UserManager.getInstance().getToken());
    }

    /** The servers are up before the app starts, as on a device (its start already calls the https hosts). */
    @org.junit.BeforeClass
    public static void servers() {
        StubServer.startAll();
    }

    /** With the shipped settings, a picture picked in the album is cropped, uploaded, kept as the icon and shown on the profile. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumBecomesTheHeadShownOnTheProfile() throws Exception {
        new LoginConfig.Builder().setDebugModel(frame.prefs.AppPrefs.getInstance().isDebugMode()).setAppName("art_camera_android").setVersionName("1.0.0").build();
        login("secret123");
        await(() -> UserManager.getInstance().isLoggedIn());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.File photo = new java.io.File(app.getCacheDir(), "me.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
            bm.eraseColor(android.graphics.Color.RED);
            bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.paths = new String[]{photo.getPath()};
        Robolectric.buildContentProvider(cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        UserActivity info = awaitLoaded(open(UserActivity.USER_INFO_TAG));
        Finger.tap("头像");
        cn.garmevio.pMix.album.output.AlbumActivity album = Robolectric.buildActivity(
                cn.garmevio.pMix.album.output.AlbumActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.rv_grid_photo);
        await(() -> grid.getAdapter().getItemCount() == 1 && info.findViewById(R.id.eiv_head_img) != null);
        Finger.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_material_item));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.isFinishing());

        frame.view.HeadIconView head = info.findViewById(R.id.eiv_head_img);
        await(() -> red(head.getClipBitmap()));
        Finger.tap(info.findViewById(R.id.iv_btn_ok));

        MemberServer.Member m = MemberServer.byPhone("86", PHONE);
        await(() -> m.icon.startsWith("https://cloudapi.service.example/")
                && m.icon.equals(UserInfoTable.getInstance().getUserInfo(200001).getIcon()));
        // back on the profile, its head (a placeholder until then) is the picture the service serves from that address
        await(() -> info.findViewById(R.id.iv_head) != null
                && ((android.widget.ImageView) info.findViewById(R.id.iv_head)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && red(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) info.findViewById(R.id.iv_head)).getDrawable()).getBitmap()));
    }

    private static boolean red(android.graphics.Bitmap bitmap) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return android.graphics.Color.red(c) > 200 && android.graphics.Color.green(c) < 60 && android.graphics.Color.alpha(c) > 200;
    }

}
