/*
 * Shows the entries of one subfolder of the app's folder on external storage as a two-column grid,
 * with a text shown in place of an empty list. onCreateView starts LoadFoldersTask, which lists
 * and orders the files on a background thread into folderItems. Back on the main thread, the task
 * attaches a FolderAdapter over that same list. Tapping a row opens an image preview only in the
 * "Extracted Images" folder. A long press goes through FolderLongClickListener and
 * FolderDeleteListener, which remove the row from the shared list and call updateEmptyView.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.activity.PreviewImageActivity;
import com.ut.videoeditorpro.folder.model.FileItem;
import com.ut.videoeditorpro.views.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class FolderListFragment extends androidx.fragment.app.Fragment {

    RecyclerView recyclerView;
    TextView noDataView;
    /**
     * Filled by the load task and shared by reference with the adapter, so a delete through the
     * adapter also changes what updateEmptyView counts.
     */
    ArrayList<FileItem> folderItems = new ArrayList<>();

    /**
     * The folder name travels in the "foldername" argument, which is read both when the path is
     * built and when a tap is handled.
     */
    public static FolderListFragment newInstance(String folder) {
        FolderListFragment f = new FolderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("foldername", folder);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_folderlist, null);

        noDataView = view.findViewById(R.id.tvNoCurrent);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        int spacingSize = getResources().getDimensionPixelSize(R.dimen._15sdp);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingSize, true));
        // The listing is read off the main thread; the adapter is attached only when the task
        // finishes. The "" argument is never read. A view made again loads anew, so the list
        // starts empty.
        folderItems.clear();
        new LoadFoldersTask().execute("");

        return view;
    }

    private class LoadFoldersTask extends AsyncTask<String, Void, String> {

        String path;
        File folder;
        File[] files;
        SweetAlertDialog dialog;

        @Override
        protected String doInBackground(String... params) {

            // With "Extracted Images" this is <storage root>/<app_name>/Extracted Images. With no
            // argument it falls back to "", which lists the app folder itself.
            path = Environment.getExternalStorageDirectory().toString()
                    + "/" + getString(R.string.app_name) + "/"
                    + getArguments().getString("foldername", "");

            folder = new File(path);

            // listFiles returns null when the path is not a readable directory, which leaves the
            // list empty.
            files = folder.listFiles();

            if (files != null && files.length > 0) {
                // Rows follow whatever order sortByModified leaves in the array.
                App.getInstance().sortByModified(files);
                for (int i = 0; i < files.length; i++) {
                    FileItem item = new FileItem();
                    item.name = files[i].getName();
                    item.path = files[i].getAbsolutePath();
                    folderItems.add(item);
                }
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog made in onPreExecute exists here, since onPreExecute runs before the
            // background work.
            dialog.dismissWithAnimation();

            // With no entries no adapter is attached, and updateEmptyView shows the no-data text
            // instead.
            if (folderItems.size() > 0) {
                FolderAdapter adapter = new FolderAdapter(getContext(), folderItems);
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

    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

        /**
         * Lets the delete listener reach the fragment's context and updateEmptyView.
         */
        final FolderListFragment fragment = FolderListFragment.this;
        ArrayList<FileItem> items;

        public FolderAdapter(Context context, ArrayList<FileItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, final int position) {
            holder.folderName.setText(items.get(position).getName());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps in other folders do nothing. The preview gets the entry's path and a
                    // fromRecent flag.
                    if (getArguments().getString("foldername", "").equals("Extracted Images")) {
                        Intent i = new Intent(getContext(), PreviewImageActivity.class);
                        i.putExtra("filepath", items.get(position).getPath());
                        i.putExtra("fromRecent", true);
                        startActivity(i);
                    }
                }
            });

            // The position is fixed at bind time. After a delete, notifyDataSetChanged rebinds
            // every row, so the indexes held by new listeners match the list again.
            holder.container.setOnLongClickListener(new FolderLongClickListener(this, position));
        }

        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_list, parent, false);
            return new FolderHolder(v);
        }

        public class FolderHolder extends RecyclerView.ViewHolder {

            TextView folderName;

            private View container;

            public FolderHolder(View v) {
                super(v);
                this.container = v;

                folderName = itemView.findViewById(R.id.folderName);
            }
        }
    }

    public void updateEmptyView() {
        noDataView.setVisibility(folderItems.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
