/*
 * Plays one video whose URI arrives in the "vid" intent extra and shows an ad chosen by
 * R.string.ads. onCreate reads the extra, opens a buffering dialog that can be cancelled, and
 * calls setupVideoView. That method attaches a MediaController, sets the URI and starts playback
 * once the player is prepared. If setup throws, the activity closes and passes the URL to
 * AppHelper.openVideo; onDestroy dismisses the dialog so it never outlives the activity.
 */
package com.galdarix.videoderdownloader;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import util.AppHelper;
import ads.AdConfig;
import ads.AdUnitIds;
import ads.BannerAdLoader;

public class videoPlayer extends android.support.v7.app.AppCompatActivity {
    VideoView videoView;
    /**
     * Each player has its own dialog, dismissed when the video is prepared, in the error path, or
     * when the player is destroyed.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays empty when the intent has no "vid" extra, and setupVideoView still runs with it.
     */
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LinearLayout linearLayout = findViewById(R.id.unitads);
        // Here "1" always loads the default banner, with no random or width-based choice.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {

            BannerAdLoader.loadBanner(this, linearLayout);

        }else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            try{
                c.e.b.a.d.e_2.l(this, AdConfig.appId, true);
                LinearLayout layout = findViewById(R.id.unitads);
                layout.addView(new c.e.b.a.c.c.a_2(this));

            }catch (Exception ex){
                ex.getStackTrace();
            }

        }else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            try {

                LinearLayout adContainer = findViewById(R.id.unitads);
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, AdUnitIds.bannerId,
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();

            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        if(getIntent().hasExtra("vid")){
            videoUrl = getIntent().getStringExtra("vid");
        }
        videoView = findViewById(R.id.videoView);
        // The dialog is shown before setupVideoView, so it covers buffering. Being cancelable, the
        // back key can close it while loading goes on.
        progressDialog = ProgressDialog.show(videoPlayer.this, "", "Buffering video...", true);
        progressDialog.setCancelable(true);
        setupVideoView();
    }
    private void setupVideoView() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            MediaController mediaController = new MediaController(this);
            // creates a media controller for media controls like pause, stop, resume
            mediaController.setAnchorView(videoView);
            Uri uri = Uri.parse(videoUrl);
            //uri is the source path of video

            videoView.setMediaController(mediaController);
            // assigning media controller to video player
            videoView.setVideoURI(uri);
            videoView.requestFocus();

            // Playback starts only in onPrepared, and closing the dialog there ties its lifetime
            // to buffering.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressDialog.dismiss();
                    videoView.start();
                }
            });

        } catch (Exception e) {
            progressDialog.dismiss();
            System.out.println("Video Play Error :" + e.toString());
            // The player closes before the URL is handed to AppHelper.openVideo. Failures there are
            // swallowed.
            videoPlayer.this.finish();
            try {
                AppHelper.openVideo(videoUrl,videoPlayer.this);

            }catch (Exception e2){
                e2.getStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
