/*
 * Caches one RxJava Scheduler per thread priority, each backed by a cached thread pool whose
 * threads are named "aop-priority-" plus the priority.
 */
package com.zalletra.aopapply.aopUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 按线程优先级提供 Scheduler，同一优先级共用一个线程池
 */
public class RxJavaHelper {
    private static final Map<Integer, Scheduler> SCHEDULERS = new ConcurrentHashMap<>();

    public static Scheduler scheduler(final int priority) {
        Scheduler scheduler = SCHEDULERS.get(priority);
        if (scheduler == null) {
            scheduler = Schedulers.from(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "aop-priority-" + priority);
                    // setPriority accepts only 1 to 10 (Thread.MIN_PRIORITY to MAX_PRIORITY); any
                    // other value throws IllegalArgumentException when the first thread is made.
                    // Daemon threads do not keep the process alive.
                    thread.setPriority(priority);
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            SCHEDULERS.put(priority, scheduler);
        }
        return scheduler;
    }
}
