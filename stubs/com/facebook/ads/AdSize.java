// Stand-in for Facebook Audience Network's AdSize (its served jar fails verification under Robolectric).
package com.facebook.ads;

public class AdSize {
    /** A banner 50 high, as wide as its container. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
