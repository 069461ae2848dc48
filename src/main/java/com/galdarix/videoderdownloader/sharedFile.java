/*
 * Trampoline activity: it keeps shared plain text in a static field, brings MainActivity forward
 * and closes itself at once.
 */
package com.galdarix.videoderdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives text shared from other apps and brings up MainActivity, which opens its first link.
 */
public class sharedFile extends Activity {
    static String sharedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only a plain-text send that carries text replaces sharedText; any other intent leaves
        // its earlier value in place.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())
                && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Reorders an existing MainActivity to the front instead of stacking a new one.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mainIntent);
        finish();
    }
}
