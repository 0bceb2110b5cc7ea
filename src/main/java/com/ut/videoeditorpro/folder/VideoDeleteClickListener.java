/*
 * Shows a warning dialog asking whether to delete the file of one video cell, and deletes nothing
 * itself. Yes hands this listener to VideoDeleteConfirmListener, which reads the adapter and
 * position from it to delete the file and drop the entry. Cancel only dismisses the dialog.
 */
package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class VideoDeleteClickListener implements View.OnClickListener {
    final FolderVideoFragment.VideoAdapter adapter;
    /**
     * The cell index is fixed when the cell is bound, and each rebind makes a new listener.
     */
    final int position;

    VideoDeleteClickListener(FolderVideoFragment.VideoAdapter videoAdapter, int i) {
        this.adapter = videoAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        SweetAlertDialog l = new SweetAlertDialog(adapter.fragment.getContext(), SweetAlertDialog.WARNING_TYPE);
        l.setTitleText("Delete!");
        l.setContentText("Do you want to delete file?");
        l.setConfirmText("Yes");
        l.setConfirmClickListener(new VideoDeleteConfirmListener(this));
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
