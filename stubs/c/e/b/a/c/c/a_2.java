// Stand-in for the StartApp SDK's banner view (not served here): an empty view for the ad container.
package c.e.b.a.c.c;

import android.content.Context;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {
    public a_2(Context context) {
        super(context);
    }
}
