package ads;

/**
 * StartApp settings (R.string.ads = "2").
 */
public class AdConfig {
    /** Placeholder StartApp app id. */
    public static final String appId = "000000000";
}
