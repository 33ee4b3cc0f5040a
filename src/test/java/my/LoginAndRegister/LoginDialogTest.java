package my.LoginAndRegister;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.MainActivity;

import java.time.Duration;

import my.Share.ShareButtonTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The POCO login opened from the About page's share table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginDialogTest {
	/** The page is left while the login answer is on its way: the hidden dialog's window closes. */
	@Test
	public void loginAnswerAfterTheHostIsLeftClosesTheHiddenDialog() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openAboutPage();
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		ViewGroup about = (ViewGroup) pages.getChildAt(1);
		// the page's share button slides its share table in
		Finger.tap(about.findViewById(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < about.getChildCount(); i++) {
			if (about.getChildAt(i) instanceof ShareButtonTable) Finger.tap(about.getChildAt(i).findViewById(ShareButtonTable.ID_POCOBUTTON));
		}
		Dialog login = null;
		for (int i = 0; i < 100 && !(login instanceof LoginDialog); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			login = ShadowDialog.getLatestDialog();
		}
		assertTrue(login instanceof LoginDialog);
		View frame = login.getWindow().getDecorView();
		Finger.type(frame.findViewById(5), "12345");
		Finger.type(frame.findViewById(6), "secret");
		// The login goes out (no account server answers here, so it fails) and the person leaves
		// the app before its answer reaches the main thread: holding the main queue keeps the
		// answer back until then.
		synchronized (Looper.getMainLooper().getQueue()) {
			Finger.tap(frame.findViewById(7));
			activity.finish();
		}
		for (int i = 0; i < 250 && frame.isAttachedToWindow(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the hidden login dialog's window is left behind", frame.isAttachedToWindow());
		assertTrue(ShareButtonTable.clickableShareButtons);
	}
}
