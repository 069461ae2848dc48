/*
 * Hosts SettingsFragment as the whole content view, under an action bar titled with the settings
 * string. Its up arrow finishes the activity and returns to the caller.
 */
package com.galdarix.videoderdownloader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() may return null, and then all three calls are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_settings));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // replace() in android.R.id.content swaps any fragment already in that container for a new
        // SettingsFragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here. Every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
