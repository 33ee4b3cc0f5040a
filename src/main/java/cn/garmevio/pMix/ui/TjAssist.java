/*
 * Singleton that times one item at a time, using the ITEM constants as indexes into four timing
 * records, and reports each record when its timing ends. startedIndex and endedIndex make repeated
 * starts or ends for the current index no-ops. The lifecycle listener drives both from lifecycle
 * events.
 */
package cn.garmevio.pMix.ui;

import com.elnenor.frame.activity.LifecycleListener;
import com.elnenor.frame.util.LogUtils;

import frame.TimingRecord;

public class TjAssist {
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;

    private static TjAssist instance;

    private TimingRecord stats[] = {
            new TimingRecord("P320_B01_M84_P01_L1"),
            new TimingRecord("P320_B01_M85_P01_L1"),
            new TimingRecord("P320_B01_M84_P03_L1"),
            new TimingRecord("P320_B01_M84_P02_L1")
    };

    private int nowIndex = -1;
    private int startedIndex = -1;
    private int endedIndex = -1;

    private TjAssist() {
    }

    public static TjAssist getInstance() {
        if (instance == null) {
            synchronized (TjAssist.class) {
                if (instance == null) {
                    instance = new TjAssist();
                }
            }
        }
        return instance;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    /**
     * The current item ends first, so its time is reported before the new one starts.
     */
    public void switchIndex(int index) {
        endStat();
        setNowIndex(index);
        startStat();
    }

    /**
     * For example, with nowIndex 1, start sets started to 1 and ended to -1 and starts record 1,
     * and a second start is ignored. Then end sets ended to 1 and started to -1 and ends and
     * reports the record, and a second end is ignored.
     */
    public void startStat() {
        if (startedIndex == nowIndex) {
            return;
        }
        startedIndex = nowIndex;
        endedIndex = -1;

        LogUtils.debug("UserTJAssist", "开始统计: nowIndex = " + nowIndex);
        // An out-of-range index, such as the initial -1, still moves the guards but touches no
        // record.
        if (nowIndex >= 0 && nowIndex < stats.length) {
            stats[nowIndex].start();
        }
    }

    public void endStat() {
        if (endedIndex == nowIndex) {
            return;
        }
        endedIndex = nowIndex;
        startedIndex = -1;

        LogUtils.debug("UserTJAssist", "结束统计: nowIndex = " + nowIndex);
        if (nowIndex >= 0 && nowIndex < stats.length) {
            stats[nowIndex].end();
            stats[nowIndex].report();
        }
    }

    public LifecycleListener listener = new LifecycleListener() {
        @Override
        public void onLifecycleEvent(int group) {
            // Group 4 starts and group 5 ends timing for the current index; other groups are
            // ignored.
            switch (group) {
                case 4:
                    startStat();
                    break;
                case 5:
                    endStat();
                    break;
            }
        }
    };
}
