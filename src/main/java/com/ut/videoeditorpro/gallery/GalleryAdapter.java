/*
 * Shows the images listed in App.getInstance().imagePaths as grid cells and opens the full-screen
 * viewer on a tap. The adapter keeps no copy: the count and each bind read that shared list
 * directly, so changes to the list show only after the adapter is told of them.
 */
package com.ut.videoeditorpro.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.activity.ImageFullScreen;

import java.io.File;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

    /**
     * Used both by Glide and to start the viewer activity.
     */
    Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return App.getInstance().imagePaths.size();
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, final int position) {
        // Glide loads the file centre-cropped into the cell and keeps both the source and the
        // resized results in its disk cache. It shows the gray colour while loading and on
        // failure.
        Glide.with(context).load(new File(App.getInstance().imagePaths.get(position)))
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.color_gray_alpha)
                .placeholder(R.color.color_gray_alpha)
                .into(holder.photo);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageFullScreen.class);
                // Only the index in imagePaths is sent, not the path itself.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(v);
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {

        private ImageView photo;

        private View container;

        public GalleryHolder(View v) {
            super(v);
            this.container = v;
            photo = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
