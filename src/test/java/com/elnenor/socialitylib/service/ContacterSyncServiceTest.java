/*
 * Checks that ContacterSyncService reports contact changes only once they pause. Two change
 * notifications on the contacts URI produce no event right away. After the system clock moves
 * forward 11 seconds, the host listener must receive exactly one event, with code 2001. The event
 * list is copy-on-write because events may be added from a thread other than the test's.
 */
package com.elnenor.socialitylib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.ContactsContract;

import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContacterSyncServiceTest {
    @Test
    public void contactChangesAreReportedOnceAfterTheyPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<SocialCenterEvent> events = new CopyOnWriteArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);
        ServiceController<ContacterSyncService> c = Robolectric.buildService(ContacterSyncService.class).create();
        // Waits for the work the service starts in create to settle before any contact change is
        // sent.
        Thread.sleep(200);

        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(0, events.size());
        // Moving the clock forward 11 s is what lets the pending report go out; until now the
        // event count was checked to be zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // Polls up to 100 times, 20 ms apart, for the first event, then waits a further 200 ms so
        // that a second, unwanted report would also be counted.
        for (int i = 0; i < 100 && events.isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(200);
        SocialCenterManager.getInstance().removeListener(host);
        c.destroy();
        assertEquals(1, events.size());
        assertEquals(2001, events.get(0).code);
    }
}
