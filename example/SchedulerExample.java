// The push scheduler's start: registers a due task and one that is not due, hands a_2 to the
// task service, waits past the first scan (60 s) and prints which task ran.
import com.igexin.push.f.b.a_2;
import com.igexin.push.f.b.c_2;

public class SchedulerExample {

    static class Task implements c_2 {
        final String name;
        final boolean due;
        long ranAt;

        Task(String name, boolean due) {
            this.name = name;
            this.due = due;
        }

        @Override
        public boolean b() {
            return due;
        }

        @Override
        public void a() {
            System.out.println(name + " runs");
        }

        @Override
        public void a(long time) {
            ranAt = time;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Task due = new Task("due-task", true);
        Task notDue = new Task("not-due-task", false);
        System.out.println("registered due-task: " + a_2.i().a(due) + ", not-due-task: " + a_2.i().a(notDue)
                + ", due-task again: " + a_2.i().a(due));
        long start = System.currentTimeMillis();
        com.igexin.a.a.b.c_2.b().a(a_2.i());
        System.out.println("a_2 scheduled; first scan in " + a_2.i().getDelayMillis() / 1000 + " s");
        Thread.sleep(61000L);
        for (Task task : new Task[]{due, notDue}) {
            System.out.println(task.name + (task.ranAt == 0 ? " did not run"
                    : " ran at the first scan, " + (task.ranAt - start) / 1000 + " s after scheduling"));
        }
        System.out.println("next scan in " + a_2.i().getDelayMillis() / 60000 + " min");
    }
}
