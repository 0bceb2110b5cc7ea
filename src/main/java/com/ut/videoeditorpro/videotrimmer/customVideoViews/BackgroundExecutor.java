/*
 * Runs every task in turn on a single background thread. A task may ask to wait first, and that
 * wait holds back any tasks queued after it.
 */
package com.ut.videoeditorpro.videotrimmer.customVideoViews;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks off the main thread, one at a time. */
public class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(final Task task) {
        EXECUTOR.execute(() -> {
            try {
                if (task.delayMs > 0) {
                    // The sleep runs on the one worker thread, so a 500 ms delay postpones every
                    // later task by the same amount.
                    Thread.sleep(task.delayMs);
                }
                task.execute();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the executor can still see it, and skips the
                // task.
                Thread.currentThread().interrupt();
            }
        });
    }

    public abstract static class Task {
        final String id;
        final long delayMs;
        final String serial;

        public Task(String id, long delayMs, String serial) {
            this.id = id;
            this.delayMs = delayMs;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
