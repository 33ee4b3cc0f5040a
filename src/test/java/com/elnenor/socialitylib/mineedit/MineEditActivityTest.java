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

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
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

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineEditActivityTest {
    private static MineInfo profile() {
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.nickname = "旧名字";
        MediaData avatar = new MediaData();
        avatar.photo_url = "http://" + PartF.HOST + ":8086/sociality/files/a";
        info.media_images = new ArrayList<>();
        info.media_images.add(avatar);
        return info;
    }

    @Test
    public void aNewNicknameIsSavedToTheServerAndHandedBack() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "601", "", "tok-601");
        final List<SocialCenterEvent> events = new ArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);
        MineEditActivity a = Robolectric.buildActivity(MineEditActivity.class,
                new Intent(app, MineEditActivity.class).putExtra("MINEINFO", profile())).setup().get();

        a.findViewById(R.id.usernameLayout).performClick();
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditNickNameActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("DEFAULT", "新名字"));
        a.findViewById(R.id.tvComplete).performClick();
        waitFor(200, () -> a.isFinishing());
        SocialCenterManager.getInstance().removeListener(host);

        assertEquals("新名字", PartF.user("601").profile.get("nickname").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新名字", ((MineInfo) shadowOf(a).getResultIntent().getSerializableExtra("MINEINFO")).user_info.nickname);
        assertEquals(1008, events.get(events.size() - 1).code);
        assertTrue(a.isFinishing());
    }

    private static MineEditActivity open(MineInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MineEditActivity.class, new Intent(app, MineEditActivity.class).putExtra("MINEINFO", info)).setup().get();
    }

    @Test
    public void nothingIsSavedWithoutAnUploadedAvatarOrWhenTheServerRefuses() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "603", "", "tok-603");
        MineInfo noAvatar = profile();
        noAvatar.media_images.clear();
        MineEditActivity a = open(noAvatar);
        a.findViewById(R.id.tvComplete).setEnabled(true);
        a.findViewById(R.id.tvComplete).performClick();
        assertEquals(0, PartF.user("603").requests);
        assertFalse(a.isFinishing());

        PreferenceUtil.saveLoginInfo(app, "", "", "");
        MineEditActivity b = open(profile());
        b.findViewById(R.id.tvComplete).setEnabled(true);
        b.findViewById(R.id.tvComplete).performClick();
        waitFor(100, () -> b.findViewById(R.id.ivSaveLoading).getVisibility() != android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, b.findViewById(R.id.ivSaveLoading).getVisibility());
        assertFalse(b.isFinishing());
    }

    /** Taps the album slot; returns the menu it opens. */
    private static View tapSlot(MineEditActivity a, int index) {
        View slot = ((android.view.ViewGroup) a.findViewById(R.id.albumview)).getChildAt(index);
        long now = android.os.SystemClock.uptimeMillis();
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static android.widget.TextView text(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return (android.widget.TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = text(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void aFailedAvatarIsSentAgainAndSavedWithItsServerAddress() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "604", "", "tok-604");
        java.io.File photo = jpeg(app, "avatar.jpg", 30, 40);
        MineInfo info = profile();
        info.media_images.get(0).photo_url = photo.getPath();
        info.media_images.get(0).uploadState = 1;
        MineEditActivity a = open(info);
        text(tapSlot(a, 0), "重发").performClick();
        // The upload's answer enables Complete.
        waitFor(100, () -> a.findViewById(R.id.tvComplete).isEnabled());
        a.findViewById(R.id.tvComplete).performClick();
        waitFor(200, () -> a.isFinishing());

        String url = PartF.user("604").profile.getAsJsonArray("media_images").get(0).getAsJsonObject().get("photo_url").getAsString();
        assertEquals(photo.length(), PartF.file(url).length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "605", "", "tok-605");
        java.io.File photo = jpeg(app, "picked.jpg", 300, 400);
        MineEditActivity a = open(profile());
        text(tapSlot(a, 1), a.getString(R.string.select_from_album)).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.paths = new String[]{photo.getPath()};
        Robolectric.buildContentProvider(cn.garmevio.pMix.album.output.AlbumActivityTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        com.elnenor.socialitylib.photopicker.PhotoPickerActivity picker = Robolectric.buildActivity(com.elnenor.socialitylib.photopicker.PhotoPickerActivity.class, pick).setup().get();
        android.view.ViewGroup grid = picker.findViewById(R.id.photopickergrid);
        waitFor(200, () -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.photo_items).performClick();
        // the crop page: its confirm hands the 3:4 cut back through the picker
        Intent clip = shadowOf(picker).getNextStartedActivityForResult().intent;
        com.elnenor.socialitylib.toolspage.ImageClipAvtivity crop = Robolectric.buildActivity(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.class, clip).setup().get();
        waitFor(200, () -> crop.findViewById(R.id.ivLoading).getVisibility() != View.VISIBLE);
        text(crop.getWindow().getDecorView(), a.getString(R.string.ensure)).performClick();
        shadowOf(picker).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the frosted stand-in shows in the new slot while the picture uploads
        com.elnenor.socialitylib.ui.widget.AvatarView album = a.findViewById(R.id.albumview);
        assertTrue(new java.io.File(album.getMedia(1).fake_url).exists());
        waitFor(200, () -> album.isAllUploaded());
        a.findViewById(R.id.tvComplete).performClick();
        waitFor(200, () -> a.isFinishing());

        com.google.gson.JsonArray saved = PartF.user("605").profile.getAsJsonArray("media_images");
        assertEquals(2, saved.size());
        byte[] cut = PartF.file(saved.get(1).getAsJsonObject().get("photo_url").getAsString());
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
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MineEditActivity a = open(profile());
        text(tapSlot(a, 1), a.getString(R.string.mine_taking_pictures)).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(text(popup, "录像").isClickable());
        text(popup, "拍照").performClick();
        // the camera gets a content URI it may write, and writes the picture there
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        java.io.File photo = jpeg(app, "shot.jpg", 30, 40);
        try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
            o.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(photo.length(), new java.io.File(clip.getStringExtra(com.elnenor.socialitylib.toolspage.ImageClipAvtivity.CLIP_PATH_KEY)).length());
    }

    /** Idles the main looper until done, at most tries times 20 ms. */
    private static void waitFor(int tries, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A blank picture of the given size saved as a JPEG in the cache. */
    private static java.io.File jpeg(Application app, String name, int width, int height) throws java.io.IOException {
        java.io.File photo = new java.io.File(app.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
