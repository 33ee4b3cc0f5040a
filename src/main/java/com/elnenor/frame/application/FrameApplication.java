/*
 * Application base with multidex support. It offers a main-thread Handler, a sequential executor
 * and a five-thread pool, and its onCreate hands setup to the subclass's initComponents.
 */
package com.elnenor.frame.application;

import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.elnenor.frame.callback.AppHelper;
import com.elnenor.frame.callback.ResultCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class FrameApplication extends MultiDexApplication implements ResultCallback {
    /**
     * The no-argument Handler binds to the thread that creates the application, which is the main
     * thread.
     */
    public Handler mainHandler = new Handler();
    /**
     * 单线程的线程池，任务按顺序执行。
     */
    public Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * 固定5个线程的线程池。
     */
    public Executor threadPool = Executors.newFixedThreadPool(5);

    protected AppHelper appHelper;

    /**
     * appHelper stays null when printErrLog is false, so code that uses it has to check for null.
     */
    protected void initAppHelper(boolean printErrLog) {
        if (printErrLog) {
            appHelper = AppHelper.getInstance(this);
            appHelper.init(getApplicationContext());
        }
    }

    protected abstract void initComponents();

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclass setup runs after the platform's onCreate.
        initComponents();
    }

    @Override
    public void onResult(String result) {

    }
}
