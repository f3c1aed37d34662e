/*
 * Process-wide task service: one lazily made singleton owns a single-thread scheduled executor.
 * Its only thread is a daemon, so it never keeps the JVM alive. a(g) runs a task once after that
 * task's current delay; a task that should run again must be handed back, as a_2Test shows a_2
 * doing after each scan.
 */
package com.igexin.a.a.b;

import com.igexin.push.f.b.g;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务服务：在一个后台（守护）线程上，延迟时间到后执行一次任务
 */
public class c_2 {

    private static c_2 instance;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
        Thread thread = new Thread(runnable, "push-task-service");
        thread.setDaemon(true);
        return thread;
    });

    private c_2() {
    }

    public static synchronized c_2 b() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void a(g task) {
        executor.schedule(task, task.getDelayMillis(), TimeUnit.MILLISECONDS);
    }
}
