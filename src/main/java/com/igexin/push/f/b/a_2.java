/*
 * Runs registered c_2 tasks on a repeating scan: each pass calls com.igexin.push.core.a.e.a().k(),
 * runs every task whose b() returns true, stamps it with the current time, then sets a 360000 ms
 * delay and re-adds itself to the scheduler. The single shared instance comes from i(), and tasks
 * join it through a(c_2).
 */
package com.igexin.push.f.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 周期性任务调度器：定时扫描已注册的任务列表，需要执行的任务就执行
 */
public class a_2 extends g {
    private static a_2 instance;
    private List<c_2> tasks;

    private a_2() {
        super(60000L);
        this.n = true;
        tasks = new ArrayList<>();
    }

    public static a_2 i() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    private void scheduleNextScan() {
        a(360000L, TimeUnit.MILLISECONDS); //设置下次执行的延迟时间
    }

    public boolean a(c_2 task) {
        // Duplicates are found with contains (equals), so a task already present is not added
        // twice and the call returns false.
        if (tasks != null && !tasks.contains(task)) {
            return tasks.add(task); //将需要执行的任务放到list中
        }
        return false;
    }

    @Override
    public int b_() {
        return 0;
    }

    @Override
    protected void d_() {
        com.igexin.push.core.a.e.a().k();
        for (c_2 task : tasks) {
            if (task.b()) {
                task.a();
                task.a(System.currentTimeMillis()); //记录本次任务执行的时间
            }
        }
        scheduleNextScan();
        com.igexin.a.a.b.c_2.b().a(this); //将自己重新加入调度
    }
}
