/*
 * On a long press, asks in a warning dialog whether to delete the pressed row's entry. Yes passes
 * this listener, with its adapter and bound position, to FolderDeleteListener, and Cancel only
 * closes the dialog.
 */
package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class FolderLongClickListener implements View.OnLongClickListener {

    /**
     * Index into adapter.items as bound; FolderDeleteListener reads and removes that index.
     */
    final int position;
    final FolderListFragment.FolderAdapter adapter;

    FolderLongClickListener(FolderListFragment.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog needs the fragment's context, reached through the adapter.
        SweetAlertDialog pDialog3 = new SweetAlertDialog(adapter.fragment.getContext(), SweetAlertDialog.WARNING_TYPE);
        pDialog3.setTitleText("Delete!");
        pDialog3.setContentText("Do you want to delete file?");
        pDialog3.setConfirmText("Yes");
        pDialog3.setConfirmClickListener(new FolderDeleteListener(this));
        pDialog3.setCancelText("Cancel");
        pDialog3.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        pDialog3.show();


        // Consumed, so lifting the finger does not also click the row open behind the dialog.
        return true;
    }
}
