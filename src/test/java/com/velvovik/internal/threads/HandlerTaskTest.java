/*
 * Tests HandlerTask's scheduled state and cancel against a handler on Robolectric's main looper.
 * They also test NamedThread's error reporting through Robolectric's log shadow. The first test
 * counts task runs to prove a cancelled post never runs; the second throws from a thread's body
 * and reads the log.
 */
package com.velvovik.internal.threads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HandlerTaskTest {

    /**
     * Counts its runs, so a test can prove that a cancelled post never executed.
     */
    private static final class CountingTask extends HandlerTask {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void scheduledWhileHeldAndCancelRemovesIt() {
        Handler main = new Handler(getMainLooper());
        CountingTask task = new CountingTask();
        // The task is posted before the handler is set on it, and isScheduled must still see that
        // pending post.
        main.postDelayed(task, 100);
        task.setHandler(main);
        assertTrue(task.isScheduled());
        task.cancel();
        assertFalse(task.isScheduled());
        // A second is well past the 100 ms delay, so the task would run here if cancel had left it
        // queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, task.runs);
    }

    @Test
    public void namedThreadReportsErrorsUnderItsName() throws InterruptedException {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        NamedThread thread = new NamedThread(() -> {
            throw new IllegalStateException("boom");
        }, "ad-worker", null);
        // This handler is expected to stay unused: the last assertion requires NamedThread to
        // catch the error itself and log it instead.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        thread.start();
        // The wait is bounded, so a hung thread ends in a failed assertion instead of a blocked
        // test.
        thread.join(5000);
        // The first entry under this tag must name the thread and carry the thrown exception.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("CAS.AI").get(0);
        assertTrue(report.msg.contains("ad-worker"));
        assertEquals("boom", report.throwable.getMessage());
        assertNull(uncaught.get());
    }
}
