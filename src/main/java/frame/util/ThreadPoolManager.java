/*
 * Holds one process-wide set of four executors, each with its own sizes, bounded queue and thread
 * names, and routes tasks to them through the execute methods. The holder class builds the
 * instance on the first getInstance() call, and class loading makes that thread-safe. A task that
 * finds a pool's threads and queue full is logged and dropped, not thrown, so callers never learn
 * it was lost. After shutdownAll, work for the three closed pools is dropped, by the isTerminated
 * check or by the logging handler.
 */
package frame.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private  TracingThreadPool fixedPool;
    private  ExecutorService singlePool;
    private  TracingThreadPool normalPool;
    private  TracingThreadPool msgPool;

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }


    /**
     * 在固定线程池中执行任务
     */
    public void executeFixed(Runnable command) {
        // isTerminated stays false while a shut-down pool is draining. A task sent then goes to
        // the rejection handler and is discarded.
        if (fixedPool != null && !fixedPool.isTerminated()) {
            fixedPool.execute(command);
        }
    }

    /**
     * 在消息线程池中执行任务
     */
    public void executeMsg(Runnable command) {
        if (msgPool != null && !msgPool.isTerminated()) {
            msgPool.execute(command);
        }
    }

    /**
     * 执行单线程任务
     */
    public void executeSingle(Runnable command) {
        if (singlePool != null && !singlePool.isTerminated()) {
            singlePool.execute(command);
        }
    }

    private ThreadPoolManager() {
        // Sizes for 4 CPUs: fixed pool core 4, max 6, queue 8; single pool 1 thread, queue 8;
        // normal pool core 5, max 9, queue 6; message pool core 4, max 8, queue 8, keep-alive 60
        // s.
        int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        int CORE_POOL_SIZE = CPU_COUNT;
        int MAX_POOL_SIZE = CPU_COUNT + CPU_COUNT;
        long KEEP_ALIVE = 40;
        // A ThreadPoolExecutor adds threads beyond the core count only when the queue is full.
        // With 4 CPUs this pool grows past 4 threads only after 8 tasks wait, and rejects once 6
        // run and 8 wait.
        fixedPool = new TracingThreadPool(CORE_POOL_SIZE,
                CPU_COUNT + 2,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(MAX_POOL_SIZE), new ThreadFactory() {
            private AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // construct a readable thread name
                return new Thread(r, "fixed-thread-pool : thread-" + threadCounter.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool", "FixedThread pool task is discarded");
            }
        });
        // Core threads too end after 40 idle seconds, so an idle pool keeps no threads.
        fixedPool.allowCoreThreadTimeOut(true);

        singlePool = new TracingThreadPool(1, 1, 0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(CORE_POOL_SIZE + CORE_POOL_SIZE), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // construct a readable thread name
                return new Thread(r, "single thread : thread-" + 1);
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool", "single thread pool task is discarded");
            }
        });

        normalPool = new TracingThreadPool(CPU_COUNT + 1,
                MAX_POOL_SIZE + 1,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(CPU_COUNT + 2), new ThreadFactory() {
            private AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // construct a readable thread name
                return new Thread(r, "normal-thread-pool: thread-" + threadCounter.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool", "MyThread pool task is discarded");
            }
        });
        normalPool.allowCoreThreadTimeOut(true);

        // allowCoreThreadTimeOut is not set here, so up to CPU_COUNT threads stay alive once
        // created.
        msgPool = new TracingThreadPool(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE + 20,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(MAX_POOL_SIZE), new ThreadFactory() {
            private AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // construct a readable thread name
                return new Thread(r, "msg-thread-pool: thread-" + threadCounter.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool", "MsgThread pool task is discarded");
            }
        });

    }


    /**
     * 在普通线程池中执行任务
     */
    public void executeNormal(Runnable command) {
        if (normalPool != null && !normalPool.isTerminated()) {
            normalPool.execute(command);
        }
    }

    public void printPoolStats(){
        // Reports the message pool only.
        Log.w("pool","ActiveCount : " + msgPool.getActiveCount());
        Log.w("pool","CorePoolSize : " + msgPool.getCorePoolSize());
        Log.w("pool","CompletedTaskCount() : " + msgPool.getCompletedTaskCount());

    }
    /**
     * 关闭单线程、固定和普通线程池（消息线程池不关闭）
     */
    public void shutdownAll() {
        if (singlePool != null && !singlePool.isTerminated()) {
            singlePool.shutdown();
        }
        if (fixedPool != null && !fixedPool.isTerminated()) {
            fixedPool.shutdown();
        }
        if (normalPool != null && !normalPool.isTerminated()) {
            normalPool.shutdown();
        }
    }

}
