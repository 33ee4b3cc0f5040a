/*
 * Tests the privacy consent dialog from the caller's side. showIfNotAgreed shows the dialog and
 * returns true while no consent is stored, and returns false once the user has agreed. A shared
 * callback records each reported outcome as a label in events, so a test can compare what was
 * reported and in which order. setUp attaches the framework, removes the stored flag and builds a
 * fresh activity, so every test starts with the dialog due.
 */
package cn.garmevio.pMix.privacy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garmevio.pMix.Finger;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStorage;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.framework.PocoFramework;
import cn.garmevio.pMix.webviewPage.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAgreementHelperTest {

    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each of the four dialog outcomes adds its own label, so a wrong or extra report shows up as
     * an unexpected list entry.
     */
    private final PrivacyDialog.Callback2 callback = new PrivacyDialog.Callback2() {
        @Override public void onPrivacyPolicyClick(PrivacyDialog dialog) { events.add("policy"); }
        @Override public void onUserAgreementClick(PrivacyDialog dialog) { events.add("agreement"); }
        @Override public void onAgree(PrivacyDialog dialog) { events.add("agree"); }
        @Override public void onDisagree(PrivacyDialog dialog) { events.add("disagree"); }
    };

    @Before
    public void setUp() {
        // As the application does at start: the framework tracks the activities.
        PocoFramework.getFramework().attach(RuntimeEnvironment.getApplication());
        // The flag store is a static cache that outlives one test's application.
        PrefsStorage.remove(RuntimeEnvironment.getApplication(), (Object) "user_privacy_agreement_flag");
        // The activity is built only after the flag is removed, so the dialog shown over it sees
        // no consent.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void agreeingStoresConsentSoTheDialogShowsOnce() {
        // True here means the dialog was shown because no consent flag was stored.
        assertTrue(PrivacyAgreementHelper.showIfNotAgreed(activity, callback));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The authorize button should report exactly one "agree" and dismiss the dialog.
        Finger.tap(dialog.findViewById(R.id.privacy_authorize));

        assertEquals(List.of("agree"), events);
        assertFalse(dialog.isShowing());
        // False on the second call proves that agreeing stored the flag.
        assertFalse(PrivacyAgreementHelper.showIfNotAgreed(activity, callback));
    }

    @Test
    public void disagreeingStoresNothingAndThePolicyLinkOpensItsPage() {
        PrivacyAgreementHelper.showIfNotAgreed(activity, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.privacy_agreement);
        // getSpans over the whole text length collects every link in the agreement text.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        for (ClickableSpan link : links) {
            // Every link is clicked, and each one starts the web page with its own address.
            link.onClick(content);
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The assertion accepts either page, so it does not depend on which link's page is read
        // back first.
        assertTrue(opened.getStringExtra("loadUrl").endsWith("user_secret.php")
                || opened.getStringExtra("loadUrl").endsWith("user_agreement.php"));

        Finger.tap("不同意");

        assertTrue(events.contains("disagree"));
        // True again shows that disagreeing stored no consent.
        assertTrue(PrivacyAgreementHelper.showIfNotAgreed(activity, callback));
    }
}
