/*
 * Starts and finishes a TimingRecord for whichever of three pages is selected. startPage calls
 * start on the selected record, and resumePage calls end and then report on it. Each method
 * remembers the index it last handled and returns early on a repeat. Each also resets the other
 * method's memory to -1, so start and resume calls for one index alternate rather than repeat. The
 * listener field forwards lifecycle events 4 and 5 to these two methods.
 */
package cn.garmevio.pMix.fragment;

import com.elnenor.frame.activity.LifecycleListener;

import frame.TimingRecord;

public class PageSwitcher {

    public static final int PAGE_0 = 0;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    private static PageSwitcher instance;
    /**
     * Array positions match PAGE_0, PAGE_1 and PAGE_2.
     */
    private TimingRecord[] pages = new TimingRecord[]{
            new TimingRecord("P320_B01_M01_P01_L1"),
            new TimingRecord("P320_B01_M01_P02_L1"),
            new TimingRecord("P320_B01_M88_P01_L1"),
    };
    /**
     * -1 means no page.
     */
    private int selectedIndex = -1, lastStartedIndex = -1, lastResumedIndex = -1;

    public LifecycleListener listener = new LifecycleListener() {
        @Override
        public void onLifecycleEvent(int state) {
            // Only states 4 and 5 are acted on; any other state is ignored.
            switch (state) {
                case 4:
                    startPage();
                    break;
                case 5:
                    resumePage();
                    break;
            }
        }
    };

    private PageSwitcher() {
    }

    public static PageSwitcher getInstance() {
        if (instance == null) {
            synchronized (PageSwitcher.class) {
                if (instance == null) {
                    instance = new PageSwitcher();
                }
            }
        }
        return instance;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    public void selectPage(int value) {
        setSelectedIndex(value);
        startPage();
    }

    /**
     * Example: selected 1, last started -1. Record 1 is started, last started becomes 1 and last
     * resumed becomes -1, so a second call returns early.
     */
    public void startPage() {
        if (lastStartedIndex == selectedIndex) {
            return;
        }
        lastStartedIndex = selectedIndex;

        lastResumedIndex = -1;
        // An index outside 0..2 still updates the trackers but touches no record.
        if (selectedIndex >= 0 && selectedIndex < pages.length) {
            pages[selectedIndex].start();
        }
    }

    public void resumePage() {
        if (lastResumedIndex == selectedIndex) {
            return;
        }
        lastResumedIndex = selectedIndex;

        lastStartedIndex = -1;
        // end comes before report, so the report covers a finished record.
        if (selectedIndex >= 0 && selectedIndex < pages.length) {
            pages[selectedIndex].end();
            pages[selectedIndex].report();
        }
    }

    /**
     * Closes the current page's record before starting the new one. Going from 0 to 2 ends and
     * reports record 0, then starts record 2. If resume already ran for the current index, that
     * first step is skipped.
     */
    public void switchTo(int value) {
        resumePage();
        setSelectedIndex(value);
        startPage();
    }
}
