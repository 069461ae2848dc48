// Stand-in for Facebook Audience Network's AdSize (its served jar fails verification under Robolectric).
package com.facebook.ads;

public class AdSize {
    /** The standard 320x50 banner. */
    public static final AdSize t = new AdSize();
}
