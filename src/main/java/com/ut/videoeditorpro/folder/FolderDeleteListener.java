package com.ut.videoeditorpro.folder;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the chosen entry from disk, then drops its row and refreshes the empty view.
 */
class FolderDeleteListener implements cn.pedant.SweetAlert.l.c_2 {

    final FolderLongClickListener listener;

    FolderDeleteListener(FolderLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(cn.pedant.SweetAlert.l sDialog) {
        sDialog.f();
        File file = new File(listener.adapter.items.get(listener.position).getPath());
        try {
            // A path that no longer exists is skipped, but its row is still removed below.
            if (file.exists()) {
                f.a.a.a.a_2.b(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs whether or not deletion threw, so the row always disappears.
        listener.adapter.items.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
        listener.adapter.fragment.updateEmptyView();
    }
}
