package com.ut.videoeditorpro.folder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the file at the captured position, then drops its list entry and refreshes the rows and
 * the empty view.
 */
class AudioDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final AudioDeleteClickListener listener;

    AudioDeleteConfirmListener(AudioDeleteClickListener audioDeleteClickListener) {
        this.listener = audioDeleteClickListener;
    }

    @Override 
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        // The path is read before the entry is removed, because removal shifts later entries down.
        File file = new File(listener.adapter.audioFiles.get(listener.position).path);
        try {
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
        } catch (IOException e) {
            // The file is still there, so its entry stays.
            e.printStackTrace();
            return;
        }
        // The entry is dropped once the file is gone, or if it was gone already.
        listener.adapter.audioFiles.remove(listener.position);
        // A full refresh rebinds every row, so each delete listener gets its new position.
        listener.adapter.notifyDataSetChanged();
        listener.adapter.fragment.updateEmptyView();
    }
}
