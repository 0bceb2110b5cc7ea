package com.ut.videoeditorpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ut.videoeditorpro.activity.MainActivity;
import com.ut.videoeditorpro.activity.VideoSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric: media files are read with ffprobe/ffmpeg, the media scanner
 * answers, and the app service stand-in runs on loopback. Also helpers for the tests.
 */
public class Host {

    private static String serviceUrl;

    static void install() {
        // Native graphics sets up its JNI constants on the first decode from a descriptor; Glide's threads making
        // that first call at once abort the JVM, so make it here, on the main thread, on a small real file.
        try {
            File file = File.createTempFile("host", ".bin");
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            return new ShadowMediaPlayer.MediaInfo((int) (duration(new File(path.replaceFirst("^file://", ""))) * 1000), 0);
        });
        // Retrofit hands its callbacks to the main thread only where it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("java.vm.name", vm);
        if (serviceUrl == null) {
            try {
                int port = appservice.AppService.start(0).getAddress().getPort();
                serviceUrl = "http://127.0.0.1:" + port + "/";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.service.url", serviceUrl);
    }

    /** Runs a command and returns what it printed; fails when it fails. */
    static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("failed: " + Arrays.toString(command));
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String probe(File file, String stream, String entries) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1"));
        if (stream != null) {
            command.addAll(Arrays.asList("-select_streams", stream));
        }
        command.add(file.getAbsolutePath());
        return new String(run(command.toArray(new String[0])), StandardCharsets.UTF_8).trim();
    }

    /** In seconds. */
    public static double duration(File file) {
        return Double.parseDouble(probe(file, null, "format=duration"));
    }

    /** {width, height} of the first video stream. */
    public static int[] size(File file) {
        String[] wh = probe(file, "v:0", "stream=width,height").split("\\s+");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    public static boolean hasAudio(File file) {
        return !probe(file, "a", "stream=index").isEmpty();
    }

    /** Makes a test video in external storage: a test pattern, with a tone when audio. */
    public static File video(String name, int seconds, int width, int height, boolean audio) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds));
        if (audio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-g", "10", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** Lets the main thread run until the condition holds (60 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Picks the video on the home screen, as a user would, and returns the editor it opens. */
    public static MainActivity openEditor(File video) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoSelectActivity home = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        home.findViewById(R.id.ivPickPhoto).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent editor = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** No ffmpeg command of the stand-in is running. */
    public static boolean ffmpegIdle() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("ffmpeg-"));
    }

    /** Taps Yes on the dialog showing last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** MediaMetadataRetriever over ffprobe and ffmpeg. */
    @Implements(MediaMetadataRetriever.class)
    public static class MediaRetriever extends ShadowMediaMetadataRetriever {
        private File file;

        @Implementation
        protected void setDataSource(String path) {
            file = new File(path);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            file = new File(uri.getPath());
        }

        /** As Glide hands it a file: the file that the descriptor names. */
        @Implementation
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            int number = ReflectionHelpers.getField(fd, "fd");
            try {
                file = new File("/proc/self/fd/" + number).getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Implementation
        protected String extractMetadata(int keyCode) {
            switch (keyCode) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf((long) (duration(file) * 1000));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    // A file without a picture has no size: null, as on the phone.
                    String size = probe(file, "v:0", "stream=width,height");
                    return size.isEmpty() ? null : size.split("\\s+")[keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? 0 : 1];
                case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                    return hasAudio(file) ? "yes" : null;
                default:
                    return null;
            }
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // A negative time is any frame: the first.
            byte[] png = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(Math.max(timeUs, 0) / 1e6), "-i", file.getAbsolutePath(),
                    "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        }

        @Implementation
        protected void release() {
        }
    }

    /** The media scanner answers each scanned path on a thread of its own, as the phone does. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            if (callback != null) {
                new Thread(() -> {
                    // A scan takes a moment on the phone too: the screen has been laid out again by then.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (String path : paths) {
                        callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                    }
                }, "media-scanner").start();
            }
        }
    }
}
