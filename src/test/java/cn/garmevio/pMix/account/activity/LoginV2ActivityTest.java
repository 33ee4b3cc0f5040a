/*
 * Exercises LoginV2Activity's phone-then-password sign-in, registration, password recovery,
 * country code choice and phone binding, against members kept in MemberServer's static table. Each
 * test builds the page from the intent its opener started (home's side menu, LoginActivitySite, or
 * a bare Activity), taps and types through Finger, then polls the main looper with await until the
 * page's asynchronous answer appears. SMS codes are read back from MemberServer by zone, phone and
 * purpose instead of being typed from a message. newProcess imitates a restart: it drops the held
 * UserManager and reruns the application's onCreate over the same storage. Several helpers are
 * public or package static so other tests can drive the same steps.
 */
package cn.garmevio.pMix.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import cn.sharesdk.framework.ShareSDK;

import com.elnenor.beautyaccount.UrlEncryption;

import frame.storage.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import pmix.server.MemberServer;
import pmix.server.StubServer;

/**
 * The login pages of LoginV2Activity: phone, then password, against the member service
 * stand-in, with the settings the app ships with (debug mode off: the release host, over https).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginV2ActivityTest {
    /** The servers are up before the app starts, as on a device. */
    @org.junit.BeforeClass
    public static void servers() {
        // Runs once for the class; MEMBERS entries stay for later tests, and phoneMember's put
        // replaces an earlier member under the same key.
        StubServer.startAll();
    }

    /** The entry keeps the chosen country and phone between logins; each test starts from none, with no one signed in. */
    @org.junit.Before
    public void setUp() throws Exception {
        // Cleared before newProcess so the rerun start reads the emptied entry.
        cn.garmevio.pMix.account.been.UsrInfoEntry.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearAll();
        newProcess();
    }

    /** The app starts anew over the same storage: the process-wide account is read again. */
    static void newProcess() throws Exception {
        // UserManager keeps its instance in a private static field; nulling it by reflection drops
        // the account held in memory.
        java.lang.reflect.Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Reruns the start on the same Application object, as a new start over the same storage
        // would.
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, while each pass moves the paused main looper 100 ms of
        // its own time, so both background results and delayed UI steps are taken in; a condition
        // already true returns with no looper work.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 10 s pass with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger's tap on the view, through its window. */
    public static void tap(View view) {
        Finger.tap(view);
    }

    /** From home's side menu: login, then WeChat, where the person agrees; the login page closes. */
    public static void signInWithWeChat(MainActivity home) {
        // Tapping by text finds the view that shows it; the login page arrives only as a started
        // intent, which the test then builds into an activity.
        Finger.tap("登录 / 注册");
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A static flag, reset in finally so a failing await does not leave it set for later
        // tests.
        ShareSDK.completeShares = true;
        try {
            Finger.tap("微信登录");
            // The page finishing marks the end of the sign-in and bind.
            await(login::isFinishing);
        } finally {
            ShareSDK.completeShares = false;
        }
        assertNull("the loading dialog stays over the closed page", Finger.find("正在绑定…"));
    }

    /**
     * At a phone's size: a WeChat sign-in the person backs out of leaves the phone page free,
     * whose next button shows its word in light over its colour and takes the tap to the password page.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backingOutOfWeChatLeavesThePhonePageWithItsNextButton() throws Exception {
        // The member must exist before the page asks the server about the phone.
        phoneMember(300004, "13700000004");
        MainActivity home = homeWithMenu();
        Finger.tap("登录 / 注册");
        // visible() attaches the window so views get sizes; the bitmap below needs a nonzero width
        // and height, and isShown needs an attached window.
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // completeShares is false here, so this sign-in does not complete, which is the backing
        // out the test is named for.
        Finger.tap("微信登录");
        assertNull("正在绑定… stays over the page", Finger.find("正在绑定…"));

        // Every phone test taps iv_account before setting the phone field.
        tap(login.findViewById(R.id.iv_account));
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000004");
        // FileOutputStream does not create parent folders, so the folder is made first.
        new java.io.File("target/screens").mkdirs();
        cn.garmevio.pMix.ProgramStart.save(login, new java.io.File("target/screens", "login-next.png"));
        View next = shown(login, R.id.fr_container);
        // Only the button is drawn, into a bitmap of its own size.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(next.getWidth(), next.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        next.draw(new android.graphics.Canvas(b));
        int light = 0;
        // Scans the middle row and counts pixels whose red channel exceeds 0xE0 (224). For
        // example, white text (red 255) over a fill whose red is at most 224 adds only the text's
        // pixels, so a count above zero means the word was drawn.
        for (int x = 0; x < b.getWidth(); x++) if (android.graphics.Color.red(b.getPixel(x, b.getHeight() / 2)) > 0xE0) light++;
        assertTrue("the next button shows nothing over its colour", light > 0);
        // The tap goes to the container's first child, not the container itself.
        tap(((android.view.ViewGroup) next).getChildAt(0));
        await(() -> login.findViewById(R.id.et_password) != null);
    }

    /** Whether a shown TextView under view holds the text (the page's own message, not the service's). */
    static boolean shows(View view, String text) {
        // isShown needs the view and every ancestor visible; contentEquals compares the text
        // whatever CharSequence type holds it, styled text included.
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        // Depth first; returns at the first match.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static LoginV2Activity openLogin() {
        // A bare Activity opens the page, so no home screen or side menu is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivitySite.openLoginV2Activity(host, "login_v2", null, "login_v2_normal");
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs what the page posted during setup before the test taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void countryCodePickedOnItsPageComesBackToThePhonePage() {
        LoginV2Activity login = openLogin();
        Finger.tap("+86");
        // The country page's rows carry rl_country_area, so its presence marks that page as open.
        await(() -> login.findViewById(R.id.rl_country_area) != null);
        View japan = null;
        for (int i = 0; i < 200 && japan == null; i++) {
            // Only rows laid out in the window are the RecyclerView's children, so the row is
            // looked for among the current children and the list is scrolled 200 px between
            // passes, up to 200 times.
            androidx.recyclerview.widget.RecyclerView list = find(login.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                if (shows(row, "+81")) japan = row.findViewById(R.id.rl_country_area);
            }
            if (japan == null) list.scrollBy(0, 200);
        }
        tap(japan);
        // Done when +81 shows, the phone field is back and no country row is left.
        await(() -> shows(login.getWindow().getDecorView(), "+81") && login.findViewById(R.id.et_input_phoneNum) != null
                && login.findViewById(R.id.rl_country_area) == null);
    }

    /** The shown view of that id (a covered page may hold one too). */
    public static View shown(Activity activity, int id) {
        return shownIn(activity.getWindow().getDecorView(), id);
    }

    private static View shownIn(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            // Children are walked from last to first, so among overlapping siblings the one added
            // later, and drawn on top, is found first. For example, once the password page is
            // pushed over the phone page, both holding fr_container, the password page's one is
            // returned if it is shown.
            for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shownIn(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Preorder: the view itself is tested before its children, and the first match in child
        // order wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A wrong password shows the page message; 找回密码 sets a new one with the SMS code and signs in. */
    @Test
    public void aWrongPasswordShowsThePageMessageAndFindingItBackSetsANewOne() {
        // The member's stored password is secret123; the test types something else.
        MemberServer.Member m = phoneMember(300001, "13700000001");
        LoginV2Activity login = openLogin();

        tap(login.findViewById(R.id.iv_account));
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000001");
        // With only the phone page up, findViewById can take the container; once the password page
        // adds a second one, shown picks between them.
        tap(login.findViewById(R.id.fr_container));
        await(() -> login.findViewById(R.id.et_password) != null);

        ((EditText) login.findViewById(R.id.et_password)).setText("wrongpass1");
        tap(shown(login, R.id.fr_container));
        await(() -> shows(login.getWindow().getDecorView(), "密码错误"));

        Finger.tap("找回密码");
        await(() -> find(login.getWindow().getDecorView(), cn.garmevio.pMix.account.page.SetPasswordPage.class) != null);
        // The code the server issued for this phone under the purpose "find", typed one character
        // per box.
        typeCode(login, MemberServer.smsCode("86", "13700000001", "find"));
        Finger.type(find(login.getWindow().getDecorView(), cn.garmevio.pMix.account.page.SetPasswordPage.class).findViewById(R.id.et_password), "Lumo2026q");
        tap(shown(login, R.id.fr_container));
        await(login::isFinishing);
        // The server keeps the encrypted form, so the new password is compared after Encrypt; this
        // needs Encrypt to give the same output each time.
        assertEquals(UrlEncryption.Encrypt("Lumo2026q"), m.password);
    }

    /** A member the account stand-in holds under a Chinese phone number, password secret123. */
    public static MemberServer.Member phoneMember(long userId, String phone) {
        MemberServer.Member m = new MemberServer.Member();
        m.userId = userId;
        // The table's key is zone, space, phone, as "86 13700000001"; the bind test uses the same
        // form with zone "wx".
        m.zoneNum = "86";
        m.phone = phone;
        // Kept encrypted, the same form the password assertions compare against.
        m.password = UrlEncryption.Encrypt("secret123");
        MemberServer.MEMBERS.put("86 " + phone, m);
        return m;
    }

    /** Home's side menu, opened by a drag on the home's play pager. */
    public static MainActivity homeWithMenu() {
        // visible() gives the pager a width; without it the drag's moves below would all land at x
        // 0.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a first start asks for consent over home; the person agrees
        if (Finger.find("同意并继续") != null) Finger.tap("同意并继续");
        View pager = home.findViewById(R.id.vp_icons);
        long t = SystemClock.uptimeMillis();
        // A rightward drag: down at x 10, moves to half and nine tenths of the pager's width, then
        // up, 50 ms apart. For a 1080 px pager the finger goes 10, 540, 972, 972.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.5f, 105, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.9f, 105, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, pager.getWidth() * 0.9f, 105, 0));
        // Two seconds of looper time let the drag's settling run before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /**
     * A person signed in from home's side menu is still signed in at the next start (a new
     * process: the app starts anew over the same storage), with their account and token, and
     * home's side menu shows them.
     */
    @Test
    public void phoneThenPasswordLogsInAndTheNextStartKeepsThePersonSignedIn() throws Exception {
        MemberServer.Member m = phoneMember(300001, "13700000001");
        m.nickname = "Trinity";

        MainActivity home = homeWithMenu();
        Finger.tap("登录 / 注册");
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(login.findViewById(R.id.iv_account));
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000001");
        tap(login.findViewById(R.id.fr_container));
        await(() -> login.findViewById(R.id.et_password) != null);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        tap(shown(login, R.id.fr_container));
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The account is checked in memory before the restart, then from storage after it.
        assertTrue(UserManager.getInstance().isLoggedIn());

        newProcess();
        // Awaited because the restarted start may read the account after onCreate returns.
        await(() -> UserManager.getInstance().isLoggedIn());
        assertEquals(m.userId, UserManager.getInstance().getUserId());
        // phoneMember sets no token, so the token compared here is the one the server gave the
        // member at sign-in.
        assertEquals(m.accessToken, UserManager.getInstance().getToken());
        assertEquals(m.accessToken, UserManager.getInstance().getAccount().getAccessToken());

        MainActivity next = homeWithMenu();
        // The side menu shows the user block instead of the login entry.
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_user_info).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.ll_login).getVisibility());
        assertTrue(shows(next.findViewById(R.id.ll_user_info), "Trinity"));
    }

    /** A signed-in person whose next start is offline is read from the service once the network is back, though the system says so twice. */
    @Test
    public void anOfflineStartReadsThePersonWhenTheNetworkIsBack() throws Exception {
        MemberServer.Member m = phoneMember(300004, "13700000004");
        MainActivity home = homeWithMenu();
        Finger.tap("登录 / 注册");
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(login.findViewById(R.id.iv_account));
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000004");
        tap(login.findViewById(R.id.fr_container));
        await(() -> login.findViewById(R.id.et_password) != null);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        tap(shown(login, R.id.fr_container));
        await(login::isFinishing);

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network, so the restarted start finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        newProcess();
        // Changed after the restart, so only a fresh read from the server gives the new nickname.
        m.nickname = "Neo";
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The mobile network is set both as its type's info and as the active one before the
        // broadcast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Sent twice, as a system may announce the same change twice; only the final account is
        // checked.
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // getUserInfo stays null until the account is read.
        await(() -> UserManager.getInstance().getUserInfo() != null && "Neo".equals(UserManager.getInstance().getUserInfo().getNickname()));
    }

    /** Signed out on the profile page and back in with WeChat, the person is the same member. */
    @Test
    public void weChatAfterASignOutReachesTheSameMember() {
        MainActivity home = homeWithMenu();
        signInWithWeChat(home);
        long first = UserManager.getInstance().getUserId();
        // A nonzero id shows the first sign-in reached a member.
        assertTrue(first != 0);
        tap(home.findViewById(R.id.iv_head));
        // Opening the profile page from the head image and waiting for it to load before signing
        // out.
        cn.garmevio.pMix.user.output.activity.UserActivityTest.awaitLoaded(Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());
        Finger.tap("退出登录");
        // Two seconds of looper time let the sign-out's steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0L, UserManager.getInstance().getUserId());

        signInWithWeChat(home);
        // The second sign-in must resolve to the same member id as the first.
        assertEquals(first, UserManager.getInstance().getUserId());
    }

    /** Types the code into the six boxes of the code input. */
    static void typeCode(LoginV2Activity login, String code) {
        // Each of the input's first children takes one character; for "123456" the boxes get "1"
        // to "6" in order, so the code must not be longer than the box count.
        cn.garmevio.pMix.account.commonView.VerificationCodeInput input = find(login.getWindow().getDecorView(), cn.garmevio.pMix.account.commonView.VerificationCodeInput.class);
        for (int i = 0; i < code.length(); i++) ((EditText) input.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    @Test
    public void newPhoneRegistersWithTheSmsCodeAndAWrongCodeShowsThePageMessage() {
        // The phone below is not in the table, so the page goes on to registration with a code.
        LoginV2Activity login = openLogin();
        tap(login.findViewById(R.id.iv_account));
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000002");
        tap(login.findViewById(R.id.fr_container));
        // The code input appearing shows the page took the phone as new.
        await(() -> find(login.getWindow().getDecorView(), cn.garmevio.pMix.account.commonView.VerificationCodeInput.class) != null);
        String code = MemberServer.smsCode("86", "13700000002", "register");

        // Picks a code that surely differs from the issued one: "000000", or "111111" when the
        // issued code is itself "000000".
        typeCode(login, "000000".equals(code) ? "111111" : "000000");
        Finger.type(login.findViewById(R.id.et_password), "Lumo2026q");
        tap(shown(login, R.id.fr_container));
        await(() -> shows(login.getWindow().getDecorView(), "验证码错误"));

        typeCode(login, code);
        // Only the code is retyped; the password typed before stays in its field.
        tap(shown(login, R.id.fr_container));
        // registered and signed in, the page opens the profile to complete
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(UserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved user id must be the one the server gave the new member.
        assertEquals(String.valueOf(MemberServer.byPhone("86", "13700000002").userId), UserPrefs.getString(login, "user_id"));
        assertEquals(UrlEncryption.Encrypt("Lumo2026q"), MemberServer.byPhone("86", "13700000002").password);
    }

    /** The shown views of that id, in tree order. */
    static java.util.List<View> all(View view, int id, java.util.List<View> found) {
        // Preorder, adding to the given list, which is returned so the call can start with a new
        // list.
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    @Test
    public void bindPhoneWithTheSmsCodeThenAPassword() {
        MemberServer.Member m = new MemberServer.Member();
        m.userId = 300003;
        // A member under the "wx" zone, with its id as phone: the account that the bind attaches a
        // real phone to.
        m.zoneNum = "wx";
        m.phone = "300003";
        m.accessToken = "tok";
        MemberServer.MEMBERS.put("wx 300003", m);
        // The saved id and token make the page act for that member.
        UserPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "user_id", "300003");
        UserPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "accessToken", "tok");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivitySite.openBindActivity(host);
        LoginV2Activity bind = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bind page shows two fields with this id, in tree order: the phone first, then the
        // code.
        java.util.List<View> inputs = all(bind.getWindow().getDecorView(), R.id.et_input_phoneNum, new java.util.ArrayList<>());
        ((EditText) inputs.get(0)).setText("13700000003");
        tap(bind.findViewById(R.id.tv_send));
        // Waits until the server has issued a code for the purpose "bind_mobile".
        await(() -> MemberServer.smsCode("86", "13700000003", "bind_mobile") != null);
        ((EditText) inputs.get(1)).setText(MemberServer.smsCode("86", "13700000003", "bind_mobile"));
        tap(shown(bind, R.id.tv_next_ac));
        await(() -> find(bind.getWindow().getDecorView(), cn.garmevio.pMix.account.page.PasswordSettingPage.class) != null);

        View settings = find(bind.getWindow().getDecorView(), cn.garmevio.pMix.account.page.PasswordSettingPage.class);
        // The password settings page reuses the same id; its last shown field takes the password.
        java.util.List<View> fields = all(settings, R.id.et_input_phoneNum, new java.util.ArrayList<>());
        ((EditText) fields.get(fields.size() - 1)).setText("secret123");
        tap(settings.findViewById(R.id.tv_next_ac));
        // the page's own answer: bound, it closes with the result its opener reads
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("bind_phone", false));
        // The very same object, found under the new phone: the server attached the phone to the
        // existing member instead of making a new one.
        assertTrue(MemberServer.byPhone("86", "13700000003") == m);
        assertEquals(UrlEncryption.Encrypt("secret123"), m.password);
    }
}
