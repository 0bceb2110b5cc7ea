/*
 * Lists the top-level entries of the app's folder on external storage in a two-column grid, with a
 * text shown when there are none. Each time the view is made it calls App.deleteTempFolders.
 * LoadRecentTask then lists and orders the entries off the main thread into videoItems and
 * attaches a RecentAdapter over that same list. A row's icon and tap action depend on its name,
 * and a tap pushes a FolderListFragment, FolderAudioFragment or FolderVideoFragment through
 * App.recentVideos. A long press leads through RecentLongClickListener to RecentDeleteListener,
 * which removes the row from the shared list and calls updateEmptyView.
 */
package com.ut.videoeditorpro.folder;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.folder.model.FileItem;
import com.ut.videoeditorpro.views.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class RecentFolderFragment extends androidx.fragment.app.Fragment {

    RecyclerView recyclerView;
    TextView noDataView;
    /**
     * Shared by reference with the adapter, so deletes through adapter.items change the count
     * updateEmptyView reads.
     */
    ArrayList<FileItem> videoItems = new ArrayList<>();
    /**
     * Set only when the listing found entries; otherwise it is left unchanged.
     */
    RecentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_folderlist, null);

        // Called on the main thread each time the view is made, before the listing starts.
        App.getInstance().deleteTempFolders();

        noDataView = view.findViewById(R.id.tvNoCurrent);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        int spacingSize = getResources().getDimensionPixelSize(R.dimen._15sdp);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingSize, true));
        // A view made again loads anew, so the list starts empty.
        videoItems.clear();
        new LoadRecentTask().execute("");

        return view;
    }

    private class LoadRecentTask extends AsyncTask<String, Void, String> {

        String path;
        File folder;
        File[] files;
        SweetAlertDialog dialog;

        @Override
        protected String doInBackground(String... params) {

            // Unlike FolderListFragment, no subfolder is appended, so this lists the app folder's
            // own entries.
            path = Environment.getExternalStorageDirectory().toString()
                    + "/" + getString(R.string.app_name);

            folder = new File(path);

            // A null result from listFiles, for a missing or unreadable folder, leaves the list
            // empty.
            files = folder.listFiles();

            if (files != null && files.length > 0) {
                App.getInstance().sortByModified(files);
                for (int i = 0; i < files.length; i++) {
                    FileItem item = new FileItem();
                    item.name = files[i].getName();
                    item.path = files[i].getAbsolutePath();
                    videoItems.add(item);
                }
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog from onPreExecute is dismissed whether or not anything was found.
            dialog.dismissWithAnimation();

            // An empty listing attaches no adapter and leaves the no-data text to updateEmptyView.
            if (videoItems.size() > 0) {
                adapter = new RecentAdapter(getContext(), videoItems);
                recyclerView.setAdapter(adapter);
            }

            updateEmptyView();
        }

        @Override
        protected void onPreExecute() {
            dialog = new SweetAlertDialog(getContext(), 5);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText("Loading");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentHolder> {

        /**
         * Gives the delete listener the fragment's context, resources and updateEmptyView.
         */
        final RecentFolderFragment fragment = RecentFolderFragment.this;
        ArrayList<FileItem> items;

        public RecentAdapter(Context context, ArrayList<FileItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecentHolder holder, final int position) {
            holder.folderName.setText(items.get(position).getName());

            // The thumbnail is chosen by exact folder name; any other name shows none, also in a
            // recycled row.
            if (holder.folderName.getText().toString().equals("Extracted Images")) {
                holder.thumbnail.setImageResource(R.drawable.folder_images);
            } else if (holder.folderName.getText().toString().equals("Extracted Audios")) {
                holder.thumbnail.setImageResource(R.drawable.folder_audio);
            } else if (holder.folderName.getText().toString().equals("Videos")) {
                holder.thumbnail.setImageResource(R.drawable.ic_recent);
            } else {
                holder.thumbnail.setImageDrawable(null);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap branches on the name shown in the row, the same text the icon was
                    // picked by.
                    if (holder.folderName.getText().toString().equals("Extracted Images")) {
                        App.getInstance().recentVideos.addFragment(FolderListFragment.newInstance("Extracted Images"),
                                "Extracted Images");
                    } else if (holder.folderName.getText().toString().equals("Extracted Audios")) {
                        App.getInstance().recentVideos.addFragment(FolderAudioFragment.newInstance("Extracted Audios"),
                                "Extracted Audios");
                    } else {
                        // Every other name, including "Videos", opens a FolderVideoFragment for
                        // that entry, with the name passed both as the fragment's argument and as
                        // addFragment's second argument.
                        App.getInstance().recentVideos.addFragment(FolderVideoFragment.newInstance(items.get(position).getName()), items.get(position).getName());
                    }
                }
            });

            // The listener keeps the position bound here. RecentDeleteListener removes that index,
            // and its notifyDataSetChanged rebinds the rows with fresh positions.
            holder.container.setOnLongClickListener(new RecentLongClickListener(this, position));
        }

        @Override
        public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_list, parent, false);
            return new RecentHolder(v);
        }

        public class RecentHolder extends RecyclerView.ViewHolder {

            TextView folderName;
            private View container;
            private ImageView thumbnail;

            public RecentHolder(View v) {
                super(v);
                this.container = v;

                thumbnail = itemView.findViewById(R.id.ivPhoto);
                folderName = itemView.findViewById(R.id.folderName);
            }
        }
    }

    /**
     * Reads videoItems, not the adapter, so the adapter's list and videoItems must stay the same
     * list.
     */
    public void updateEmptyView() {
        noDataView.setVisibility(videoItems.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
