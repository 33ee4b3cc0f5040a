/*
 * Keeps a process-wide static map of values, each with an expiry measured in whole seconds since
 * the class loaded. put clamps the requested age to 0..MAX_AGE, stores a CacheEntry and, when no
 * timer exists, starts a Timer that calls removeExpired every minute. get returns a value only
 * before its expiry and removes an expired entry it finds. Whenever cleanup, remove or clear
 * leaves the map empty, the timer is cancelled and nulled, and the next put creates a new one.
 * Every method that touches the map or timer is synchronized on the class, so the timer thread and
 * callers take the same lock.
 */
package cn.garmevio.framework2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 生命周期可控的缓存工具
 */
public class TimedCache {

    /**
     * 最大生命周期（单位=秒）
     */
    private static final int MAX_AGE = 60 * 60 * 10;

    /**
     * 清理动作的休眠周期（单位=毫秒）
     */
    private static final int CLEANUP_PERIOD_MS = 60 * 1000;

    /**
     * 类加载时的纪元秒数，作为过期时间的基准
     */
    private static final long BASE_SECONDS = System.currentTimeMillis() / 1000;

    /**
     * 缓存容器
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    static void runCleanup() {
        removeExpired();
    }

    /**
     * 清理过期的缓存元素
     */
    private synchronized static void removeExpired() {
        // Passing 0 gives the current offset. An entry whose expiry equals this value survives
        // cleanup, but get already treats it as expired.
        int currentTime = expiryTime(0);
        ArrayList<String> expiredKeys = new ArrayList<>();
        for (Map.Entry<String, Object> e : cache.entrySet()) {
            CacheEntry value = (CacheEntry) e.getValue();
            if (value != null && value.expiry < currentTime) {
                expiredKeys.add(e.getKey());
            }
        }
        for (String key : expiredKeys) {
            cache.remove(key);
        }
        // With nothing left to expire, the timer thread is stopped. Calling cancel from inside the
        // timer's own task is allowed.
        if (cache.size() <= 0 && cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
    }

    /**
     * 清除所有缓存
     */
    public synchronized static void clear() {
        cache.clear();
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
    }

    /**
     * 计算过期时间（单位=秒）
     *
     * @param expire 生命周期（单位=秒）
     * @return 过期时间
     */
    private synchronized static int expiryTime(int expire) {
        // The age is clamped to 0..36000 seconds. For example, 50000 becomes 36000 and -5 becomes
        // 0. An age of 0 gives an expiry equal to the current second, which get never returns.
        if (expire > MAX_AGE) {
            expire = MAX_AGE;
        } else if (expire < 0) {
            expire = 0;
        }
        // Seconds elapsed since class load plus the age. For example, 123 s after load with age 60
        // gives 123 + 60 = 183.
        return (int) ((System.currentTimeMillis() / 1000) - BASE_SECONDS) + expire;
    }

    /**
     * 向缓存容器中放入指定的数据
     *
     * @param key    主键
     * @param value  数据值
     * @param maxAge 生命周期（单位=秒）
     */
    public synchronized static void put(String key, Object value, int maxAge) {
        int expiry = expiryTime(maxAge);
        // An existing key is overwritten, and its expiry restarts from now.
        cache.put(key, new CacheEntry(expiry, value));
        if (cleanupTimer == null) {
            cleanupTimer = new Timer();
            // 已调度过的TimerTask不能再次调度，因此每次新建
            cleanupTask = new TimerTask() {
                @Override
                public void run() {
                    TimedCache.runCleanup();
                }
            };
            // The first cleanup runs 60 s after the timer starts, then every 60 s. new Timer()
            // starts a non-daemon background thread that lives until cancelled.
            cleanupTimer.schedule(cleanupTask, CLEANUP_PERIOD_MS, CLEANUP_PERIOD_MS);
        }
    }

    /**
     * 从缓存中获取指定的值
     *
     * @param key 主键
     * @param <T> 缓存值类型
     * @return 缓存值
     */
    public synchronized static <T> T get(String key) {
        int currentTime = expiryTime(0);
        CacheEntry entry = (CacheEntry) cache.get(key);
        if (entry != null) {
            // Strictly before the expiry. For example, put at second 100 with age 60 gives expiry
            // 160: get at 159 returns the value, and at 160 it removes the entry and returns null.
            if (currentTime < entry.expiry) {
                // Unchecked cast; a caller that asks for the wrong type fails with
                // ClassCastException where the result is used.
                return (T) entry.value;
            } else {
                cache.remove(key);
            }
        }
        return null;
    }

    /**
     * 移除指定的缓存
     *
     * @param key 主键
     */
    public synchronized static void remove(String key) {
        cache.remove(key);
        if (cache.size() <= 0 && cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
    }

    /**
     * Timed cache item structure
     */
    private static class CacheEntry {
        /**
         * Seconds since class load, as produced by expiryTime, not epoch seconds.
         */
        public int expiry;
        /**
         * A stored null comes back from get exactly like a miss.
         */
        public Object value;

        public CacheEntry(int expiry, Object value) {
            this.expiry = expiry;
            this.value = value;
        }
    }

    /**
     * Cleanup timer thread
     */
    private static Timer cleanupTimer = null;

    /**
     * Cleanup timer task
     */
    private static TimerTask cleanupTask = null;

}
