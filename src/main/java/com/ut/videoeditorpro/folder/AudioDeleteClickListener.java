/*
 * Shows a warning dialog asking whether to delete the file of one audio row, and deletes nothing
 * itself. Yes hands this listener to AudioDeleteConfirmListener, which reads the adapter and
 * position from it to delete the file and drop the row. Cancel only dismisses the dialog.
 */
package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class AudioDeleteClickListener implements View.OnClickListener {
    final FolderAudioFragment.AudioAdapter adapter;
    /**
     * The row index is fixed when the row is bound, and each rebind makes a new listener.
     */
    final int position;

    AudioDeleteClickListener(FolderAudioFragment.AudioAdapter audioAdapter, int i) {
        this.adapter = audioAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        SweetAlertDialog l = new SweetAlertDialog(adapter.fragment.getContext(), SweetAlertDialog.WARNING_TYPE);
        l.setTitleText("Delete!");
        l.setContentText("Do you want to delete file?");
        l.setConfirmText("Yes");
        l.setConfirmClickListener(new AudioDeleteConfirmListener(this));
        l.setCancelText("Cancel");
        l.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override 
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        l.show();
    }
}
