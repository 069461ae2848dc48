/*
 * Lists queued downloads by their DownloadManager ids and shows each one's live progress. The
 * adapter keeps the id list it was given and edits it in place. Each bound row starts a polling
 * thread in trackProgress, which reads the download's status and byte counts and posts view
 * updates to the UI thread. A row leaves the list when its remove button cancels the download or
 * when polling sees the download succeed or fail, and both paths also change
 * MainActivity.downloadIds.
 */
package com.galdarix.videoderdownloader;

import util.AppHelper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
    /**
     * The same list object the caller passed in, so removals made here are visible to the caller.
     */
    private ArrayList<Long> downloadIds;

    Activity activity;
    public QueueAdapter(Activity activity, ArrayList<Long> downloadIds) {
        this.downloadIds = downloadIds;
        this.activity = activity;
    }


    /**
     * Returns null when MimeTypeMap knows no type for the URL's extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Titles longer than this are cut to their first 19 characters.
     */
    private int maxTitleLength = 19;

    class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, pathView, percentView, sizeView;
        private ProgressBar progressBar;
        LinearLayout removeButton;

        public QueueViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            pathView = v.findViewById(R.id.path);
            sizeView = v.findViewById(R.id.megabyte);
            percentView = v.findViewById(R.id.percentage);
            progressBar = v.findViewById(R.id.progress);
            removeButton = v.findViewById(R.id.remover);
            removeButton.setOnClickListener(this);
            // The bar shows a percentage, so it runs from 0 to 100.
            progressBar.setProgress(0);
            progressBar.setMax(100);
        }


        @Override
        public void onClick(View v) {
            // Cancels the download in DownloadManager, then drops its row.
            if (R.id.remover == v.getId()) {
                try {
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Read once: after notifyItemRemoved the holder has no adapter position.
                    int position = getAdapterPosition();
                    manager.remove(downloadIds.get(position));
                    downloadIds.remove(position);
                    QueueAdapter.this.notifyItemRemoved(position);
                    // Rebinds the rows from this position on, so each row restarts its tracker
                    // with the id that has shifted into it.
                    QueueAdapter.this.notifyItemRangeChanged(position, downloadIds.size());
                    MainActivity.downloadIds.remove(position);
                } catch (Exception e) {}


            }

        }
    }

    /**
     * Starts a thread each time a row is bound. The loop ends on success, on failure, when the row
     * is bound again (its new thread takes over), or when an exception escapes to the catch.
     */
    void trackProgress(final TextView title, final TextView path, final ProgressBar progressBar, final TextView sizeView, final TextView percent, final Long downloadId, final Activity activity, int position) {
        // poll the download manager until the download succeeds or fails
        final Object binding = new Object();
        // The tag records which thread owns these views. A rebind sets a new object, and the old
        // loop sees the mismatch and returns.
        title.setTag(binding);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A finished download, successful or failed, drops its row and its entry
                // in both id lists.
                // The adapter may only change on the UI thread. Rows above may have left
                // since this one was bound, so its position is looked up by its id.
                Runnable removeRow = new Runnable() {
                    @Override
                    public void run() {
                        int index = downloadIds.indexOf(downloadId);
                        // Skips ids that are already gone, for example after a remove-button
                        // click, so a row is never removed twice.
                        if (index >= 0) {
                            downloadIds.remove(index);
                            MainActivity.downloadIds.remove(downloadId);
                            notifyItemRemoved(index);
                            notifyItemRangeChanged(index, downloadIds.size());
                        }
                    }
                };
                try {
                    boolean downloading = true;
                    while (downloading) {
                        if (title.getTag() != binding)
                            return;
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);

                        Cursor cursor = manager.query(query);
                        // A download that DownloadManager no longer has gives an empty cursor.
                        // Reading from it throws, which ends this thread through the catch.
                        cursor.moveToFirst();
                        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String downloadTitle = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));


                        // Success and failure both end polling and drop the row. Pending, paused
                        // and running downloads fall through to the progress update.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                            cursor.close();
                            activity.runOnUiThread(removeRow);

                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                            cursor.close();
                            activity.runOnUiThread(removeRow);
                        } else {
                            // Example: 2500000 of 10000000 bytes gives 25. The 100L makes the
                            // product a long, so byte counts above about 21 million do not
                            // overflow int before the division.
                            final int percentDone = (int) (bytes_downloaded * 100L / bytes_total);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadTitle.length() > maxTitleLength)
                                        title.setText(downloadTitle.substring(0, maxTitleLength));
                                    else
                                        title.setText(downloadTitle);
                                    path.setText(localUri);
                                    sizeView.setText(AppHelper.formatProgress(percentDone, bytes_total));
                                    percent.setText(String.valueOf(percentDone) + "%");

                                    progressBar.setProgress(percentDone);

                                }
                            });
                            cursor.close();
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }
            }
        }).start();
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        try {

            // Starts a fresh tracker for the id now at this position. A thread from an earlier
            // binding of this holder exits through the tag check.
            trackProgress(holder.titleView, holder.pathView, holder.progressBar, holder.sizeView,
                    holder.percentView, downloadIds.get(position), activity,position);
        }catch (Exception e){}
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_queue_adapter, parent, false);


        return new QueueViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // One row per id in the shared list.
        return downloadIds.size();

    }

}
