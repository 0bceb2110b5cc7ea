/*
 * Shows a splash layout for 3000 ms, then opens VideoSelectActivity, passing on three string
 * extras from its own intent, and finishes.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ut.videoeditorpro.R;

public class SplashActivity extends Activity {
    /**
     * Created with the activity on the main thread, so the posted runnable runs there too.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(SplashActivity.this,VideoSelectActivity.class);
                // Missing extras are passed on as null.
                intent.putExtra("package_name",getIntent().getStringExtra("package_name"));
                intent.putExtra("browser_link",getIntent().getStringExtra("browser_link"));
                intent.putExtra("youtube_id",getIntent().getStringExtra("youtube_id"));
                startActivity(intent);
                // Finishing keeps back from the next screen from returning here.
                finish();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the wait, with back, drops the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
