package com.elnenor.socialitylib.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.mine.MineActivityTest;
import com.elnenor.socialitylib.mineedit.EditMutiCheckActivity;
import com.elnenor.socialitylib.mineedit.MineEditActivity;
import com.elnenor.socialitylib.routepage.MatchTwoActivity;
import com.elnenor.socialitylib.socialcenter.SocialCenterActivity;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardGroupView;
import com.elnenor.socialitylib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.garmevio.pMix.Finger;
import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppointmentActivityTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The search screen's pulse and tip repeat without end, and an unpaused choreographer would
     * draw them in one idle for ever: frames pass only as the clock moves, so some go by before a
     * touch and after it (the click comes a moment after the finger lifts).
     */
    private static void frames() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private static void tap(String words) {
        frames();
        Finger.tap(words);
        frames();
    }

    private static void tap(View view) {
        frames();
        Finger.tap(view);
        frames();
    }

    /** Swipes the pages by a share of their width, the finger resting before it lifts; waits until a page stands still. */
    private static void swipe(ViewPager pages, float share) throws InterruptedException {
        Finger.drag(pages, share * pages.getWidth(), 0);
        await(() -> pages.getScrollX() % pages.getWidth() == 0);
    }

    /**
     * User 901 at a known place, as the match page needs: the host hands the library the sign-in
     * and the library's entry opens the page.
     */
    private static AppointmentActivity open() throws InterruptedException {
        return openPage().get();
    }

    private static ActivityController<AppointmentActivity> openPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.3);
        here.setLongitude(121.5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        ShadowChoreographer.setPaused(true);
        HashMap<String, Object> host = new HashMap<>();
        host.put(SocialCenterKeys.KEY_CONTEXT, app);
        host.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, "901");
        host.put(SocialCenterKeys.KEY_LOGIN_INFO_SECOND, "");
        host.put(SocialCenterKeys.KEY_TOKEN, "tok-901");
        SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(host, 3001));
        SocialCenterActivity entry = Robolectric.buildActivity(SocialCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ActivityController<AppointmentActivity> a = Robolectric.buildActivity(AppointmentActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        await(() -> SocialServer.user("901").lat != null);
        return a;
    }

    /** The match page opened by 901, with 902 nearby; 902 is 24, born 25 years ago tomorrow (saved as the profile editor saves it). */
    private static AppointmentActivity openNear902() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        SocialServer.user("902").lat = "31.2";
        SocialServer.user("902").lng = "121.4";
        java.time.LocalDate born = java.time.LocalDate.now().minusYears(25).plusDays(1);
        SocialServer.user("902").profile.addProperty("birthday_year", String.valueOf(born.getYear()));
        SocialServer.user("902").profile.addProperty("birthday_month", String.valueOf(born.getMonthValue()));
        SocialServer.user("902").profile.addProperty("birthday_day", String.valueOf(born.getDayOfMonth()));
        return open();
    }

    /** The server has recorded 901's like of 902. */
    private static void assertLikedBy901() throws InterruptedException {
        await(() -> SocialServer.user("901").acted.containsKey("902"));
        assertEquals(Integer.valueOf(1), SocialServer.user("901").acted.get("902"));
        assertEquals(1, SocialServer.user("902").liked);
    }

    /** Once the search screen has made way for the deck: the heart on its right, then 喜欢 in the first-time prompt. */
    private static void like(AppointmentActivity a) throws InterruptedException {
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        tap(((ViewGroup) a.findViewById(R.id.cardGroup)).getChildAt(3));
        tap("喜欢");
    }

    @Test
    public void nearbyUserIsShownAndLiked() throws Exception {
        AppointmentActivity a = openNear902();
        assertEquals("31.3", SocialServer.user("901").lat);
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> !cards.isCardsEmpty());
        assertFalse(cards.isCardsEmpty());
        // the name line sits above the card's 30 dp bottom corner pieces
        ViewGroup deck = (ViewGroup) cards.getChildAt(0);
        View top = deck.getChildAt(deck.getChildCount() - 1), name = top.findViewById(R.id.llBottomContain);
        assertEquals("用户902 · 24", ((TextView) ((ViewGroup) name).getChildAt(0)).getText().toString());
        assertTrue(name.getBottom() <= top.getHeight() - 30 * top.getResources().getDisplayMetrics().density);

        like(a);
        assertLikedBy901();
    }

    /** The top card of the deck just loaded, dragged right past the threshold, is liked once 喜欢 is confirmed. */
    @Test
    public void aFreshDecksTopCardDraggedRightIsLiked() throws Exception {
        AppointmentActivity a = openNear902();
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        ViewGroup deck = (ViewGroup) ((ViewGroup) a.findViewById(R.id.cardGroup)).getChildAt(0);
        View top = deck.getChildAt(deck.getChildCount() - 1);
        frames();
        Finger.drag(top, top.getWidth() * 0.5f, 0);
        tap("喜欢");
        assertLikedBy901();
    }

    @Test
    public void noUserNearbyShowsTheTimeoutView() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        AppointmentActivity a = open();
        View timeout = a.findViewById(R.id.llTimeout);
        await(() -> timeout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, timeout.getVisibility());
        assertTrue(((CardGroupView) a.findViewById(R.id.cardGroup)).isCardsEmpty());
    }

    /** A match page that was left hears no more: the profile opened from a later visit's card hands its like back to that visit alone. */
    @Test
    public void aMatchPageLeftEarlierIsNotToldOfALaterVisitsProfile() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        ActivityController<AppointmentActivity> left = openPage();
        View timeout = left.get().findViewById(R.id.llTimeout);
        await(() -> timeout.getVisibility() == View.VISIBLE);
        ViewGroup leftDeck = (ViewGroup) ((ViewGroup) left.get().findViewById(R.id.cardGroup)).getChildAt(0);
        View leftNameLine = leftDeck.getChildAt(leftDeck.getChildCount() - 1).findViewById(R.id.llBottomContain);
        assertEquals(View.VISIBLE, leftNameLine.getVisibility());
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();

        SocialServer.user("902").lat = "31.2";
        SocialServer.user("902").lng = "121.4";
        AppointmentActivity a = open();
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        ViewGroup deck = (ViewGroup) cards.getChildAt(0);
        // the entry's own starts of the match page are not what this test follows
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        tap(deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.iv_avatar));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult profile = shadowOf(a).getNextStartedActivityForResult();
        com.elnenor.socialitylib.mine.TaActivity ta = Robolectric.buildActivity(com.elnenor.socialitylib.mine.TaActivity.class, profile.intent).setup().get();
        View like = ta.findViewById(R.id.taLike);
        await(() -> like.getWidth() > 0);
        tap(like);
        await(ta::isFinishing);
        assertEquals(3, shadowOf(ta).getResultIntent().getIntExtra("BTN_TYPE", 0));
        shadowOf(a).receiveResult(profile.intent, shadowOf(ta).getResultCode(), shadowOf(ta).getResultIntent());
        tap("喜欢");
        assertLikedBy901();
        // the profile's picture index went to the open page only: the closed page's card is as it was left
        assertEquals(View.VISIBLE, leftNameLine.getVisibility());
    }

    /** The names on the cards of the deck. */
    private static String deck(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder names = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names.append(deck(((ViewGroup) view).getChildAt(i)));
        }
        return names.toString();
    }

    /** 902, a man, and 903, a woman, are nearby on a fresh stand-in server. */
    private static void aManAndAWomanNearby() {
        StubServer.startAll();
        SocialServer.reset();
        for (String other : new String[]{"902", "903"}) {
            SocialServer.user(other).lat = "31.2";
            SocialServer.user(other).lng = "121.4";
        }
        SocialServer.user("902").profile.addProperty("sexual", 1);
        SocialServer.user("903").profile.addProperty("sexual", 2);
    }

    /** The top-up a swipe asks for beside its like deals no user twice, so with both liked the deck runs out. */
    @Test
    public void eachNearbyUserIsDealtOnceAndTheDeckRunsOutWhenAllAreLiked() throws Exception {
        aManAndAWomanNearby();
        AppointmentActivity a = open();
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> deck(cards).contains("用户902") && deck(cards).contains("用户903"));
        like(a);
        await(() -> SocialServer.user("901").acted.size() == 1);
        tap(cards.getChildAt(3));
        View timeout = a.findViewById(R.id.llTimeout);
        await(() -> timeout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, timeout.getVisibility());
        assertEquals(2, SocialServer.user("901").likes);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void matchModeScreenShowsTheChoiceAndSwitchesToFemaleFriends() throws Exception {
        aManAndAWomanNearby();
        AppointmentActivity a = open();
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> deck(cards).contains("用户902") && deck(cards).contains("用户903"));
        assertTrue(deck(cards).contains("用户902"));
        tap("约会");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseMatchModelActivity.class.getName(), pick.intent.getComponent().getClassName());
        ActivityController<ChooseMatchModelActivity> opened = Robolectric.buildActivity(ChooseMatchModelActivity.class, pick.intent).setup();
        ChooseMatchModelActivity chooser = opened.get();
        frames();

        // the page starts in date mode: the date page's one row is ticked, the friend page's rows are not
        ViewPager pages = chooser.findViewById(R.id.vpContentPage);
        assertEquals(2, pages.getChildCount());
        boolean firstIsDate = pages.getChildAt(0).findViewById(R.id.llChooseAll).getVisibility() == View.GONE;
        LinearLayout date = pages.getChildAt(firstIsDate ? 0 : 1).findViewById(R.id.llChooseMale);
        View friends = pages.getChildAt(firstIsDate ? 1 : 0);
        assertEquals(View.VISIBLE, date.getChildAt(0).getVisibility());
        assertEquals("已选择约会模式", ((TextView) date.getChildAt(1)).getText().toString());
        LinearLayout female = friends.findViewById(R.id.llChooseFemale);
        assertEquals(View.GONE, female.getChildAt(0).getVisibility());
        assertEquals("选择女生朋友", ((TextView) female.getChildAt(1)).getText().toString());
        // the person swipes over to the friend page
        swipe(pages, firstIsDate ? -0.8f : 0.8f);
        tap("选择女生朋友");

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals(2, chosen.getIntExtra("type", -1));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        opened.pause().stop().destroy();
        assertEquals(2, PreferenceUtil.getPersonSex(a));
        assertEquals("朋友", ((TextView) a.findViewById(R.id.cpLabel)).getText().toString());
        // The deck now holds the women nearby only
        await(() -> !deck(cards).contains("用户902"));
        assertFalse(deck(cards).contains("用户902"));
        assertTrue(deck(cards).contains("用户903"));

        // back to date mode: the chooser opens on the friend page, the person swipes to the date page's one row
        tap("朋友");
        pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseMatchModelActivity.class.getName(), pick.intent.getComponent().getClassName());
        chooser = Robolectric.buildActivity(ChooseMatchModelActivity.class, pick.intent).setup().get();
        frames();
        swipe(chooser.findViewById(R.id.vpContentPage), 0.8f);
        tap("选择约会模式");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("约会", ((TextView) a.findViewById(R.id.cpLabel)).getText().toString());
        await(() -> deck(cards).contains("用户902"));
        assertTrue(deck(cards).contains("用户902") && deck(cards).contains("用户903"));
    }

    /** A man who sets "not gay" in the profile editor is shown the women nearby in date mode. */
    @Test
    public void dateModeShowsTheSexOfTheOrientationSetInTheProfileEditor() throws Exception {
        aManAndAWomanNearby();
        SocialServer.user("901").profile.addProperty("sexual", 1);
        SocialServer.user("901").profile.addProperty("sex_orientation", 1);
        com.google.gson.JsonObject avatar = new com.google.gson.JsonObject();
        avatar.addProperty("photo_url", "http://" + SocialServer.HOST + ":8086/sociality/files/a");
        com.google.gson.JsonArray photos = new com.google.gson.JsonArray();
        photos.add(avatar);
        SocialServer.user("901").profile.add("media_images", photos);
        Application app = RuntimeEnvironment.getApplication();
        // the profile page's 编辑 opens the editor with what the page loaded
        MineActivity mine = MineActivityTest.openOwnProfile(app, "901");
        Finger.tap(app.getString(R.string.f_profile_edit));
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        Finger.tap(Finger.scrollTo(app.getString(R.string.mine_favorite_object)));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditMutiCheckActivity chooser = Robolectric.buildActivity(EditMutiCheckActivity.class, pick).setup().get();
        Finger.tap(app.getString(R.string.mine_notgay));
        Finger.tap("完成");
        Finger.tap("确定");
        assertTrue(chooser.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Finger.tap(edit.findViewById(R.id.tvComplete));
        await(edit::isFinishing);

        AppointmentActivity a = open();
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> deck(cards).contains("用户903"));
        assertTrue(deck(cards).contains("用户903"));
        assertFalse(deck(cards).contains("用户902"));
    }

    @Test
    public void likingSomeoneWhoLikedBackShowsTheMatchAndOpensTheirChat() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        SocialServer.user("902").lat = "31.2";
        SocialServer.user("902").lng = "121.4";
        SocialServer.user("902").acted.put("901", 1);
        AppointmentActivity a = open();
        CardGroupView cards = a.findViewById(R.id.cardGroup);
        await(() -> !cards.isCardsEmpty());
        like(a);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent matched = shadowOf(a).getNextStartedActivity();
        assertEquals(MatchTwoActivity.class.getName(), matched.getComponent().getClassName());

        MatchTwoActivity match = Robolectric.buildActivity(MatchTwoActivity.class, matched).setup().get();
        // the animation starts after 500 ms; its asset loads in the background
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        LottieAnimationView animation = match.findViewById(R.id.lottieView);
        await(() -> animation.getComposition() != null);
        assertNotNull(animation.getComposition());
        assertEquals("用户902和你都很喜欢对方", ((TextView) match.findViewById(R.id.tvOtherName)).getText().toString());
        tap("开始聊天");
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals("com.elnenor.socialitylib.chat.IMChatActivity", chat.getComponent().getClassName());
        assertEquals("902", chat.getStringExtra("user_id"));
    }
}
