/*
 * Runs the video selection screen, where the user records a new clip or picks one from the
 * gallery. Once storage permission is settled, the chosen file is checked and its details are
 * stored in the shared App instance before MainActivity opens. The captureRequested flag remembers
 * which button was pressed, because the permission callback uses it to decide whether to start the
 * camera or the picker. Results come back through onActivityResult, where readVideoMetadata fills
 * in width, height, duration and a base name, and clips under three seconds are refused. On
 * creation the screen also loads a banner, asks the server for version data asynchronously and may
 * follow a link passed in the launching intent.
 */
package com.ut.videoeditorpro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.api.AppListApi;
import com.ut.videoeditorpro.api.RetrofitClient;
import com.ut.videoeditorpro.appinfo.AppInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends Activity {

    /**
     * Set by the capture and pick buttons before the permission check, and read afterwards either
     * directly or in onRequestPermissionsResult to choose between camera and gallery.
     */
    boolean captureRequested = false;
    ImageView iconView;
    /**
     * Clip length in milliseconds, written by readVideoMetadata and compared against 3000 in
     * onActivityResult; it is 0 when the metadata could not be parsed.
     */
    long videoDuration;


    /**
     * Assigned only inside the version callback, so these stay null until the server answers with
     * status 1.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Double remoteVersion;


    /**
     * The capture intent is started only when some activity can handle it; otherwise the tap does
     * nothing, with no message. Its result arrives in onActivityResult under request code 300.
     */
    private void startVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 300);
        }
    }

    /**
     * The request runs asynchronously through enqueue, so onCreate continues while it is in
     * flight. The callback then copies the response into App and stores the version name and
     * privacy policy in the "version" preferences.
     */
    private void checkVersion() {

        AppListApi apiInterface = RetrofitClient.getClient().create(AppListApi.class);
        Call<AppInfo> call = apiInterface.getAppList(getPackageName());
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

                try {
                    // A null body throws here and is swallowed by the catch below, as is any other
                    // failure, so a bad response simply leaves App and the preferences unchanged.
                    if (response.body().getStatus() == 1) {
                        prefs = getSharedPreferences("version", 0);
                        editor = prefs.edit();

                        App.getInstance().appList = response.body().getData();
                        App.getInstance().versionName = response.body().getVersion();
                        App.getInstance().privacyPolicy = response.body().getPrivacyPolicy();
                        App.getInstance().appUrl = response.body().getAppUrl();

                        editor.putString("versionname", App.getInstance().versionName);
                        editor.putString("privacy_policy", App.getInstance().privacyPolicy);

                        // The values are committed and then read straight back, so versionname
                        // below is the server's value, or "1.0" only if the server sent none.
                        editor.commit();

                        // Installed version; a newer one reported by the server triggers the update dialog
                        Double version = 6.2;

                        String versionname = prefs.getString("versionname", "1.0");
                        App.getInstance().storedPrivacyPolicy = prefs.getString("privacy_policy", "");

                        if (versionname != null) {

                            // A server value of "6.3" parses to 6.3, and since 6.2 < 6.3 the
                            // update dialog appears; "6.2" shows nothing. A non-numeric value
                            // throws NumberFormatException, which the outer catch absorbs.
                            remoteVersion = Double.parseDouble(versionname.toString());

                            if (version < remoteVersion) {
                                showUpdateDialog();
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.getMessage();

                }

            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                Log.e("", t.toString());
            }
        });


    }

    /**
     * Gathers only the storage permissions not yet granted, either write or read or both. If the
     * list is non-empty they are requested with code 100 and the flow resumes in
     * onRequestPermissionsResult. If nothing is missing, capture or gallery starts immediately
     * according to captureRequested.
     */
    private void requestStoragePermission() {

        int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        String[] permissionToRequest = null;
        List<String> permissionList = new ArrayList<>();

        if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCheckAudio != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissionList.isEmpty()) {
            permissionToRequest = permissionList.toArray(new String[permissionList.size()]);
        }
        if (permissionToRequest != null && permissionToRequest.length > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionToRequest,
                    100
            );
        } else {

            if (captureRequested)
                startVideoCapture();
            else
                openGalleryPicker();

        }


    }

    /**
     * An interstitial is requested before the dialog is built. "No" only dismisses the dialog,
     * "rate us" opens the store page while the dialog stays up, and "yes" calls App.onExit before
     * finishing this activity.
     */
    public void showExitDialog() {
        try {
            App.getInstance().adManager.showInterstitial(this, true);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dailog);
            TextView txtno = (TextView) dialog.findViewById(R.id.txt_no);
            TextView txtrateus = (TextView) dialog.findViewById(R.id.txt_rateus);
            TextView txtyes = (TextView) dialog.findViewById(R.id.txt_yes);
            txtno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            txtrateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarketPage(VideoSelectActivity.this);
                }
            });
            txtyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    App.getInstance().onExit();
                    finish();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Static, so it can be called with any Context; the store URI uses that context's own package
     * name.
     */
    public static void openMarketPage(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(marketIntent);
    }

    /**
     * Writes width and height into App and the duration into videoDuration, then stores the file
     * name without its last extension as App.currentPath. For example "trip.final.mp4" becomes
     * "trip.final", and a name with no dot is kept whole.
     */
    private void readVideoMetadata(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video.getAbsolutePath());

        try {
            // If width parses but height or duration fails, the width has already been stored
            // while the duration is reset to 0.
            App.getInstance().videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            App.getInstance().videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (NumberFormatException e) {
            // A file without a width, height or duration is no video to edit: refused as too short.
            videoDuration = 0;
        }
        // release is declared to throw IOException, so it needs its own catch; it runs after both
        // outcomes of the parse above.
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

        String videoFileName = video.getName();
        if (videoFileName.contains("."))
            videoFileName = videoFileName.substring(0, videoFileName.lastIndexOf("."));

        App.getInstance().currentPath = videoFileName;
    }

    /**
     * The result of this chooser comes back under request code 100, the same number used for the
     * permission request, though the two arrive through separate callbacks.
     */
    private void openGalleryPicker() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);


        } catch (Exception ex) {

        }
    }

    /**
     * Carries no extras: MainActivity is expected to read the selection from the App fields set in
     * onActivityResult.
     */
    public void openMainActivity() {
        Intent iOpenMainActivity = new Intent(this, MainActivity.class);
        startActivity(iOpenMainActivity);

    }

    /**
     * Confirm opens the store page without dismissing the dialog, while Cancel dismisses it; no
     * version number is added after the message text.
     */
    public void showUpdateDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Update Available");
        pDialog.setContentText("A new version of\n" + getString(R.string.app_name) + " \n is available. Please update to version");
        pDialog.setConfirmText("Update");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                openMarketPage(VideoSelectActivity.this);
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or picker returns here before data is touched, since data may then
        // be null.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100: {
                Uri videoUri = data.getData();
                // A null path means the URI could not be turned into a file path, and the method
                // returns without telling the user.
                String videoPath = App.getInstance().getPath(videoUri);

                if (videoPath == null) {
                    return;
                }

                File videoFile = new File(videoPath);
                if (!videoFile.exists()) {
                    Toast.makeText(VideoSelectActivity.this, "Please select proper video", Toast.LENGTH_LONG).show();
                } else {

                    readVideoMetadata(videoFile);
                    // Duration is in milliseconds, so a 2500 ms clip shows the length warning and
                    // stays on this screen, while a 3000 ms clip passes.
                    if (videoDuration < 3000) {
                        Toast.makeText(VideoSelectActivity.this, "" + getResources().getString(R.string.video_length_validation), Toast.LENGTH_SHORT).show();
                    } else {
                        // The stored URI is built from the plain file path, not from the content
                        // URI the picker returned.
                        App.getInstance().selectedUri = Uri.parse(videoPath);
                        openMainActivity();
                    }
                }
            }
            break;

            // Handled exactly like the gallery case, only reached after a recording made through
            // startVideoCapture.
            case 300: {
                Uri videoUri = data.getData();
                String videoPath = App.getInstance().getPath(videoUri);

                if (videoPath == null) {
                    return;
                }

                File videoFile = new File(videoPath);
                if (!videoFile.exists()) {
                    Toast.makeText(VideoSelectActivity.this, "Please select proper video", Toast.LENGTH_LONG).show();
                } else {

                    readVideoMetadata(videoFile);
                    if (videoDuration < 3000) {
                        Toast.makeText(VideoSelectActivity.this, "" + getResources().getString(R.string.video_length_validation), Toast.LENGTH_SHORT).show();
                    } else {
                        App.getInstance().selectedUri = Uri.parse(videoPath);
                        openMainActivity();
                    }
                }
            }
            break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the exit dialog decides whether to finish.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);

        // Registers this activity in the App singleton; onDestroy clears the reference again.
        App.getInstance().videoSelectActivity = this;
        iconView = findViewById(R.id.icon);

        TextView tv_banner_loading = findViewById(R.id.tv_banner_loading);
        FrameLayout ad_view_container = findViewById(R.id.ad_view_container);

        App.getInstance().adManager.loadBanner((Activity) VideoSelectActivity.this, ad_view_container, tv_banner_loading);

        findViewById(R.id.ivCaptureVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureRequested = true;
                // From API 23 storage access needs a runtime grant, so the flow goes through
                // requestStoragePermission; older versions start the camera directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    startVideoCapture();
                }
            }
        });

        findViewById(R.id.ivPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureRequested = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    openGalleryPicker();
                }
            }
        });

        findViewById(R.id.tvRecentVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenMyFeedback = new Intent(VideoSelectActivity.this, RecentVideos.class);
                startActivity(iOpenMyFeedback);
            }
        });

        findViewById(R.id.tvMoreFromApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent moreApp = new Intent(VideoSelectActivity.this, MoreActivity.class);
                startActivity(moreApp);
            }
        });

        // Both calls run on every creation, so a recreated activity asks the server again and
        // follows the intent extras again.
        checkVersion();

        openDeepLink();

    }


    /**
     * Intent extras read by openDeepLink; only the first non-empty one, in the order package,
     * browser, YouTube, is acted on.
     */
    String packageName = null;
    String browserLink = null;
    String youtubeId = null;

    /**
     * A package name opens its store page, falling back to the web store URL if no market app
     * exists. A browser link opens with ACTION_VIEW, or shows a toast if nothing can handle it. A
     * YouTube id tries the app scheme first and then the web watch URL.
     */
    private void openDeepLink() {
        packageName = getIntent().getStringExtra("package_name");
        browserLink = getIntent().getStringExtra("browser_link");
        youtubeId = getIntent().getStringExtra("youtube_id");

        // PlayStore Link
        if (packageName != null && !packageName.equals("")) {
            try {
                Log.i("OneSignalExample", "customkey set with value: " + packageName);
                try {
                    // FLAG_ACTIVITY_NEW_TASK starts the store in its own task. The outer catch
                    // also covers a failing web fallback.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (browserLink != null && !browserLink.equals("")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(browserLink));
                startActivity(i);
            } catch (ActivityNotFoundException e) {

                Toast toast = Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG);
                toast.show();
                e.printStackTrace();
            }

        } else if (youtubeId != null && !youtubeId.equals("")) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId));
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(intentBrowser);
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is checked, so if both permissions were asked for, the flow
            // continues when the first one is granted. A denial does nothing further.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (captureRequested)
                    startVideoCapture();
                else
                    openGalleryPicker();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {

        // Cleared before super so App stops holding this destroyed activity.
        App.getInstance().videoSelectActivity = null;
        super.onDestroy();

    }
}
