/*
 * Hosts a stack of fragments, starting with RecentFolderFragment, under a header whose title
 * follows the top fragment. titles runs parallel to the fragment back stack: addFragment pushes a
 * title with each fragment, onBackPressed pops both, and onSaveInstanceState with onCreate carries
 * the list across recreation. Setup waits for a permission request when any of four storage and
 * audio permissions is missing, then runs whatever the answer. setupViews also registers the
 * activity on the App singleton, shows an interstitial and loads a banner.
 */
package com.ut.videoeditorpro.activity;

import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.folder.RecentFolderFragment;

import java.util.ArrayList;

public class RecentVideos extends FragmentActivity {
    public RelativeLayout headerLayout;
    public TextView titleView;


    /**
     * Uses add rather than replace, so lower fragments stay in the container; the fragment's class
     * name serves as both its tag and its back-stack name.
     */
    public void addFragment(Fragment frag, String backstackTag) {
        titles.add(backstackTag);
        titleView.setText(titles.get(titles.size() - 1));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_main, frag, frag.getClass().getName());
        transaction.addToBackStack(frag.getClass().getName());
        transaction.commit();
    }

    /**
     * One title per back-stack entry; the last one is what the header shows.
     */
    ArrayList<String> titles = new ArrayList<>();

    private void setupViews() {
        App.getInstance().recentVideos = RecentVideos.this;
        App.getInstance().adManager.showInterstitial(RecentVideos.this, true);
        TextView tvLoading=findViewById(R.id.tv_banner_loading);

        FrameLayout frameLayout=findViewById(R.id.ad_view_container);
        App.getInstance().adManager.loadBanner(RecentVideos.this,frameLayout,tvLoading);
        headerLayout = findViewById(R.id.relHeader);

        findViewById(R.id.iVCancel).setOnClickListener(v -> onBackPressed());
        titleView = findViewById(R.id.tvTitle);

        // A screen made again gets its fragments back from the system, and their titles from
        // onSaveInstanceState, so only a new one adds the first fragment.
        if (titles.isEmpty()) {
            addFragment(new RecentFolderFragment(), "My Videos");
        } else {
            titleView.setText(titles.get(titles.size() - 1));
        }


    }

    @Override
    public void onBackPressed() {
        // With one entry left, popping would empty the container, so the activity finishes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();

        } else {
            getSupportFragmentManager().popBackStack();

            // The title list shrinks in step with the stack, and the new last title is shown.
            titles.remove(titles.get(titles.size() - 1));
            titleView.setText(titles.get(titles.size() - 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_videos);
        if (savedInstanceState != null) {
            // Restored before setupViews, whose isEmpty check relies on it.
            titles = savedInstanceState.getStringArrayList("titles");
        }
        // Runtime checks apply only from API 23; before that, permissions are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, RECORD_AUDIO);
            int permissionCheck3 = ContextCompat.checkSelfPermission(this, MODIFY_AUDIO_SETTINGS);
            // -1 is PackageManager.PERMISSION_DENIED, so one missing permission triggers the
            // request for all four.
            if (permissionCheck == -1 || permissionCheck1 == -1 || permissionCheck2 == -1 || permissionCheck3 == -1) {
                // Request code 1 is the one matched in onRequestPermissionsResult.
                requestPermissions(new String[]{READ_EXTERNAL_STORAGE,
                                WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS},

                        1);

            } else {
                setupViews();
            }
        } else {
            setupViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 4 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    setupViews();
                } else {

                    // A denial, or a permission the platform no longer grants, is not asked
                    // again: the screen opens and lists what storage lets it read.
                    setupViews();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity keeps titles in step with the back stack the system
        // restores.
        outState.putStringArrayList("titles", titles);
    }
}
