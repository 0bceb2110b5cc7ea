package com.ut.videoeditorpro.folder;

import android.os.Environment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes the entry, then rescans the whole app folder. Any exception from either step is printed,
 * and the row then stays.
 */
class RecentDeleteListener implements SweetAlertDialog.OnSweetClickListener {

    final RecentLongClickListener listener;

    RecentDeleteListener(RecentLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        File file = new File(listener.adapter.items.get(listener.position).path);
        try {
            if (file.exists()) {
                FileUtils.deleteDirectory(file);
            }

            // java.io.File drops the trailing separator, so this scans "<external
            // storage>/<app_name>", not the deleted path.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + listener.adapter.fragment.getResources().getString(R.string.app_name) + File.separator);
            App.getInstance().scanMedia(listener.adapter.fragment.getContext(), mediaStorageDir.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Runs once the entry is gone and the scan asked for.
        listener.adapter.items.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
        listener.adapter.fragment.updateEmptyView();
    }
}
