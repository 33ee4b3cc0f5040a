package cn.garmevio.pMix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import pmix.server.LegacyServer;
import pmix.server.StubServer;

/** The host's start asks the update server; a newer release is offered, downloaded and offered to install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateServiceTest {
	private static final String VER = "201501010000";
	private byte[] apk;

	@Before
	public void publishARelease() throws Exception {
		StubServer.startAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Configure.mConfigInfo = new ConfigInfo();
		Properties build = new Properties();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			build.load(in);
		}
		apk = Files.readAllBytes(Paths.get(build.getProperty("android_resource_apk"))); // a package of this app
		LegacyServer.releaseVer = VER;
		LegacyServer.releaseInfo = "新增融合效果";
		LegacyServer.releaseApk = apk;
	}

	/** The package is kept in the app's own files and handed to the installer through a content URI it may read. */
	@Test
	public void newerReleaseIsDownloadedToTheUpdateFolder() throws Exception {
		AlertDialog ask = startAndAwaitQuestion(null);
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("新增融合效果"));
		Finger.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog install = awaitDialog(ask, 100);
		assertEquals("更新已下载完毕，现在就安装吗?", shadowOf(install).getMessage().toString());
		Application app = RuntimeEnvironment.getApplication();
		File saved = new File(app.getFilesDir(), "PhotoMix/appdata/update/" + VER + "/pMix.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Finger.tap(install.getButton(DialogInterface.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals("content", view.getData().getScheme());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
	}

	/** A download that is not a package of this app is not kept, and the user is told. */
	@Test
	public void foreignPackageIsNotKept() throws Exception {
		LegacyServer.releaseApk = "not a package".getBytes();
		AlertDialog ask = startAndAwaitQuestion(null);
		Finger.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog told = awaitDialog(ask, 100);
		assertEquals("更新下载失败.", shadowOf(told).getMessage().toString());
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "PhotoMix/appdata/update/" + VER + "/pMix.apk").exists());
	}

	/** A release the user chose not to hear of again is kept, and the next start does not ask about it. */
	@Test
	public void skippedReleaseIsNotOfferedAgain() throws Exception {
		AlertDialog ask = startAndAwaitQuestion(null);
		Finger.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		Configure.mConfigInfo = new ConfigInfo();
		AlertDialog next = startAndAwaitQuestion(ask);
		assertSame(ask, next);
		assertEquals(VER, Configure.getDontUpdateVer());
		assertTrue(LegacyServer.REQUESTS.get(1).startsWith("/livephoto/sb/phone/update.php?os_ver="));
	}

	/** With no newer release the service stops itself and ends its process ("退出进程"): the manifest gives it one of its own. */
	@Test
	public void noUpdateEndsOnlyTheServiceProcess() throws Exception {
		LegacyServer.releaseVer = null;
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = shadowOf(host).getNextStartedService();
		// One JVM runs every process here: the service gets a pid of its own when the app sees it in a process of its own.
		ServiceInfo service = host.getPackageManager().getServiceInfo(start.getComponent(), 0);
		int app = Process.myPid();
		ShadowProcess.setPid(service.processName.equals(host.getApplicationInfo().processName) ? app : app + 1);
		ServiceController<UpdateService> running = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && !shadowOf(running.get()).isStoppedBySelf(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shadowOf(running.get()).isStoppedBySelf());
		running.destroy(); // as the system does with a service that stopped itself
		assertTrue(ShadowProcess.wasKilled(app + 1));
		assertFalse(ShadowProcess.wasKilled(app));
	}

	/** Starts the host and the update service it asks for; returns the dialog shown after the check. */
	private AlertDialog startAndAwaitQuestion(Dialog before) throws Exception {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = shadowOf(host).getNextStartedService();
		assertEquals("cn.garmevio.pMix.UpdateService", start.getAction());
		int asked = LegacyServer.REQUESTS.size() + 1;
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && LegacyServer.REQUESTS.size() < asked; i++) Thread.sleep(50);
		return awaitDialog(before, before == null ? 100 : 10);
	}

	private static AlertDialog awaitDialog(Dialog before, int tries) throws Exception {
		for (int i = 0; i < tries && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
