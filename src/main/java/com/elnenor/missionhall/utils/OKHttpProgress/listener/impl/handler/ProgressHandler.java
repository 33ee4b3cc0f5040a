/*
 * Moves progress callbacks onto the main thread. A subclass is created with a UIProgressListener.
 * Progress events are posted as messages whose what is UPDATE, START or FINISH and whose obj is a
 * ProgressModel. handleMessage unpacks each one and calls the matching abstract method on the main
 * looper. The listener is held only weakly, so messages that arrive after it has been collected
 * are dropped.
 */
package com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.UIProgressListener;
import com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * @Description: 这个类是为了主线程的显示内容，消息队列转到主线程的机制
 */
public abstract class ProgressHandler extends Handler {

    /**
     * These message codes are read from msg.what; any other code falls through to Handler's
     * default handling.
     */
    public static final int UPDATE = 1;
    public static final int START = 2;
    public static final int FINISH = 3;
    //弱引用持有UI进度监听器
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    /**
     * 将主线程的消息队列运用起来。
     * @param uiProgressListener UIProgressListener(ProgressListener子类)
     */
    public ProgressHandler(UIProgressListener uiProgressListener) {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // builds the handler or sends the messages.
        super(Looper.getMainLooper());
        // The weak reference stops queued messages from keeping the listener, and anything it
        // references, in memory.
        this.mUIProgressListenerWeakReference = new WeakReference<>(uiProgressListener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE: {
                UIProgressListener listener =
                        mUIProgressListenerWeakReference.get();
                if (null != listener) {
                    // The cast is unchecked, so senders must put a ProgressModel in obj for all
                    // three codes.
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    progress(listener, progressModel.getCurrentBytes(),
                            progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case START: {
                UIProgressListener listener =
                        mUIProgressListenerWeakReference.get();
                if (null != listener) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    start(listener, progressModel.getCurrentBytes(),
                            progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case FINISH: {
                UIProgressListener listener =
                        mUIProgressListenerWeakReference.get();
                if (null != listener) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    finish(listener, progressModel.getCurrentBytes(),
                            progressModel.getContentLength(), progressModel.isDone());
                }
                break;

            }
            default: {
                super.handleMessage(msg);
            }
        }
    }


    /**
     * Subclasses decide what each event does with the listener; these methods run on the main
     * thread, and only while the listener is still reachable.
     */
    public abstract void progress(UIProgressListener uiProgressListener,
                                  long currentBytes, long contentLength, boolean done);

    public abstract void start(UIProgressListener uiProgressListener,
                               long currentBytes, long contentLength, boolean done);

    public abstract void finish(UIProgressListener uiProgressListener,
                                long currentBytes, long contentLength, boolean done);
}
