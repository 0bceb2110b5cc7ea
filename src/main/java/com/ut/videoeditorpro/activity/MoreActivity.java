/*
 * Shows a list of partner apps taken from the shared App.appList. When that list is null or empty,
 * it shows only the "no current" text and sets no adapter. Each row displays the entry's name, and
 * a tap opens that entry's package_id on the store.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;

import java.util.List;
import java.util.Map;

/**
 * Lists the partner apps that the version check stored in App.appList; a tap opens the app's
 * store page.
 */
public class MoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.iVCancel).setOnClickListener(v -> onBackPressed());
        List<Object> apps = App.getInstance().appList;
        // Null and empty are treated alike, so the adapter below never receives a null list.
        boolean empty = apps == null || apps.isEmpty();
        findViewById(R.id.tvNoCurrent).setVisibility(empty ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (!empty) {
            recyclerView.setAdapter(new AppAdapter(apps));
        }
    }

    /**
     * It tries the market: scheme first. If no activity can handle it, it opens the same package
     * on the Play web page instead.
     */
    void openStorePage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Reuses the folder-list row layout and writes the app name into its folderName text.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

        /** Each entry as the service sent it: a map with "name" and "package_id". */
        final List<Object> apps;

        AppAdapter(List<Object> apps) {
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            // Each entry is cast to a Map. A missing "name" or "package_id" key becomes the text
            // "null" through String.valueOf.
            Map<?, ?> app = (Map<?, ?>) apps.get(position);
            holder.name.setText(String.valueOf(app.get("name")));
            // The listener captures this position's map, so a recycled holder takes the new
            // entry's package on its next bind.
            holder.itemView.setOnClickListener(v -> openStorePage(String.valueOf(app.get("package_id"))));
        }

        class AppHolder extends RecyclerView.ViewHolder {
            final TextView name;

            AppHolder(View v) {
                super(v);
                name = v.findViewById(R.id.folderName);
            }
        }
    }
}
