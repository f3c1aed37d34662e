/*
 * Base for tasks the task service runs. It holds the delay in milliseconds, which a(time, unit)
 * can reset before the task is handed back to the service. Its final run() only calls the
 * subclass's d_().
 */
package com.igexin.push.f.b;

import java.util.concurrent.TimeUnit;

/**
 * 定时任务基类：任务服务在延迟时间到后执行 d_()
 */
public abstract class g implements Runnable {

    protected boolean n;
    private long delayMillis;

    public g(long delayMs) {
        this.delayMillis = delayMs;
    }

    /** Sets the delay before the next run. */
    public void a(long time, TimeUnit unit) {
        this.delayMillis = unit.toMillis(time);
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public abstract int b_();

    protected abstract void d_();

    @Override
    public final void run() {
        d_();
    }
}
