/*
 * A ThreadPoolExecutor that helps trace a failed task back to the thread that handed it in. For
 * tasks passed to execute or submit(Runnable), it creates an Exception on the submitting thread to
 * capture its stack, and prints that stack if the task throws. The constructors only pass their
 * arguments to the superclass.
 */
package frame.util;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TracingThreadPool extends ThreadPoolExecutor {
    public TracingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public TracingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public TracingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public TracingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    // Prints the submitting caller's stack trace when the task fails, then rethrows
    private Runnable wrapRunnable(final Runnable runnable, final Exception clientTrace, String mThreadName) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    clientTrace.printStackTrace();
                    throw e;
                }
            }
        };
    }


    public Exception newTraceException() {
        return new Exception("client error trace ");
    }

    @Override
    public boolean allowsCoreThreadTimeOut() {
        return super.allowsCoreThreadTimeOut();
    }

    @Override
    public void execute(Runnable command) {
        // AbstractExecutorService.submit hands its FutureTask to execute, so every submit path
        // also passes here. A FutureTask stores exceptions instead of throwing, so this outer
        // wrapper prints nothing for submitted tasks.
        super.execute(wrapRunnable(command, newTraceException(), Thread.currentThread().getName()));
    }

    @NonNull
    @Override
    public Future<?> submit(Runnable task) {
        // The task is wrapped before the FutureTask is built. Its exception prints the caller
        // trace and is then stored in the returned Future.
        return super.submit(wrapRunnable(task, newTraceException(), Thread.currentThread().getName()));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // Left unwrapped: a failure is kept in the Future with no caller trace.
        return super.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return super.submit(task, result);
    }

}
