package cn.garmevio.materialcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.BroadcastReciver.DownloadedMaterialReceiver;
import com.elnenor.artcamera.resOprate.MaterialUnzipService;
import com.elnenor.artcamera.utils.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import pmix.server.MaterialCenterServer;

/** The detail screen's download of a material zip into the older app (its host), and its answers to a bad response or no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class MaterialDownloadTest extends DetailScreenHost {

    /** A free material: a file the server lacks fails and is offered again (the try is counted); once there, the zip
     *  downloads, the host unzips and stores it, the material is held and "use now" hands it to the host. */
    @Test
    public void freeMaterialDownloadsAndIsHeld() throws Exception {
        byte[] served = MaterialCenterServer.files.remove("101.zip");
        MaterialDetailActivity activity = openDetail("101");
        TextView download = activity.findViewById(R.id.mat_detail_aty_tv_download);
        assertEquals("立即下载", download.getText().toString());
        click(download);
        confirmMobileDownload();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("立即下载", download.getText().toString());
        assertEquals(1, (int) MaterialCenterServer.downloads.get("101"));

        MaterialCenterServer.files.put("101.zip", served);
        // The host (the older app's home) listens for finished downloads.
        app.registerReceiver(new DownloadedMaterialReceiver(new Handler()), new IntentFilter(MaterialDetailActivity.ACTION_DOWNLOAD_SUCCESS));
        click(download);
        confirmMobileDownload();
        waitFor(() -> broadcast(MaterialDetailActivity.ACTION_DOWNLOAD_SUCCESS) != null);
        Intent done = broadcast(MaterialDetailActivity.ACTION_DOWNLOAD_SUCCESS);
        assertNotNull(done);
        File zip = new File(done.getStringExtra("zip_path"));
        assertArrayEquals(served, Files.readAllBytes(zip.toPath()));
        assertEquals(2, (int) MaterialCenterServer.downloads.get("101"));
        assertEquals("下载中", download.getText().toString());

        // The host's receiver hands the zip to its unzip service, which stores the material and says it is done.
        Intent unzip;
        do unzip = shadowOf(app).getNextStartedService(); while (!MaterialUnzipService.class.getName().equals(unzip.getComponent().getClassName()));
        Robolectric.buildIntentService(MaterialUnzipService.class, unzip).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("m101", DatabaseManager.getInstance().getMaterials("101").get(0).getName());
        assertEquals("星空", ArtCameraApplication.getDaoSession().getIconsDao().load("101").getContent());
        assertEquals("立即使用", download.getText().toString());
        assertFalse(zip.exists());
        assertTrue(MaterialCenterConfiguration.getInstance().getAppMaterialInfos().stream().anyMatch(i -> "101".equals(i.getId())));
        // "Use now" hands the material to the host's target screen.
        click(download);
        Intent use = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), use.getComponent().getClassName());
        assertEquals("101", use.getStringExtra("id"));
        assertEquals(done.getStringExtra("zip_path"), use.getStringExtra("zip_path"));
    }

    /** The server knows no such material: the screen shows the data error and no download bar. */
    @Test
    public void unknownMaterialShowsDataError() throws Exception {
        assertEquals(View.GONE, openFailing("999", "作品数据异常").findViewById(R.id.mat_detail_aty_root_download).getVisibility());
        assertTrue(MaterialCenterServer.requests.contains("Article/GetArticleInfo {\"art_id\":\"999\"}"));
    }

    /** Without a network the screen says so and asks the server nothing. */
    @Test
    public void noNetworkShowsNetworkError() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openFailing("101", "网络连接异常").findViewById(R.id.mat_detail_aty_root_download).getVisibility());
        assertTrue(MaterialCenterServer.requests.isEmpty());
    }

    /** Opens the detail of mid and waits for its error text. */
    private MaterialDetailActivity openFailing(String mid, String error) throws Exception {
        McRouter.open(app, "pmix://mcenter/detail?mid=" + mid);
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        List<TextView> found = new ArrayList<>();
        waitFor(() -> findText(activity.getWindow().getDecorView(), error, found));
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
        return activity;
    }

    private static boolean findText(View view, String text, List<TextView> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findText(((ViewGroup) view).getChildAt(i), text, found);
        return !found.isEmpty();
    }
}
