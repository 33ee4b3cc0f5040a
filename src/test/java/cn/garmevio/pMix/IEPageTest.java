/*
 * Drives the in-app browser page under Robolectric, checking how its WebView client handles
 * command links and how its chrome client returns a chosen file. The first test boots MainActivity
 * against the local servers, opens a page with Utils.openUrl and sends it share, outside-browser
 * and close commands, turning the main looper while background work runs. The other two build
 * IEActivity directly, with the page URL as intent data, and read the IEPage from the content
 * view's first child. Server maps, the request log and Configure's saved login are static, so what
 * one test puts there stays for the others.
 */
package cn.garmevio.pMix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.garmevio.utils.Utils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pmix.server.LegacyServer;
import pmix.server.StubServer;

/** The in-app browser: the maker's pages open in it, and their photomixer:// commands reach the app; other links go to the phone's browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IEPageTest {
	@Test
	public void pageShareCommandFetchesThePictureFromTheSite() throws Exception {
		// The servers must answer before setup, since the host's start already sends requests.
		StubServer.startAll();
		// The share command below names this path, percent-encoded in its shareimg parameter, so
		// the picture download hits these three bytes.
		LegacyServer.WEB.put("/img/a.png", new byte[] {1, 2, 3});
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pages are pushed onto this container as children, newest last, which is why the top page
		// is always read as the last child.
		ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		// the boot page closes once the site has answered the catalogue request
		for (int i = 0; i < 200 && root.getChildCount() > 2; i++) {
			// Sleeping lets the start's threads progress; idling then runs what they posted to the
			// main looper. 200 passes of 50 ms bound the wait at about 10 s.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Utils.openUrl(host, "http://www.garmevio.cn/event/index.html", "Event");
		// openUrl adds the page to the host's root rather than starting an activity, so it is read
		// back as the new top child.
		IEPage page = (IEPage) root.getChildAt(root.getChildCount() - 1);
		WebView web = page.getWebView();
		assertEquals("http://www.garmevio.cn/event/index.html", shadowOf(web).getLastLoadedUrl());

		// A saved login whose save time is now, in seconds, and whose expiry is 3600 seconds away,
		// so the share command finds a current login.
		Configure.setQQToken("t");
		Configure.setQQTokenSecret("s");
		Configure.setQQSaveTime(String.valueOf(System.currentTimeMillis() / 1000));
		Configure.setQQExpiresIn("3600");
		// True means the client took the URL itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"photomixer://action_share/?shareplatform=qq&sharetxt=hi&shareimg=http%3A%2F%2Fwww.garmevio.cn%2Fimg%2Fa.png"));
		// The toast marks the end of the share attempt, success or not; waiting on it avoids
		// racing the download thread.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(LegacyServer.REQUESTS.contains("/img/a.png"));
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast()); // no QQ server here
		// A failed share leaves the page on top.
		assertSame(page, root.getChildAt(root.getChildCount() - 1));

		// The text after "url=" becomes the data of an ACTION_VIEW intent started from the host.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "userOtherBrowser://url=http://m.example/app"));
		Intent out = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://m.example/app", out.getDataString());

		// Only the effect is checked: the page leaves the root, and the two children left before
		// it opened remain.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "photomixer://action_close/");
		assertEquals(2, root.getChildCount());
	}

	/** A page's command with no slash after its name is taken, as one with a slash is. */
	@Test
	public void commandWithoutSlashIsTaken() {
		IEActivity activity = Robolectric.buildActivity(IEActivity.class,
				new Intent().setData(Uri.parse("http://www.garmevio.cn/event/index.html"))).setup().get();
		WebView web = ((IEPage) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
		// True means the command was taken without a slash after its name.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "photomixer://action_close"));
	}

	/** A file the page asks for comes back through the browser activity to the page's upload callback. */
	@Test
	public void chosenFileReachesThePage() throws Exception {
		IEActivity activity = Robolectric.buildActivity(IEActivity.class,
				new Intent().setData(Uri.parse("http://www.garmevio.cn/upload"))).setup().get();
		WebView web = ((IEPage) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
		assertEquals("http://www.garmevio.cn/upload", shadowOf(web).getLastLoadedUrl());
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// The method is looked up on the client's runtime class; setAccessible lets invoke reach
		// it even when that class is not public, such as an anonymous class.
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		AtomicReference<Uri> got = new AtomicReference<>();
		// The callback keeps whatever Uri the page is handed, for reading after the activity
		// result.
		open.invoke(chrome, (ValueCallback<Uri>) got::set);

		// The chooser intent started for a result is the one the result has to be matched with.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// RESULT_OK with the picked content URI as data; the assertion expects that same Uri at
		// the page's callback.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, got.get());
	}
}
