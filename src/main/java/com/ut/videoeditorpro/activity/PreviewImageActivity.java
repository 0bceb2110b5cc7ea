/*
 * Lists every entry of one directory, named by the "filepath" extra, in a four-column grid.
 * onCreate loads a banner and sets up the grid, and each onResume runs LoadImagesTask. The task
 * shows a progress dialog, fills App.getInstance().imagePaths with each entry's absolute path off
 * the main thread, then dismisses the dialog and sets a new GalleryAdapter built from only this
 * activity.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.gallery.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

public class PreviewImageActivity extends Activity {
    RecyclerView recyclerView;

    String filePath;

    GalleryAdapter imageAdapter;


    /**
     * Shows an interstitial after finishing unless the screen was opened from the recent list.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (!getIntent().getBooleanExtra("fromRecent",false)){
            App.getInstance().adManager.showInterstitial(PreviewImageActivity.this, true);

        }
    }



    private class LoadImagesTask extends AsyncTask<String, Void, String> {

        /**
         * Bound to filePath when the task object is created, which is after onCreate has read the
         * extra.
         */
        File directory=new File(filePath);
        File[] files ;

        SweetAlertDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // No filter is applied, so subdirectories are listed along with files, in the order
            // the platform returns them.
            files = directory.listFiles();
            // A new list each run keeps paths from an earlier resume from piling up.
            App.getInstance().imagePaths =new ArrayList<>();

            // listFiles() returns null when the path is not a readable directory
            if (files != null) {
                for (File file : files) {
                    App.getInstance().imagePaths.add(file.getAbsolutePath());

                }
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog closes before the new adapter is set.
            progressDialog.dismissWithAnimation();

            imageAdapter=new GalleryAdapter(PreviewImageActivity.this);
            recyclerView.setAdapter(imageAdapter);

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(PreviewImageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Loading");
            // Not cancelable, so the user waits until the listing ends.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        TextView tvLoading=findViewById(R.id.tv_banner_loading);
        FrameLayout frameLayout=findViewById(R.id.ad_view_container);
        App.getInstance().adManager.loadBanner(PreviewImageActivity.this,frameLayout,tvLoading);
        TextView tvInstruction=findViewById(R.id.tvInstruction);


        // Four items per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(PreviewImageActivity.this, 4);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        filePath=getIntent().getStringExtra("filepath");
        // Emptied on creation as well, before the task's own reset runs on resume.
        App.getInstance().imagePaths = new ArrayList<>();

        tvInstruction.setText("Images stored at path " +filePath);

        findViewById(R.id.iVCancel).setOnClickListener(v->{
            onBackPressed();

        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, so returning to the screen reloads the directory listing.
        new LoadImagesTask().execute("");
    }

}
