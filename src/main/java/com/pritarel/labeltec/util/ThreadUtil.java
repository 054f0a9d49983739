/*
 * Runs background work on one shared bounded thread pool and posts work to the main thread through
 * one Handler. All pool threads come from NamedThreadFactory. Idle threads, core ones included,
 * exit after 30 seconds. scheduleRepeating makes a separate executor on each call, and the caller
 * owns it and stops it.
 */
package com.pritarel.labeltec.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static final String CLASS_NAME = ThreadUtil.class.getName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4. With 8 CPUs, min(7, 4) gives 4. With 2 CPUs, min(1, 4) gives 1,
     * raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Capacity 128. The pool adds threads beyond the core size only once this queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, workQueue, new NamedThreadFactory());
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so the prefix constructor changes the name used by every factory, including the
         * pool's. Each factory counts from 1, giving names like "CustomThreadFactory # 1".
         */
        public static String namePrefix = "CustomThreadFactory";
        private final AtomicInteger mThreadId;

        public NamedThreadFactory() {
            this.mThreadId = new AtomicInteger(1);
        }

        public NamedThreadFactory(String prefix) {
            this.mThreadId = new AtomicInteger(1);
            namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, namePrefix + " # " + this.mThreadId.getAndIncrement());
        }
    }

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void clearQueue() {
        if (executor != null && !executor.isShutdown()) {
            executor.getQueue().clear();
        }
    }

    public static void execute(Runnable runnable) {
        // When 128 tasks are waiting or the pool is shut down, the task is dropped without notice.
        if (executor.getQueue().size() != 128 && !executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        // A zero delay still queues the task on the main looper. It never runs inline, even on the
        // main thread.
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long timeout) {
        mainHandler.postDelayed(runnable, timeout);
    }

    /**
     * The first delay and the period are both timeFirst. The task repeats until the caller shuts
     * down the returned executor.
     */
    public static ScheduledThreadPoolExecutor scheduleRepeating(final Runnable runnable, long timeFirst, TimeUnit timeUnit) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE);
        executor.allowCoreThreadTimeOut(true);
        executor.scheduleAtFixedRate(runnable, timeFirst, timeFirst, timeUnit);
        return executor;
    }
}
