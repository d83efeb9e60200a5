package com.zalvero.ebookapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import common.concurrent.task.scheduling.executor.TaskScheduler;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The app started from its manifest, with what each test needs to read and drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Drops the scheduler's real-time tasks, so no test's timers fire in another test. */
    @After
    public void stopTimers() {
        // The failure flags are static, so they would otherwise fail the next test's loads.
        MobileAds.loadsFail = false;
        MobileAds.showsFail = false;
        // The scheduler outlives the test, so its queued tasks would otherwise fire in later
        // tests.
        TaskScheduler.getInstance().getQueue().clear();
    }

    /** How many times the app logged any of these analytics events. */
    static long logged(String... events) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(item -> Arrays.stream(events).anyMatch(event -> item.msg.startsWith(event + " ")))
                .count();
    }

    static boolean logLine(String message) {
        // Matches the whole message under any tag.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(message));
    }

    /** Runs the main looper's clock forward. */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The scheduler's task due in the given number of seconds, taken off its queue. */
    static RunnableScheduledFuture<?> takeScheduled(long seconds, boolean periodic) {
        for (Runnable task : TaskScheduler.getInstance().getQueue()) {
            RunnableScheduledFuture<?> future = (RunnableScheduledFuture<?>) task;
            long due = future.getDelay(TimeUnit.SECONDS);
            // Time has passed since the task was scheduled, so a delay in the five seconds up to
            // the given value matches: 30 matches 26 to 30.
            if (future.isPeriodic() == periodic && due <= seconds && due > seconds - 5) {
                TaskScheduler.getInstance().remove(task);
                return future;
            }
        }
        // fail throws, so the return below is never reached.
        fail("nothing scheduled in " + seconds + " s");
        return null;
    }

    /** Runs a scheduler task now as the scheduler does, off the main thread, and waits for it. */
    static void offMainThread(Runnable task) {
        Thread thread = new Thread(task);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interruption fails the test instead of passing silently.
            throw new AssertionError(e);
        }
    }

    /** Runs now the 30 s retry that a failed load or show scheduled. */
    static void runRetry() {
        offMainThread(takeScheduled(30, false));
        idle(0);
    }
}
