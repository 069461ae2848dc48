/*
 * Shows each FileItem's name in a row and turns the row's play, rename and move buttons into
 * actions on that item's path. Play hands the path to AppHelper.openVideo, and rename shows a
 * rename dialog fragment. Move stores the path in the static recyclerview.pendingMovePath, then
 * starts a folder chooser for a result. The adapter keeps the list it is given, not a copy, and
 * reads it when a row is bound and when a button is clicked.
 */
package com.galdarix.videoderdownloader;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import java.util.ArrayList;

import util.AppHelper;

/**
 * The rows of the file list: each file's name, and play, rename and move buttons.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private final AppCompatActivity activity;
    private final ArrayList<FileItem> items;

    public FileAdapter(AppCompatActivity activity, ArrayList<FileItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * An inner class, so its listener reaches items and activity; the one listener serves all
     * three buttons and tells them apart by view id.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        FileViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.filename);
            v.findViewById(R.id.btnplay).setOnClickListener(this);
            v.findViewById(R.id.btnrename).setOnClickListener(this);
            v.findViewById(R.id.btnmove).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is looked up by the holder's current position at click time, so a recycled
            // holder acts on whatever item it now shows.
            String path = items.get(getAdapterPosition()).getPath();
            if (v.getId() == R.id.btnplay) {
                AppHelper.openVideo(path, activity);
            } else if (v.getId() == R.id.btnrename) {
                RenameDialogFragment.newInstance(path).show(activity.getSupportFragmentManager(), "fragment_rename");
            } else if (v.getId() == R.id.btnmove) {
                // recyclerview.onActivityResult moves the file into the chosen folder.
                recyclerview.pendingMovePath = path;
                Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                chooserIntent.putExtra("config", DirectoryChooserConfig.builder()
                        .newDirectoryName(activity.getResources().getString(R.string.foldername))
                        .allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build());
                // The chooser is started from the host activity, so the chosen folder comes back
                // to that activity's result callback under recyclerview.moveRequestCode.
                activity.startActivityForResult(chooserIntent, recyclerview.moveRequestCode);
            }
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated unattached because the RecyclerView adds them itself.
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_file_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
