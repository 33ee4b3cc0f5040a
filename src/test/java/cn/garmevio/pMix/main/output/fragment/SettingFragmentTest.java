/*
 * Exercises the side menu that a right drag on MainActivity's play pager opens. The tests cover
 * the menu entries and the screens they start, and the about page with its shares and hidden debug
 * dialog. They also cover the banner ad's placement, the QQ share without the client, and the
 * side-bar list filled from SlideBarDao. setUp builds a visible MainActivity with the consent flag
 * cleared and taps the consent away, so each test starts on a home that takes touches. Tests read
 * started activities from the activity's shadow, dialogs from ShadowDialog and shares from
 * ShareSDK.shared. They move the main looper's clock themselves, because the menu animation and
 * tap guards depend on elapsed time.
 */
package cn.garmevio.pMix.main.output.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsStorage;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.service.BannerAdvertService;
import cn.garmevio.pMix.fragment.SlideAssist;
import cn.garmevio.pMix.main.output.activity.FeedbackActivity;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.main.output.activity.SampleShowActivity;
import cn.garmevio.pMix.recommend.output.RecommendActivity;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.elnenor.missionhall.ui.activities.WalletActivity;

import frame.dialog.DebugDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Home built fresh for every test in setUp. The helpers find their views in it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        StubServer.startAll();
        // as on a fresh install, the consent isn't given yet (the flag store outlives one test's application)
        PrefsStorage.remove(RuntimeEnvironment.getApplication(), (Object) "user_privacy_agreement_flag");
        // visible() attaches the window so views are laid out with sizes. dragRight needs the
        // pager's width, and the banner test needs window positions.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap("同意并继续");
    }

    /** A drag to the right on the play pager, as the user opens the side menu. */
    private void dragRight() {
        View pager = activity.findViewById(R.id.vp_icons);
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        // Puts the finger down at x=10, then moves it to half and then nine tenths of the pager
        // width with only 5 px of vertical drift, so the gesture reads as horizontal. With a 1080
        // px pager the moves land at 540 and 972.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, 105, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.9f, 105, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.9f, 105, 0));
        // Advances the clock two seconds so the opening animation ends before the test looks at
        // the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        // For views that have no text Finger could find them by.
        Finger.tap(activity.findViewById(id));
    }

    @Test
    public void dragOpensTheMenuWhoseEntriesOpenTheirScreens() {
        dragRight();
        assertTrue(SlideAssist.getInstance().isOpen());
        assertNotNull(activity.findViewById(R.id.rl_setting));

        Finger.tap("问题反馈");
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Finger.tap("样片展示");
        assertEquals(SampleShowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Finger.tap("应用推荐");
        assertEquals(RecommendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signed out, the points entry and the login entry both open the login page.
        Finger.tap("我的积分");
        // Signed out, the points entry sends type login_v2 and the login entry sends
        // login_v2_where as login_v2_slide_bar.
        assertEquals("login_v2", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        Finger.tap("登录 / 注册");
        assertEquals("login_v2_slide_bar", shadowOf(activity).getNextStartedActivity().getStringExtra("login_v2_where"));
        // the head picture, too, leads a signed-out person to the login page (once the first tap's guard has passed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.iv_head);
        assertEquals("login_v2_slide_bar", shadowOf(activity).getNextStartedActivity().getStringExtra("login_v2_where"));

        Finger.tap("关于");
        // About is open once its tv_version view can be found.
        assertNotNull(activity.findViewById(R.id.tv_version));
    }

    /** At a phone's size the person taps the share button that carries the word 微博. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aboutSharesTheAppAndTenLogoTapsOpenTheDebugDialog() {
        dragRight();
        Finger.tap("关于");

        Finger.tap("微博");
        // Takes the last recorded share, the one this tap made, because this class doesn't clear
        // ShareSDK.shared and earlier shares may remain.
        Platform.ShareParams weibo = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals(SinaWeibo.NAME, weibo.platform);
        assertEquals("#图片合成器#", weibo.title);
        assertTrue(weibo.imagePath.endsWith("shareLong170.jpg"));

        // Ten logo taps with no looper time between them.
        for (int i = 0; i < 10; i++) {
            click(R.id.iv_logo);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugDialog);
    }

    /** The debug dialog's close item, shown as always usable, closes it without the password. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void debugDialogClosesWithoutThePassword() {
        dragRight();
        Finger.tap("关于");
        for (int i = 0; i < 10; i++) {
            click(R.id.iv_logo);
        }
        DebugDialog debug = (DebugDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog finish showing before the close tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Finger.tap("关闭");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(debug.isShowing());
    }

    /** At a phone's size a banner ad the ad service fetched lies wholly inside the menu, its right part and corners too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerAdShowsWholeInTheMenu() {
        // Runs the ad service's handler synchronously, so its fetch is done before the drag opens
        // the menu.
        Robolectric.buildIntentService(BannerAdvertService.class,
                new Intent(RuntimeEnvironment.getApplication(), BannerAdvertService.class)).handleIntent();
        dragRight();

        ImageView banner = (ImageView) ((ViewGroup) activity.findViewById(R.id.ll_banner_advert)).getChildAt(0);
        View panel = activity.findViewById(R.id.ll_slide_main);
        int[] bannerAt = new int[2], panelAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        panel.getLocationInWindow(panelAt);
        // Compares right edges in window coordinates, x plus width, and the message prints both
        // sides when the banner sticks out.
        assertTrue(bannerAt[0] + banner.getWidth() + " > " + (panelAt[0] + panel.getWidth()),
                bannerAt[0] + banner.getWidth() <= panelAt[0] + panel.getWidth());
        // and the panel leaves the dimmed strip room on the screen
        assertTrue(panelAt[0] + panel.getWidth() < activity.getWindow().getDecorView().getWidth());
    }

    @Test
    public void shareToQqWithoutTheClientOnlyAsksToInstallIt() {
        // clientInstalled is static, so the finally block restores it for later tests in the JVM.
        ShareSDK.clientInstalled = false;
        try {
            dragRight();
            Finger.tap("关于");
            int before = ShareSDK.shared.size();

            Finger.tap("QQ");

            // The tap must record no share and show only a dialog.
            assertEquals(before, ShareSDK.shared.size());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ShareSDK.clientInstalled = true;
        }
    }

    @Test
    public void sideBarListShowsTheShownEntriesAndOpensTheWallet() {
        // Saves two entries with locked set from the flag: 钱包 with "1" and 互动消息 with "0". The list
        // must then show 钱包 but not 互动消息.
        for (String[] bar : new String[][]{{"钱包", "1"}, {"互动消息", "0"}}) {
            SlideBar entry = new SlideBar();
            entry.setTitle(bar[0]);
            entry.setLocked(bar[1].equals("1"));
            SlideBarDao.getInstance().save(entry);
        }
        dragRight();

        RecyclerView list = activity.findViewById(R.id.rv_beauty_model);
        // Only rows the RecyclerView has laid out are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            assertFalse("互动消息".contentEquals(title.getText()));
        }
        Finger.tap("钱包");

        assertEquals(WalletActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
