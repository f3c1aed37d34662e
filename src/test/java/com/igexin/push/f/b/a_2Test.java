/*
 * Checks one cycle of the a_2 singleton. Registering the same task twice is refused, and a scan
 * runs only due tasks and stamps them with the current time. The scan then raises its own delay
 * from 60000 to 360000 ms and queues itself on the task service's executor. Both are process-wide
 * singletons, so state from earlier use carries into this test.
 */
package com.igexin.push.f.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a_2Test {

    /**
     * Counts its runs and records the stamp it is given, so the test can tell which tasks a scan
     * touched.
     */
    static class Task implements c_2 {
        final boolean due;
        int runs;
        long stamp;

        Task(boolean due) {
            this.due = due;
        }

        @Override
        public boolean b() {
            return due;
        }

        @Override
        public void a() {
            runs++;
        }

        @Override
        public void a(long time) {
            stamp = time;
        }
    }

    @Test
    public void aScanRunsTheDueTasksStampsThemAndHandsItselfBackForSixMinutes() throws Exception {
        a_2 scheduler = a_2.i();
        assertEquals(60000L, scheduler.getDelayMillis());
        Task due = new Task(true);
        Task notDue = new Task(false);
        assertTrue(scheduler.a(due));
        assertTrue(scheduler.a(notDue));
        assertFalse(scheduler.a(due));

        long before = System.currentTimeMillis();
        // Called directly rather than through the executor, so the scan completes before the
        // assertions.
        scheduler.run();
        assertEquals(1, due.runs);
        assertTrue(due.stamp >= before);
        assertEquals(0, notDue.runs);
        assertEquals(0, notDue.stamp);
        assertEquals(360000L, scheduler.getDelayMillis());

        // Reads the executor through reflection to check the handed-back scan. Its delay must lie
        // just under 360000 ms, allowing for time spent since it was scheduled.
        Field field = com.igexin.a.a.b.c_2.class.getDeclaredField("executor");
        field.setAccessible(true);
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) field.get(com.igexin.a.a.b.c_2.b());
        RunnableScheduledFuture<?> pending = (RunnableScheduledFuture<?>) executor.getQueue().peek();
        long delay = pending.getDelay(TimeUnit.MILLISECONDS);
        assertTrue(delay > 350000L && delay <= 360000L);
    }
}
