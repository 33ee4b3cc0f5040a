/*
 * Tests that StatisticsManager forwards each kind of record to StatAgent, whose events list keeps
 * them in call order with a kind prefix. recordAction then recordPageView on the same page give
 * pageStart then pageEnd. The label passed with recordEventWithLabel does not appear in the
 * recorded string.
 */
package cn.garmevio.pMix.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.garmevio.statisticlibs.StatAgent;

import frame.TimingRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsManagerTest {

    @Test
    public void eventsPagesAndTimingsReachTheAnalyticsAgent() {
        StatisticsManager stats = StatisticsManager.getInstance();
        stats.init(RuntimeEnvironment.getApplication());

        stats.recordEvent("P320_B02_M01_P01_L1_F01");
        stats.recordAction("首页");
        stats.recordPageView("首页");
        stats.recordEventWithLabel("P320_B02", "label");
        // Stopping a TimingRecord sends its id as a plain event, the last entry of the list.
        new TimingRecord("P320_B01_M01_P04_L1").stop();

        assertEquals(List.of("event:P320_B02_M01_P01_L1_F01", "pageStart:首页", "pageEnd:首页",
                "event:P320_B02", "event:P320_B01_M01_P04_L1"), StatAgent.events);
    }
}
