// Stand-in for the StartApp SDK's interstitial (not served here): it loads, is never ready and
// shows nothing.
package c.e.b.a.d;

import android.content.Context;

public class d_2 {
    public enum d_3 {AUTOMATIC}

    public d_2(Context context) {
    }

    /** Loads an ad of the given mode. */
    public void T(d_3 mode) {
    }

    /** Whether an ad is ready to show. */
    public boolean p() {
        return false;
    }

    /** Shows the ad if one is ready. */
    public boolean r0() {
        return p();
    }

    /** Back was pressed. */
    public void d0() {
    }
}
