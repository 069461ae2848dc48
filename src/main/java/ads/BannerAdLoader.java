package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Google Mobile Ads units (R.string.ads = "1"): Google's published test ad units.
 */
public class BannerAdLoader {
    public static final String bannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialId = "ca-app-pub-3940256099942544/1033173712";

    /** Puts a standard banner into layout and loads it. */
    public static void loadBanner(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdSize.BANNER);
    }

    /** Puts a banner of the given size into layout and loads it. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(bannerId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
