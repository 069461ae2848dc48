// Stand-in for the StartApp SDK's entry point (not served here), under the name its callers use.
// It starts no ad service.
package c.e.b.a.d;

import android.content.Context;

public class e_2 {
    /** Initialises the SDK for the app id. */
    public static void l(Context context, String appId, boolean returnAds) {
    }
}
