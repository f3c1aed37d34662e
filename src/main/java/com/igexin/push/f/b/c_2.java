package com.igexin.push.f.b;

/**
 * 注册到 a_2 的任务
 */
public interface c_2 {

    /** Whether the task is due. */
    boolean b();

    /** Runs the task. */
    void a();

    /** Takes the time the task ran. */
    void a(long time);
}
