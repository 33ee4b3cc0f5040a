/*
 * Tests the profile editor end to end against the stub servers: opening it from the profile page,
 * nickname edits, refused saves, the height and birth pickers, resending a failed avatar, picking
 * and cropping from the gallery, and the camera hand-off. Most tests build MineEditActivity from a
 * MINEINFO extra made by profile(). Sub-pages are mostly not run; the test reads the intent the
 * editor started and delivers a result with receiveResult. waitFor sleeps and idles the main
 * looper so uploads and saves on other threads can post back.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.mine.MineActivityTest;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.pMix.Finger;
import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineEditActivityTest {
    /**
     * Builds a minimal editable profile: a nickname and one avatar whose URL points at the stub
     * file server. Each call builds new objects, so tests may change them freely.
     */
    private static MineInfo profile() {
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.nickname = "旧名字";
        MediaData avatar = new MediaData();
        avatar.photo_url = "http://" + SocialServer.HOST + ":8086/sociality/files/a";
        info.media_images = new ArrayList<>();
        info.media_images.add(avatar);
        return info;
    }

    @Test
    public void aNewNicknameIsSavedToTheServerAndHandedBack() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // In this test the editor starts from what the profile page loaded, so the same avatar,
        // sex and orientation are seeded on the server for 601 instead of being taken from
        // profile().
        com.google.gson.JsonObject avatar = new com.google.gson.JsonObject();
        avatar.addProperty("photo_url", profile().media_images.get(0).photo_url);
        com.google.gson.JsonArray photos = new com.google.gson.JsonArray();
        photos.add(avatar);
        SocialServer.user("601").profile.add("media_images", photos);
        SocialServer.user("601").profile.addProperty("sexual", 1);
        SocialServer.user("601").profile.addProperty("sex_orientation", 2);
        // Records every event SocialCenterManager dispatches while the edit runs. The listener is
        // removed after the save so it does not stay on the shared instance for later tests.
        final List<SocialCenterEvent> events = new ArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);
        // the profile page's 编辑 opens the editor with what the page loaded
        MineActivity mine = MineActivityTest.openOwnProfile(app, "601");
        Finger.tap(app.getString(R.string.f_profile_edit));
        // The editor is built from the intent MineActivity actually started, so the test covers
        // what the profile page passes along.
        MineEditActivity a = Robolectric.buildActivity(MineEditActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();

        // The orientation row reads in words beside its label
        TextView orientation = Finger.scrollTo(app.getString(R.string.mine_notgay) + app.getString(R.string.mine_is_private));
        // The orientation text is the text of mine_notgay joined with the text of mine_is_private,
        // and it must sit in favoriteObjectLayout.
        assertEquals(a.findViewById(R.id.favoriteObjectLayout), orientation.getParent());
        Finger.tap(Finger.scrollTo(app.getString(R.string.mine_nickname)));
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditNickNameActivity.class.getName(), editor.getComponent().getClassName());
        // The nickname editor is never run. Its result, the new name under DEFAULT, is delivered
        // straight to the editor as RESULT_OK.
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("DEFAULT", "新名字"));
        Finger.tap(app.getString(R.string.f_profile_done));
        waitFor(200, () -> a.isFinishing());
        SocialCenterManager.getInstance().removeListener(host);

        assertEquals("新名字", SocialServer.user("601").profile.get("nickname").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新名字", ((MineInfo) shadowOf(a).getResultIntent().getSerializableExtra("MINEINFO")).user_info.nickname);
        // Only the last recorded event is checked, so events dispatched earlier do not matter; it
        // must carry code 1008.
        assertEquals(1008, events.get(events.size() - 1).code);
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the editor directly with info under MINEINFO. No login is set here; callers save or
     * clear it first.
     */
    private static MineEditActivity open(MineInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MineEditActivity.class, new Intent(app, MineEditActivity.class).putExtra("MINEINFO", info)).setup().get();
    }

    @Test
    public void nothingIsSavedWithoutAnUploadedAvatarOrWhenTheServerRefuses() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "603", "", "tok-603");
        MineInfo noAvatar = profile();
        noAvatar.media_images.clear();
        MineEditActivity a = open(noAvatar);
        // Complete is enabled by hand so the tap reaches the save path. A request count of 0 then
        // shows that the empty media list alone stopped the save.
        a.findViewById(R.id.tvComplete).setEnabled(true);
        Finger.tap(app.getString(R.string.f_profile_done));
        assertEquals(0, SocialServer.user("603").requests);
        assertFalse(a.isFinishing());

        // The login is cleared, so the second editor has an avatar but no user. After the server
        // refuses the save, the spinner must end GONE and the page must stay open.
        PreferenceUtil.saveLoginInfo(app, "", "", "");
        MineEditActivity b = open(profile());
        b.findViewById(R.id.tvComplete).setEnabled(true);
        Finger.tap(app.getString(R.string.f_profile_done));
        waitFor(100, () -> b.findViewById(R.id.ivSaveLoading).getVisibility() != android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, b.findViewById(R.id.ivSaveLoading).getVisibility());
        assertFalse(b.isFinishing());
    }

    @Test
    public void anEditOfARefusedSaveGoesWithTheNextSave() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "", "", "");
        MineEditActivity a = open(profile());
        Finger.tap(Finger.scrollTo(app.getString(R.string.mine_nickname)));
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("DEFAULT", "新名字"));
        Finger.tap(app.getString(R.string.f_profile_done));
        // This first save happens with no login and must be refused; the page stays open with the
        // nickname edit made before it.
        waitFor(100, () -> a.findViewById(R.id.ivSaveLoading).getVisibility() != View.VISIBLE);
        assertFalse(a.isFinishing());

        // signed in again, Complete is tapped once more
        PreferenceUtil.saveLoginInfo(app, "606", "", "tok-606");
        Finger.tap(app.getString(R.string.f_profile_done));
        waitFor(200, () -> a.isFinishing());

        assertEquals("新名字", SocialServer.user("606").profile.get("nickname").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTapOnThePickerPanelLeavesItOpenForItsDoneButton() throws Exception {
        StubServer.startAll();
        Application app = RuntimeEnvironment.getApplication();
        MineEditActivity a = open(profile());
        // Opening the height row shows a picker panel. A tap on its background must leave the
        // panel open, so the following tap on done commits the shown value, asserted as 170cm.
        Finger.tap(Finger.scrollTo(app.getString(R.string.f_profile_height)));
        // a finger on the panel's blank middle, between 取消 and 完成, then on 完成
        TextView done = Finger.find(app.getString(R.string.f_profile_done));
        Finger.tap((View) done.getParent());
        Finger.tap(done);
        assertEquals("170cm", ((TextView) a.findViewById(R.id.tvHeight)).getText().toString());

        // The birth picker must behave the same way, with its default committed as 1996-1-1.
        Finger.tap(Finger.scrollTo(app.getString(R.string.mine_birth)));
        done = Finger.find(app.getString(R.string.f_profile_done));
        Finger.tap((View) done.getParent());
        Finger.tap(done);
        assertEquals("1996-1-1", ((TextView) a.findViewById(R.id.tv_birth)).getText().toString());
    }

    /** Taps the album slot with a finger. */
    private static void tapSlot(MineEditActivity a, int index) {
        // With profile()'s single image, index 0 is that image and index 1 is the next free slot,
        // which the album tests use to add a picture.
        Finger.tap(((android.view.ViewGroup) a.findViewById(R.id.albumview)).getChildAt(index));
    }

    @Test
    public void aFailedAvatarIsSentAgainAndSavedWithItsServerAddress() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "604", "", "tok-604");
        // The avatar points at a local 30x40 JPEG with uploadState set to 1, and the test then
        // expects the slot's menu to offer a resend entry.
        java.io.File photo = jpeg(app, "avatar.jpg", 30, 40);
        MineInfo info = profile();
        info.media_images.get(0).photo_url = photo.getPath();
        info.media_images.get(0).uploadState = 1;
        MineEditActivity a = open(info);
        tapSlot(a, 0);
        Finger.tap("重发");
        // The upload's answer enables Complete.
        waitFor(100, () -> a.findViewById(R.id.tvComplete).isEnabled());
        Finger.tap(app.getString(R.string.f_profile_done));
        waitFor(200, () -> a.isFinishing());

        // Success is checked by size: the server file under the saved URL must be as long as the
        // local JPEG, so a saved local path or a failed upload both fail.
        String url = SocialServer.user("604").profile.getAsJsonArray("media_images").get(0).getAsJsonObject().get("photo_url").getAsString();
        assertEquals(photo.length(), SocialServer.file(url).length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "605", "", "tok-605");
        java.io.File photo = jpeg(app, "picked.jpg", 300, 400);
        MineEditActivity a = open(profile());
        tapSlot(a, 1);
        Finger.tap(a.getString(R.string.select_from_album));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The stub gallery serves only the one picked path, and it is registered under
        // MediaStore's authority so the picker's query finds it.
        cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.paths = new String[]{photo.getPath()};
        Robolectric.buildContentProvider(cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        com.elnenor.socialitylib.photopicker.PhotoPickerActivity picker = Robolectric.buildActivity(com.elnenor.socialitylib.photopicker.PhotoPickerActivity.class, pick).setup().get();
        android.view.ViewGroup grid = picker.findViewById(R.id.photopickergrid);
        waitFor(200, () -> grid.getChildCount() > 0);
        Finger.tap(grid.getChildAt(0).findViewById(R.id.photo_items));
        // the crop page: its confirm hands the 3:4 cut back through the picker
        Intent clip = shadowOf(picker).getNextStartedActivityForResult().intent;
        com.elnenor.socialitylib.toolspage.ImageClipAvtivity crop = Robolectric.buildActivity(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.class, clip).setup().get();
        waitFor(200, () -> crop.findViewById(R.id.ivLoading).getVisibility() != View.VISIBLE);
        Finger.tap(a.getString(R.string.ensure));
        // Results are relayed by hand, innermost first: crop to picker, then picker to editor.
        shadowOf(picker).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the frosted stand-in shows in the new slot while the picture uploads
        com.elnenor.socialitylib.ui.widget.AvatarView album = a.findViewById(R.id.albumview);
        // fake_url names a local file that must exist while the upload runs.
        assertTrue(new java.io.File(album.getMedia(1).fake_url).exists());
        // Complete is tapped only after every slot has uploaded, so the save sends server
        // addresses for both pictures.
        waitFor(200, () -> album.isAllUploaded());
        Finger.tap(app.getString(R.string.f_profile_done));
        waitFor(200, () -> a.isFinishing());

        com.google.gson.JsonArray saved = SocialServer.user("605").profile.getAsJsonArray("media_images");
        assertEquals(2, saved.size());
        // The second saved image is the cropped one; its bytes are fetched back from the stub
        // server and decoded to read its size.
        byte[] cut = SocialServer.file(saved.get(1).getAsJsonObject().get("photo_url").getAsString());
        android.graphics.Bitmap shown = android.graphics.BitmapFactory.decodeByteArray(cut, 0, cut.length);
        // the 3:4 box over the whole 300x400 photo, less its first row and column
        assertEquals(299, shown.getWidth());
        assertEquals(399, shown.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCropPage() throws Exception {
        StubServer.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted up front, so choosing the camera goes on to the capture
        // intent.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MineEditActivity a = open(profile());
        tapSlot(a, 1);
        Finger.tap(a.getString(R.string.mine_taking_pictures));
        // The menu must also offer a clickable video entry, although the photo entry is the one
        // tapped.
        assertTrue(Finger.find("录像").isClickable());
        Finger.tap("拍照");
        // the camera gets a content URI it may write, and writes the picture there
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The test plays the camera: it writes a JPEG to the output URI through the content
        // resolver and returns RESULT_OK with no data.
        java.io.File photo = jpeg(app, "shot.jpg", 30, 40);
        try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
            o.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.class.getName(), clip.getComponent().getClassName());
        // The crop page gets a file path whose length equals the written JPEG, so the bytes
        // written to the content URI reach it as a plain file.
        assertEquals(photo.length(), new java.io.File(clip.getStringExtra(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.CLIP_PATH_KEY)).length());
    }

    /** Idles the main looper until done, at most tries times 20 ms. */
    private static void waitFor(int tries, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Unlike the other helpers, this one calls idle() without moving the clock, so only tasks
        // already due run on each round. With tries of 200 the wait costs at most about 4 s.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A blank picture of the given size saved as a JPEG in the cache. */
    private static java.io.File jpeg(Application app, String name, int width, int height) throws java.io.IOException {
        java.io.File photo = new java.io.File(app.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // The file is compressed at JPEG quality 90, so its size depends on the encoder; tests
            // therefore compare against photo.length() rather than fixed sizes.
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
