/*
 * A stopwatch that holds start and end times in epoch milliseconds. Both report and stop hand the
 * record to FrameHub's record listener.
 */
package frame;

import android.text.TextUtils;

/**
 * 计时
 */
public class TimingRecord
{
    private String name;

    private long startTime;

    private long endTime;

    public TimingRecord()
    {
    }

    public TimingRecord(String name)
    {
        this.name = name;
    }

    /**
     * 是否有名字了
     */
    public boolean hasName()
    {
        // Returns false for both a null name and an empty name.
        return !TextUtils.isEmpty(name);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public float getDurationSeconds()
    {
        // A mark still at 0, or an end before the start, gives 0; for example, start 1000 and end
        // 3500 give 2500 / 1000 = 2.5 seconds.
        if (startTime == 0l || endTime == 0l || (endTime - startTime) < 0l) return 0.0f;
        return (endTime - startTime) / 1000.0f;
    }

    /**
     * 开始记录
     */
    public void start()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * 终点记录
     */
    public void end()
    {
        endTime = System.currentTimeMillis();
    }

    /**
     * 停止了，上报了中止计时
     */
    public void stop()
    {
        // end runs first, so the reported record already carries its end time; report on its own
        // sends whatever end was set last.
        end();
        report();
    }

    /**
     * 上报当前计时数据
     */
    public void report()
    {
        FrameHub.getInstance().notifyRecord(this);
    }
}
