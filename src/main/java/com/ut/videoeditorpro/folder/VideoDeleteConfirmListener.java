package com.ut.videoeditorpro.folder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the file at the captured position, then drops its list entry and refreshes the grid and
 * the empty view.
 */
class VideoDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final VideoDeleteClickListener listener;

    VideoDeleteConfirmListener(VideoDeleteClickListener videoDeleteClickListener) {
        this.listener = videoDeleteClickListener;
    }

    @Override 
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        // The path is read before the entry is removed, because removal shifts later entries down.
        File file = new File(listener.adapter.videoFiles.get(listener.position).path);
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
        listener.adapter.videoFiles.remove(listener.position);
        // A full refresh rebinds every item, so each delete listener gets its new position.
        listener.adapter.notifyDataSetChanged();
        listener.adapter.fragment.updateEmptyView();
    }
}
