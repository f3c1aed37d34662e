/*
 * Lazily made singleton in which k() records the current wall-clock time, in milliseconds, as the
 * last scan time.
 */
package com.igexin.push.core.a;

/**
 * 推送核心：记录最近一次扫描的时间
 */
public class e {

    private static e instance;
    private long lastScanTime;

    private e() {
    }

    public static e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public void k() {
        lastScanTime = System.currentTimeMillis();
    }
}
