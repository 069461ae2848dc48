// Stand-in for Facebook Audience Network's banner view (its served jar fails verification under
// Robolectric): an empty view for the ad container that loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Loads an ad. */
    public void loadAd() {
    }
}
