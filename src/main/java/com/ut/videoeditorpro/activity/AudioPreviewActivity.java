/*
 * Plays an audio file named by the "filepath" extra as soon as the screen opens, and shows that
 * path as its save location. The player is created in onCreate and released in onDestroy. Leaving
 * through back or the cancel icon finishes the screen.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;

/**
 * Plays an extracted audio file, passed as "filepath", and shows where it is saved.
 */
public class AudioPreviewActivity extends Activity {

    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview);
        String filePath = getIntent().getStringExtra("filepath");
        TextView locationText = findViewById(R.id.tvLocation);
        locationText.setText("Saved at : " + filePath);
        findViewById(R.id.iVCancel).setOnClickListener(v -> onBackPressed());

        // setDataSource and prepare run synchronously on the main thread. If either fails, a toast
        // names the file and the screen stays open without playback.
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play " + filePath, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first. The interstitial is then shown only when the "fromRecent"
        // extra is absent or false.
        finish();
        if (!getIntent().getBooleanExtra("fromRecent", false)) {
            App.getInstance().adManager.showInterstitial(AudioPreviewActivity.this, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The player was assigned unconditionally in onCreate, so it can be released here even
        // when playback failed.
        player.release();
        super.onDestroy();
    }
}
