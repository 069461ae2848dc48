/*
 * Robolectric tests for the Google ads mode. The main, file list and player screens must each hold
 * one Google banner. Downloader dialogs that are shown and then cancelled count up toward
 * interstitialLimit, after which the next dialog starts an interstitial load.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Google ads (R.string.ads = "1"): banners on the screens, an interstitial every interstitialLimit dialogs. */
public class AdsTest extends AppTest {

    /**
     * Passes only when the unitads container holds exactly one child, an AdView with
     * BannerAdLoader's banner unit.
     */
    private static void assertHoldsGoogleBanner(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.unitads);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(ads.BannerAdLoader.bannerId, ((AdView) container.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void screensHoldAGoogleBanner() {
        assertHoldsGoogleBanner(startMain());
        assertHoldsGoogleBanner(Robolectric.buildActivity(recyclerview.class).setup().get());
        // The player screen is started with a "vid" link extra.
        assertHoldsGoogleBanner(Robolectric.buildActivity(videoPlayer.class,
                new Intent().putExtra("vid", "http://media.example/a.mp4")).setup().get());
    }

    @Test
    public void everyInterstitialLimitDialogsTheAdIsAskedForAndLoadedAgain() throws Exception {
        MainActivity activity = startMain();
        // A fresh interstitial with the test unit and a count of 0 replace the set-up's count of
        // 5, so the loop starts from zero.
        MainActivity.interstitialAd = new InterstitialAd(activity);
        MainActivity.interstitialAd.setAdUnitId(ads.BannerAdLoader.interstitialId);
        MainActivity.interstitialCount = 0;
        for (int i = 1; i <= MainActivity.interstitialLimit; i++) {
            activity.showDownloaderDialog("http://media.example/" + i + ".mp4", "", 1L, "", "");
            shownFragmentView(activity, "fragment_downloader").findViewById(R.id.btncancel).performClick();
            // Waits for the dialog to be removed before checking the count, so each pass sees
            // exactly one more, e.g. 1, 2, 3.
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader") == null);
            assertEquals(i, MainActivity.interstitialCount);
        }
        assertFalse(MainActivity.interstitialAd.isLoading());
        // Once the count equals interstitialLimit, one more dialog starts the ad loading while the
        // count stays at the limit.
        activity.showDownloaderDialog("http://media.example/last.mp4", "", 1L, "", "");
        shownFragmentView(activity, "fragment_downloader");
        assertTrue(MainActivity.interstitialAd.isLoading());
        assertEquals(MainActivity.interstitialLimit, MainActivity.interstitialCount);
    }
}
