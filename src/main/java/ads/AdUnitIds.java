package ads;

/**
 * Facebook Audience Network placements (R.string.ads = "3").
 */
public class AdUnitIds {
    /** Placeholder placement ids. */
    public static final String bannerId = "YOUR_PLACEMENT_ID_BANNER";
    public static final String interstitialId = "YOUR_PLACEMENT_ID_INTERSTITIAL";
}
