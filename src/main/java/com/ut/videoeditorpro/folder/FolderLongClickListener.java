package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.l;

/**
 * Asks for confirmation before deleting the entry at position. Yes goes to FolderDeleteListener;
 * Cancel only closes the dialog.
 */
class FolderLongClickListener implements View.OnLongClickListener {

    final int position;
    final FolderListFragment.FolderAdapter adapter;

    FolderLongClickListener(FolderListFragment.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        cn.pedant.SweetAlert.l pDialog3 = new cn.pedant.SweetAlert.l(adapter.fragment.i(), 3);
        pDialog3.t("Delete!");
        pDialog3.p("Do you want to delete file?");
        pDialog3.o("Yes");
        pDialog3.n(new FolderDeleteListener(this));
        pDialog3.m("Cancel");
        pDialog3.l(new l.c_2() {
            @Override
            public void a(l sDialog) {
                sDialog.f();
            }
        });
        pDialog3.show();


        // Reports the long click as not consumed.
        return false;
    }
}
