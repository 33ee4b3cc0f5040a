/*
 * Checks that the three SensorsStatistics posting helpers each put an MHSensorToji on the default
 * EventBus, with the event name in distinct_id and the element or screen name in its properties;
 * the test subscribes itself, posts, unsubscribes, then checks what arrived in order.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import static org.junit.Assert.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorsStatisticsTest {
    /**
     * Filled by onEvent while the posts run; JUnit makes a new instance for each test, so the list
     * starts empty.
     */
    private final List<MHSensorToji> events = new ArrayList<>();

    /**
     * The default thread mode delivers on the posting thread, so each event is in the list before
     * its post call returns.
     */
    @Subscribe
    public void onEvent(MHSensorToji event) {
        events.add(event);
    }

    @Test
    public void clicksAndPagesArePostedAsSensorsEvents() throws Exception {
        EventBus.getDefault().register(this);
        try {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P01_L1_F01");
            SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P01_L1");
            SensorsStatistics.postSensorEventStatics("take_mission", null);
        } finally {
            // Unregistering in finally keeps a throwing post from leaving this instance on the
            // process-wide default bus.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(3, events.size());
        assertEquals("$AppClick", events.get(0).getDistinct_id());
        assertEquals("P320_B01_M85_P01_L1_F01", events.get(0).getProperties().getString("$element_id"));
        assertEquals("$AppViewScreen", events.get(1).getDistinct_id());
        assertEquals("P320_B01_M85_P01_L1", events.get(1).getProperties().getString("$screen_name"));
        assertEquals("take_mission", events.get(2).getDistinct_id());
        // A null properties argument reaches the subscriber as null.
        assertNull(events.get(2).getProperties());
    }
}
