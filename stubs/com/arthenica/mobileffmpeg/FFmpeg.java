// Stand-in for mobile-ffmpeg's FFmpeg, which no registry here serves: it hands the arguments to the
// machine's ffmpeg binary (Debian's ffmpeg package) in a background process and reports its exit code
// on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    public static final int RETURN_CODE_CANCEL = 255;

    private static Process running;
    private static boolean cancelled;
    private static long executions;

    /** Runs ffmpeg with the arguments; the callback gets 0 on success, 255 after cancel(). */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = ++executions;
        final Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "ffmpeg-stand-in.log")));
        new Thread(() -> {
            int returnCode;
            try {
                Process process;
                synchronized (FFmpeg.class) {
                    cancelled = false;
                    process = running = builder.start();
                }
                returnCode = process.waitFor();
                synchronized (FFmpeg.class) {
                    running = null;
                    if (cancelled) {
                        returnCode = RETURN_CODE_CANCEL;
                    }
                }
            } catch (Exception e) {
                returnCode = 1;
            }
            final int code = returnCode;
            main.post(() -> callback.apply(executionId, code));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /** Stops the running command; its callback then reports 255. */
    public static synchronized void cancel() {
        if (running != null) {
            cancelled = true;
            running.destroy();
        }
    }
}
