/*
 * Shows, in full, one image from the shared App.imagePaths list, chosen by the "position" extra.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;

/**
 * Shows one image whole: the entry "position" of App.imagePaths.
 */
public class ImageFullScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);
        // Without the extra the index is 0. If the file can't be decoded, decodeFile gives null
        // and the view shows nothing.
        String path = App.getInstance().imagePaths.get(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.iVCancel).setOnClickListener(v -> onBackPressed());
    }
}
