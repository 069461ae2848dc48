// Stand-in for Facebook Audience Network's interstitial (its served jar fails verification under
// Robolectric): it loads, is never loaded and shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /** Loads an ad. */
    public void loadAd() {
    }

    /** Whether an ad is loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded. */
    public boolean show() {
        return isAdLoaded();
    }
}
