/*
 * A process-wide singleton that relays activity pause and resume events, and timing reports, to at
 * most one listener of each kind. Setting a listener replaces the previous one, and a notification
 * sent while none is set is dropped.
 */
package frame;

import android.content.Context;

/**
 * 对外一大波东西可以管理的
 */
public class FrameHub
{
    private static FrameHub sInstance;

    /**
     * 创建单例
     */
    public static FrameHub getInstance()
    {
        if (sInstance == null)
        {
            // The second check inside the lock keeps two threads that both saw null from each
            // creating an instance.
            synchronized (FrameHub.class)
            {
                if (sInstance == null)
                {
                    sInstance = new FrameHub();
                }
            }
        }
        return sInstance;
    }


    private LifecycleListener lifecycleListener;

    /**
     * 通知resume了
     */
    public void notifyResume(Context context)
    {
        if (lifecycleListener != null) lifecycleListener.onResume(context);
    }

    public void setLifecycleListener(LifecycleListener listener)
    {
        lifecycleListener = listener;
    }

    public interface LifecycleListener
    {
        void onResume(Context context);

        void onPause(Context context);
    }

    /**
     * 通知pause了
     */
    public void notifyPause(Context context)
    {
        if (lifecycleListener != null) lifecycleListener.onPause(context);
    }

    private RecordListener recordListener;

    public void setRecordListener(RecordListener listener)
    {
        recordListener = listener;
    }

    /**
     * Called from TimingRecord.report with the record object itself, not with a copy of its
     * values.
     */
    public void notifyRecord(TimingRecord record)
    {
        if (recordListener != null) recordListener.onRecord(record);
    }

    public interface RecordListener
    {
        void onRecord(TimingRecord record);
    }
}
