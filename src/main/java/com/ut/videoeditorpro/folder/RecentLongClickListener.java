package com.ut.videoeditorpro.folder;

import android.view.View;

import cn.pedant.SweetAlert.l;

/**
 * Same confirmation as FolderLongClickListener. Yes goes to RecentDeleteListener; Cancel only
 * closes the dialog.
 */
class RecentLongClickListener implements View.OnLongClickListener {

    final int position;
    final RecentFolderFragment.RecentAdapter adapter;

    RecentLongClickListener(RecentFolderFragment.RecentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        cn.pedant.SweetAlert.l pDialog3 = new cn.pedant.SweetAlert.l(adapter.fragment.i(), 3);
        pDialog3.t("Delete!");
        pDialog3.p("Do you want to delete file?");
        pDialog3.o("Yes");
        pDialog3.n(new RecentDeleteListener(this));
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
