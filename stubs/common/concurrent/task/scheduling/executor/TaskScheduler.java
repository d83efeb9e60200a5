package common.concurrent.task.scheduling.executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the app's task scheduler library: one shared scheduled executor whose tasks run on
 * a daemon thread, off the main thread, so it never keeps the process alive.
 */
public final class TaskScheduler extends ScheduledThreadPoolExecutor {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
        super(1, runnable -> {
            Thread thread = new Thread(runnable, "TaskScheduler");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}
