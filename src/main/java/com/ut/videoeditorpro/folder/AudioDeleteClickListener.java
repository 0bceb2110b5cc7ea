package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.l;

/**
 * Asks for confirmation before deleting the row at the captured position. Only the confirm handler
 * touches the file or the list; Cancel just dismisses the dialog.
 */
class AudioDeleteClickListener implements View.OnClickListener {
    final FolderAudioFragment.AudioAdapter adapter;
    final int position;

    AudioDeleteClickListener(FolderAudioFragment.AudioAdapter audioAdapter, int i) {
        this.adapter = audioAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        l l = new l(adapter.fragment.i(), 3);
        l.t("Delete!");
        l.p("Do you want to delete file?");
        l.o("Yes");
        l.n(new AudioDeleteConfirmListener(this));
        l.m("Cancel");
        l.l(new l.c_2() {
            @Override 
            public void a(l sweetAlertDialog) {
                sweetAlertDialog.f();
            }
        });
        l.show();
    }
}
