/*
 * Lists found video URLs as numbered cards. Each card shows a shortened file name and an
 * extension. The list belongs to the caller. Tapping the remove view deletes that entry and
 * renumbers the rows below it. Tapping the card opens a DownloadDialog for the URL through the
 * host FragmentActivity.
 */
package com.galdarix.videoderdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.FileNameUtils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class UrlListAdapter extends RecyclerView.Adapter<UrlListAdapter.UrlViewHolder> {
    Activity activity;
    /**
     * File names longer than this are cut to their first 17 characters in the title.
     */
    int maxTitleLength = 17;
    /**
     * The constructor stores the caller's list itself, so removals here change that same list.
     */
    ArrayList<String> urls = new ArrayList<>();

    public class UrlViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        TextView formatView;
        int lastClickedId;
        TextView numberView;
        LinearLayout removeView;
        TextView titleView;

        public UrlViewHolder(View itemView) {
            super(itemView);
            this.numberView = itemView.findViewById(R.id.number);
            this.titleView = itemView.findViewById(R.id.title);
            this.formatView = itemView.findViewById(R.id.format);
            this.removeView = itemView.findViewById(R.id.remove);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.cardView.setOnClickListener(this);
            this.removeView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the card and the remove view, told apart by the clicked
            // view's id.
            this.lastClickedId = v.getId();
            if (this.lastClickedId == R.id.remove) {
                // The position is saved before removal because the renumbering below starts from
                // the removed index.
                int position = getAdapterPosition();
                UrlListAdapter.this.urls.remove(getAdapterPosition());
                UrlListAdapter.this.notifyItemRemoved(getAdapterPosition());
                // The rows below move up one, so their shown numbers are bound again.
                UrlListAdapter.this.notifyItemRangeChanged(position, UrlListAdapter.this.urls.size() - position);
            } else if (this.lastClickedId == R.id.card_view) {
                try {
                    FragmentActivity activity = (FragmentActivity) UrlListAdapter.this.activity;
                    // The URL is parsed as a JSON string literal, so an escaped "\/" reads back as
                    // "/". Any parse error, such as a quote inside the URL, is swallowed and no
                    // dialog opens.
                    JSONObject videoJson = new JSONObject("{\"video\" : \"" + UrlListAdapter.this.urls.get(getAdapterPosition()) + "\"}");
                    String downloadurl;
                    // The slash after ".mp4" is dropped, for example "h/v.mp4/" becomes "h/v.mp4".
                    if (videoJson.getString("video").contains(".mp4/")) {
                        downloadurl = videoJson.getString("video").replace(".mp4/", ".mp4");
                    } else {
                        downloadurl = videoJson.getString("video");
                    }
                    // From a card, fromWeb and ext are empty and the size is 1.
                    UrlListAdapter.this.openDownloadFragment(downloadurl, "", Long.valueOf(1), "", activity);
                } catch (Exception e) {
                }
            }
        }
    }

    public UrlListAdapter(Activity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    /**
     * Packs the link, an empty id, fromWeb, the size and the extension into a new DownloadDialog's
     * arguments and shows it under the tag "fragment_downloader".
     */
    void openDownloadFragment(String link, String fromWeb, Long length, String ext, FragmentActivity activity) {
        // Nothing happens for an empty link unless fromWeb is "addnewdownload".
        if (!link.isEmpty() || fromWeb.equals("addnewdownload")) {
            FragmentManager fm = activity.getSupportFragmentManager();
            DownloadDialog fragment = new DownloadDialog();
            Bundle args = new Bundle();
            args.putString("webadress", link);
            args.putString("id", "");
            args.putString("fromWeb", fromWeb);
            args.putLong("size", length.longValue());
            args.putString("extension", ext);
            fragment.setArguments(args);
            // If the first show throws, a single retry follows a call on fm.beginTransaction(). A
            // second failure only shows a long toast.
            try {
                fragment.show(fm, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    fragment.show(fm, "fragment_downloader");
                } catch (Exception ex) {
                    Toast.makeText(activity, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(UrlViewHolder holder, int position) {
        String url = this.urls.get(position);
        // Binding sees the raw stored text, so it looks for the escaped form ".mp4\/" with a
        // literal backslash. For example "v.mp4\/" is shown as "v.mp4".
        if (this.urls.get(position).contains(".mp4\\/")) {
            url = this.urls.get(position).replace(".mp4\\/", ".mp4");
        }
        if (FileNameUtils.getFileName(url).length() > this.maxTitleLength) {
            // For example, a 20-character name is shown as its first 17 characters.
            holder.titleView.setText(FileNameUtils.getFileName(url).substring(0, this.maxTitleLength));
        } else {
            holder.titleView.setText(FileNameUtils.getFileName(url));
        }
        holder.formatView.setText(FileNameUtils.getExtension(url));
        // Shown numbers follow the adapter position, so the first row reads 0.
        holder.numberView.setText(String.valueOf(position));
    }

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UrlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mp4searcher_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.urls.size();
    }
}
