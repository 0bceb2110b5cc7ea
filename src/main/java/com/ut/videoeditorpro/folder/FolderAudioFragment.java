/*
 * Lists the files of one folder under the app's directory in external storage as a vertical list
 * of audio rows. newInstance stores the folder name in the arguments. onCreateView starts
 * LoadAudioTask, which shows a progress dialog, reads and sorts the folder off the main thread
 * into audioList, then sets an AudioAdapter over that same list. The two delete listeners remove
 * entries from this shared list and call updateEmptyView.
 */
package com.ut.videoeditorpro.folder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.activity.AudioPreviewActivity;
import com.ut.videoeditorpro.folder.model.FileItem;

import java.io.File;
import java.util.ArrayList;

public class FolderAudioFragment extends Fragment {

    /**
     * The folder name is the only argument, and the loader and the row click both read it back
     * under the key foldername, so all three uses must share that key.
     */
    public static FolderAudioFragment newInstance(String str) {
        FolderAudioFragment folderListFragment = new FolderAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("foldername", str);
        folderListFragment.setArguments(bundle);
        return folderListFragment;
    }

    /**
     * The adapter gets this list by reference, so a delete through the adapter shrinks it too and
     * updateEmptyView counts what is left.
     */
    ArrayList<FileItem> audioList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_folderlist,  null);
        emptyView = (TextView) inflate.findViewById(R.id.tvNoCurrent);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The load runs off the main thread and appends to audioList; rows appear only once
        // onPostExecute sets the adapter. A view made again loads anew, so the list starts empty.
        audioList.clear();
        new FolderAudioFragment.LoadAudioTask().execute(new String[]{""});
        return inflate;
    }

    /**
     * Runs in AsyncTask order: onPreExecute shows the dialog on the main thread, doInBackground
     * reads the folder, and onPostExecute dismisses the dialog and binds the list.
     */
    private class LoadAudioTask extends AsyncTask<String, Void, String> {
        File directory;
        File[] files;

        String path;

        private LoadAudioTask() {
        }

        @Override 
        
        protected String doInBackground(String... strArr) {
            // The folder is read as external storage, then the app name, then the folder name, so
            // Extracted Audios means that folder inside the app's directory.
            path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + getArguments().getString("foldername", "");
            directory = new File(path);
            // listFiles gives null when the path is not a readable directory, and that case and an
            // empty folder both leave audioList empty.
            files = directory.listFiles();
            File[] fileArr = files;
            if (fileArr != null && fileArr.length > 0) {
                // Rows keep whatever order sortByModified leaves the array in.
                App.getInstance().sortByModified(files);
                for (int i = 0; i < files.length; i++) {
                    FileItem fileItem = new FileItem();
                    fileItem.name=files[i].getName();
                    fileItem.path=files[i].getAbsolutePath();
                    audioList.add(fileItem);
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute( String str) {
            progressDialog.dismissWithAnimation();
            // A null array sets no adapter, so the list stays blank, while an empty array still
            // sets an adapter over the empty list. In both cases updateEmptyView then shows the
            // empty message.
            if (files!=null) {
                FolderAudioFragment.this.recyclerView.setAdapter(new FolderAudioFragment.AudioAdapter(getContext(), audioList));
            }
            updateEmptyView();
        }


        SweetAlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(FolderAudioFragment.this.getContext(), SweetAlertDialog.PROGRESS_TYPE);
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
     * Called after loading and after each delete, so the message tracks the current count.
     */
    public void updateEmptyView() {
        if (audioList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows each file's name and a delete button. audioFiles is the fragment's audioList itself,
     * so a removal here changes what the fragment counts.
     */
    public class AudioAdapter extends RecyclerView.Adapter<FolderAudioFragment.AudioAdapter.AudioViewHolder> {
        ArrayList<FileItem> audioFiles;
        // Owning fragment, reached by the delete listeners
        final FolderAudioFragment fragment = FolderAudioFragment.this;

        public class AudioViewHolder extends RecyclerView.ViewHolder {
            ImageView deleteButton;
            private View rowView;
            TextView nameText;

            public AudioViewHolder(View view) {
                super(view);
                this.rowView = view;
                nameText = (TextView) view.findViewById(R.id.folderName);
                deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
            }
        }

        public AudioAdapter(Context context, ArrayList<FileItem> arrayList) {
            audioFiles = arrayList;
        }

        @Override
        public int getItemCount() {
            return audioFiles.size();
        }

        @Override
        public void onBindViewHolder( FolderAudioFragment.AudioAdapter.AudioViewHolder audioViewHolder, int i) {
            audioViewHolder.nameText.setText(audioFiles.get(i).getName());
            audioViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override 
                
                public void onClick(View view) {
                    // Only rows in the Extracted Audios folder open the preview, and a tap on a
                    // row in any other folder does nothing.
                    if (getArguments().getString("foldername", "").equals("Extracted Audios")) {
                        Intent intent = new Intent(getContext(), AudioPreviewActivity.class);
                        intent.putExtra("filepath", audioFiles.get(i).getPath());
                        intent.putExtra("fromRecent", true);
                        startActivity(intent);
                    }
                }
            });
            // The listener keeps the index from this bind. After a delete, notifyDataSetChanged
            // rebinds the rows so their indexes match the shorter list.
            audioViewHolder.deleteButton.setOnClickListener(new AudioDeleteClickListener(this, i));
        }

        @Override
        public FolderAudioFragment.AudioAdapter.AudioViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio_list, viewGroup, false);
            return new FolderAudioFragment.AudioAdapter.AudioViewHolder(itemView);
        }
    }
}
