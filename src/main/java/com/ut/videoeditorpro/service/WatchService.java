package com.ut.videoeditorpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ut.videoeditorpro.App;

/**
 * Started by the editor; when the user removes the app's task, the editor's temp folder goes too.
 */
public class WatchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        App.getInstance().deleteTempFolders();
        stopSelf();
    }
}
