package com.ut.videoeditorpro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ut.videoeditorpro.activity.MainActivity;
import com.ut.videoeditorpro.activity.PreviewActivity;
import com.ut.videoeditorpro.activity.RecentVideos;
import com.ut.videoeditorpro.activity.VideoSelectActivity;
import com.ut.videoeditorpro.ads.AdManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The application: holds the state that the screens share.
 */
public class App extends Application {

    private static App instance;

    public Uri selectedUri;
    /** The picked video's file name without its extension; output files are named after it. */
    public String currentPath;
    /** The crop box in video pixels: left and top are the offset, right and bottom the width and height. */
    public Rect displayRect;
    /** The crop start, in whole seconds, as text. */
    public String cropStartSeconds;
    public File storageDir;
    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public int mode;
    public MainActivity mainActivity;
    public PreviewActivity previewActivity;
    public RecentVideos recentVideos;
    public VideoSelectActivity videoSelectActivity;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public AdManager adManager = new AdManager();
    public List<Object> appList;
    public String versionName;
    public String privacyPolicy;
    public String appUrl;
    public String storedPrivacyPolicy;
    public int videoWidth;
    public int videoHeight;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Removes the working files of the editor: <external storage>/<app_name>/.temp. */
    public void deleteTempFolders() {
        File temp = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + File.separator + ".temp");
        try {
            FileUtils.deleteDirectory(temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file path behind a file or content URI, or null when there is none. */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return uri.getPath();
    }

    public void onExit() {
        deleteTempFolders();
    }

    /** Newest first. */
    public void sortByModified(File[] files) {
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
    }

    public void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
