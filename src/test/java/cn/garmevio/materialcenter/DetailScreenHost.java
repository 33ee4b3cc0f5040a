/*
 * Base for the material detail screen's tests. Before each test it starts the server and
 * configures the material center with an unlock provider that records its arguments and asks for a
 * share result. It also binds the file downloader's service in this process and grants storage
 * writing. The helpers open a detail screen through the router and wait for its title, tap and
 * flush the main looper, accept the mobile-network download prompt and find a sent broadcast by
 * action; waitFor is the common poll under them.
 */
package cn.garmevio.materialcenter;

import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import pmix.server.StubServer;

/** The host's part for the detail screen's tests: the unlock provider, the downloader and its service, the permission. */
abstract class DetailScreenHost {

    /**
     * Each entry is the provider's network and url joined by a space.
     */
    final List<String> shared = new ArrayList<>();
    Application app;

    @Before
    public void setUp() {
        // Retrofit then posts answers to the main looper, which waitFor and click flush.
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.startAll();
        app = RuntimeEnvironment.getApplication();
        // The host's unlock provider asks its share screen for a result, as the older app does.
        new MaterialCenterConfiguration.Builder(app).setDebug(true).setDebugData(true).setSchema("pmix")
                .setTargetActivityClazz(Activity.class).setAppName4ComeFrom("artcamera").setAppVer4ComeFrom("1.0")
                .setPrjName4ComeFrom("artcamera").setMaterialUnlockProvider((context, thumbUrl, text, url, network) -> {
                    shared.add(network + " " + url);
                    ((Activity) context).startActivityForResult(new Intent("share"), MaterialDetailActivity.SHARE_OR_UNLOCK_REQ_CODE);
                }).build();
        // The host's downloader, its service bound in this process, and the storage permission granted.
        FileDownloader.setup(app);
        // Built by Robolectric so its binder can be handed out directly.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Binding to the separate-process service now returns this in-process binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idleFor also moves the looper clock on 50 ms, so delayed posts run, not only those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    MaterialDetailActivity openDetail(String mid) throws InterruptedException {
        McRouter.open(app, "pmix://mcenter/detail?mid=" + mid);
        Intent next;
        // Takes the first started intent that names a component.
        do next = shadowOf(app).getNextStartedActivity(); while (next.getComponent() == null);
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class, next).setup().get();
        TextView title = activity.findViewById(R.id.mat_detail_aty_tv_title);
        // The screen counts as loaded once the server's title shows.
        waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    void click(View view) {
        Finger.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Outside WiFi the download waits for the user's "continue". */
    static void confirmMobileDownload() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent broadcast(String action) {
        // First matching broadcast in send order, or null when none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) return intent;
        return null;
    }

}
