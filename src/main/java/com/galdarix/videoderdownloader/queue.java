package com.galdarix.videoderdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The download queue: one row for each id in MainActivity.downloadIds.
 */
public class queue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue);
        RecyclerView recyclerView = findViewById(R.id.queue_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // QueueAdapter removes an id from its own list and from MainActivity.downloadIds at the
        // same index, so it gets its own copy, index-aligned with MainActivity.downloadIds.
        recyclerView.setAdapter(new QueueAdapter(this, new ArrayList<>(MainActivity.downloadIds)));
    }
}
