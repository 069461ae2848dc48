package com.galdarix.videoderdownloader;

import static org.junit.Assert.*;

import android.support.design.widget.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals(7, nav.getMenu().size());
    }
}
