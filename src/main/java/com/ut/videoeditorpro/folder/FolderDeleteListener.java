package com.ut.videoeditorpro.folder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the chosen entry from disk, then drops its row and refreshes the empty view.
 */
class FolderDeleteListener implements SweetAlertDialog.OnSweetClickListener {

    final FolderLongClickListener listener;

    FolderDeleteListener(FolderLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        File file = new File(listener.adapter.items.get(listener.position).getPath());
        try {
            // A path that no longer exists is skipped, but its row is still removed below.
            if (file.exists()) {
                FileUtils.deleteDirectory(file);
            }
        } catch (IOException e) {
            // The entry is still there, so its row stays.
            e.printStackTrace();
            return;
        }

        // Runs once the entry is gone, or if it was gone already.
        listener.adapter.items.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
        listener.adapter.fragment.updateEmptyView();
    }
}
