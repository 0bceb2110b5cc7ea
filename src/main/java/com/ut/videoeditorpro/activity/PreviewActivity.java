/*
 * Plays one saved video, named by the "filepath" extra, lets the user share it and shows a native
 * ad in a placeholder. onCreate shows the path, starts the native ad load and then either builds
 * the player with initViews or, when not opened from the recent list and an interstitial is ready,
 * shows that interstitial instead; in that branch initViews is not called from here. initViews
 * attaches the controller, posts the layout sizing that also sets the video URI, and binds the
 * share icons to shareVideo or shareToInstagram. onStart registers the activity on the App
 * singleton, and onDestroy clears that reference and destroys the held native ad.
 */
package com.ut.videoeditorpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;

import java.io.File;

public class PreviewActivity extends Activity implements UniversalVideoView.VideoViewCallback {

    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;

    /**
     * Pixel height worked out in setupVideoLayout's posted runnable from the layout's width; it
     * stays 0 until that runnable runs.
     */
    private int videoHeight;
    /**
     * Read as a Uri for playback and the controller title, and as a plain file path when sharing.
     */
    String filePath;
    TextView locationText;
    @Override
    public void onScaleChange(boolean fullscreen) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        // Set on every start so the video stops at its end rather than repeating.
        mediaPlayer.setLooping(false);
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }


    public void initViews() {
        videoView = findViewById(R.id.videoView);
        videoLayout = findViewById(R.id.video_layout);
        // The loading text lives inside videoLayout, so it is looked up there rather than in the
        // whole window.
        TextView loadingTextView = videoLayout.findViewById(R.id.loading_text);
        loadingTextView.setText("Loading...");
        mediaController = findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        setupVideoLayout();
        // Set the callback to monitor the video state
        videoView.setVideoViewCallback(this);

        // start() runs before any URI is set, since setupVideoLayout only posts the runnable that
        // sets it, and that runnable runs after layout.
        videoView.start();

        try {
            // A plain path parses to a Uri whose path is the same string, so "/storage/x/clip.mp4"
            // gives the title "clip.mp4"; a null path throws inside the try and leaves the title
            // unset.
            mediaController.setTitle(""+new File(Uri.parse(filePath).getPath()).getName());
        } catch (Exception e) {
            e.getMessage();
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Setting a package sends ACTION_SEND to that one app only; if it is not installed,
        // startActivity throws and shareVideo catches it.
        findViewById(R.id.ivFB).setOnClickListener(v->{

            shareVideo(true,"com.facebook.katana");
        });
        findViewById(R.id.ivWP).setOnClickListener(v->{

            shareVideo(true,"com.whatsapp");
        });

        // Unlike the other icons, a failure here is reported to the user with a toast.
        findViewById(R.id.ivINSTA).setOnClickListener(v->{
            try {
                shareToInstagram("video/*", filePath);

            } catch (Exception e) {
                Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show();
            }

        });
        // With b false the package is ignored, so the system lets the user pick any app that
        // accepts the send.
        findViewById(R.id.ivSHARE).setOnClickListener(v->{

            shareVideo(false,"");
        });


    }

    private void shareToInstagram(String type, String file) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType(type);
        intent.setPackage("com.instagram.android");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File media = new File(file);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));

        startActivity(Intent.createChooser(intent, "Share to"));

    }

    public void shareVideo( boolean b, String pkg) {
        try {
            // A file URI, which the receiving app can open; as for Instagram, the VM policy is
            // reset so that it may leave this app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Uri path = Uri.fromFile(new File(filePath));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            if (b)
            shareIntent.setPackage(pkg);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The store link is built from getPackageName(), so it always points at this app's own
            // listing.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Create own videos with Video Editor Pro \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(shareIntent);
        }catch(Exception e){
            e.getMessage();
        }

    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Each asset view must be registered here first, because the getters used below return
        // exactly the views set on adView.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // The headline and media content are always set.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The remaining assets are optional and hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // Only the icon uses GONE, so its space collapses; the other missing assets use
            // INVISIBLE and keep their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

            // The callback only calls super, so video end changes nothing on this screen.
            if (vc.hasVideoContent()) {

                // Attach video lifecycle callbacks to the controller.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();

                    }
                });
            }
    }

    /**
     * Builds a loader for the ad unit id in resources; each loaded ad replaces the one on screen,
     * and a failed load leaves the placeholder as it was, since onAdFailedToLoad is empty.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroy the previous ad before replacing it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                // Show the ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

                // Inflated with no parent; addView below gives it the FrameLayout's default layout
                // params.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_unified_view, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing first keeps the placeholder holding only the newest ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build())
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad currently shown; it is destroyed when a newer one loads and again in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    @Override
    public void onBackPressed() {
        // Finishes with no interstitial, unlike PreviewImageActivity's back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        filePath = getIntent().getStringExtra("filepath");
        locationText = findViewById(R.id.tvLocation);
        locationText.setText("Saved at : "+filePath);

        findViewById(R.id.iVCancel).setOnClickListener(v->{
            onBackPressed();

        });

        // Started before the branch so the native ad loads in every case, whether or not the
        // player is built now.
        loadNativeAd();
        // Opening from the recent list always plays at once; otherwise a ready interstitial takes
        // precedence over building the player.
        if (getIntent().getBooleanExtra("fromRecent",false)){

            initViews();

        }else if (App.getInstance().adManager.interstitialLoaded) {
            App.getInstance().adManager.showInterstitial(PreviewActivity.this, false);
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onStart so the singleton stops pointing at this screen.
        App.getInstance().previewActivity=null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * Sizes videoLayout to the 720:405 (16:9) ratio of its own width, e.g. width 1080 gives 1080 *
     * 405 / 720 = 607.5, cast down to 607.
     */
    private void setupVideoLayout() {
        final float VIDEO_WIDTH = 720.0F;
        final float VIDEO_HEIGHT = 405.0F;
        // Posting defers the work until after layout, when getWidth() returns the measured width
        // instead of 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                videoHeight = (int) (width * VIDEO_HEIGHT / VIDEO_WIDTH);
                ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = videoHeight;
                videoLayout.setLayoutParams(layoutParams);


                // The URI is set only once the height is applied, so playback starts in a box
                // already sized.
                videoView.setVideoURI(Uri.parse(filePath));
                videoView.requestFocus();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so the reference returns each time the screen becomes visible again,
        // and is cleared only in onDestroy.
        App.getInstance().previewActivity=PreviewActivity.this;
    }
}
