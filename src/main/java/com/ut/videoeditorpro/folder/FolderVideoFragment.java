/*
 * Lists the files of one folder under the app's directory in external storage as a two-column grid
 * of video thumbnails. newInstance stores the folder name. onCreateView starts LoadVideoTask,
 * which shows a progress dialog, reads and sorts the folder off the main thread into videoList,
 * then sets a VideoAdapter over that same list. Each cell opens PreviewActivity, shares the file,
 * or deletes it through VideoDeleteClickListener and VideoDeleteConfirmListener. The delete
 * listeners remove the entry from the shared list and call updateEmptyView.
 */
package com.ut.videoeditorpro.folder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.activity.PreviewActivity;
import com.ut.videoeditorpro.folder.model.FileItem;

import java.io.File;
import java.util.ArrayList;

public class FolderVideoFragment extends Fragment {
    /**
     * The folder name is the only argument, and the loader reads it back under the same key,
     * foldername.
     */
    public static FolderVideoFragment newInstance(String str) {
        FolderVideoFragment folderListFragment = new FolderVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("foldername", str);
        folderListFragment.setArguments(bundle);
        return folderListFragment;
    }
    /**
     * VideoAdapter gets this list by reference, so a delete through the adapter shrinks it and
     * updateEmptyView counts what remains.
     */
    ArrayList<FileItem> videoList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
         View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_folderlist,  null);
        emptyView = (TextView) inflate.findViewById(R.id.tvNoCurrent);
        // With two columns, grid row n holds list entries 2n and 2n+1, so the third row shows
        // entries 4 and 5.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The load runs off the main thread and appends to videoList; items appear only once
        // onPostExecute sets the adapter. A view made again loads anew, so the list starts empty.
        videoList.clear();
        new LoadVideoTask().execute(new String[]{""});
        return inflate;
    }

    private class LoadVideoTask extends AsyncTask<String, Void, String> {
        File directory;
        File[] files;
        String path;

        private LoadVideoTask() {
        }

        @Override 
        
        protected String doInBackground(String... strArr) {
            // The path is external storage, then the app name, then the folder name. No filter is
            // applied, so every entry in the folder becomes a cell, subfolders included.
            path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + getArguments().getString("foldername", "");
            directory = new File(path);
            // listFiles gives null when the path is not a readable directory, and that case and an
            // empty folder both leave videoList empty.
            files = directory.listFiles();
            File[] fileArr = files;
            if (fileArr != null && fileArr.length > 0) {
                // Cells follow whatever order sortByModified leaves the array in.
                App.getInstance().sortByModified(files);
                for (int i = 0; i < files.length; i++) {
                    FileItem fileItem = new FileItem();
                    fileItem.name=files[i].getName();
                    fileItem.path=files[i].getAbsolutePath();
                    videoList.add(fileItem);
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute( String str) {
            progressDialog.dismissWithAnimation();
            // A null array sets no adapter and the grid stays blank, while an empty array sets an
            // adapter over an empty list. updateEmptyView then shows the message in both cases.
            if (files!=null) {
                FolderVideoFragment.this.recyclerView.setAdapter(new VideoAdapter(getContext(), videoList));
            }
            updateEmptyView();
        }

        SweetAlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the screen waits until onPostExecute dismisses it.
            progressDialog = new SweetAlertDialog(FolderVideoFragment.this.getContext(), 5);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... voidArr) {
        }
    }


    /**
     * Hides the empty message while at least one entry is left, and is called after loading and
     * after each delete.
     */
    public void updateEmptyView() {
        if (videoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each cell to a Glide thumbnail and three actions: tap to preview, share and delete.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView deleteButton;
            ImageView shareButton;
            private ImageView thumbView;
            private View rowView;

            public VideoViewHolder(View view) {
                super(view);
                this.rowView = view;
                thumbView = (ImageView) rowView.findViewById(R.id.ivPhoto);
                shareButton = (ImageView) view.findViewById(R.id.ivShare);
                deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
            }
        }

        ArrayList<FileItem> videoFiles;
        // Owning fragment, reached by the delete listeners
        final FolderVideoFragment fragment = FolderVideoFragment.this;

        public VideoAdapter(Context context, ArrayList<FileItem> arrayList) {
            this.videoFiles = arrayList;
        }

        @Override
        public int getItemCount() {
            return videoFiles.size();
        }

        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_video_list, viewGroup, false);
            return new VideoAdapter.VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder videoViewHolder,  int i) {
            // Glide gets the file URI and loads a still from the video into the cell. With the ALL
            // disk cache strategy, cells scrolled back into view can reuse the cached image.
            Uri fromFile = Uri.fromFile(new File(videoFiles.get(i).getPath()));
            RequestBuilder requestBuilder = Glide.with(getActivity()).load(fromFile);
            requestBuilder.thumbnail(0.1f);
            ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)).into(videoViewHolder.thumbView);
            videoViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override 
                
                public void onClick(View view) {
                    // Every cell opens the preview, whereas the audio list opens it only in one
                    // folder.
                    Intent intent = new Intent(getContext(), PreviewActivity.class);
                    intent.putExtra("filepath", videoFiles.get(i).getPath());
                    intent.putExtra("fromRecent", true);
                    startActivity(intent);
                }
            });
            // The listener keeps the index from this bind. After a delete, notifyDataSetChanged
            // rebinds the cells so their indexes match the shorter list.
            videoViewHolder.deleteButton.setOnClickListener(new VideoDeleteClickListener(this, i));
            videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    shareVideo(videoFiles.get(i).getPath());
                }
            });
        }

        /**
         * Sends the file at path str to another app with ACTION_SEND and an any-type MIME pattern.
         * The file URI goes in as the stream, along with a store text built from this app's
         * package name.
         */
        private void shareVideo(String str) {
            try {
                // A file URI, which the receiving app can open; the VM policy is reset so that it
                // may leave this app.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Uri parse = Uri.fromFile(new File(str));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.addFlags(1);
                intent.putExtra(Intent.EXTRA_STREAM, parse);
                intent.putExtra(Intent.EXTRA_TEXT, "Create own videos with Video Editor Pro \n\nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

}
