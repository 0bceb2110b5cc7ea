package com.ut.videoeditorpro.folder;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the chosen entry from disk, then drops its row and refreshes the empty view.
 */
class FolderDeleteListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {

    final FolderLongClickListener listener;

    FolderDeleteListener(FolderLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        File file = new File(listener.adapter.items.get(listener.position).getPath());
        try {
            // A path that no longer exists is skipped, but its row is still removed below.
            if (file.exists()) {
                org.apache.commons.io.FileUtils.deleteDirectory(file);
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
