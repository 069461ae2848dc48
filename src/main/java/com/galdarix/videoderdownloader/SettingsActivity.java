package com.galdarix.videoderdownloader;

import android.os.Bundle;
import android.support.annotation.e0;
import android.view.MenuItem;

public class SettingsActivity extends android.support.v7.app.e_2 {
    @Override
    protected void onCreate(@e0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // L() may return null, and then all three calls are skipped.
        if (L() != null) {
            L().Y(true);
            L().A0(getResources().getString(R.string.mn_settings));
            L().m0(true);
        }
        s().b().x(android.R.id.content, new SettingsFragment()).n();
    }

    /**
     * Only the home item is handled here: it closes the screen and returns true to mark the event
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
