/*
 * Dialog fragment that lists the strings in its "m3u8list" argument in a vertical RecyclerView,
 * handing them to UrlListAdapter, which opens the download dialog on a tap.
 */
package com.galdarix.videoderdownloader;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the stream links of a playlist ("m3u8list" argument); a tap opens the download dialog.
 */
public class InfoFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        RecyclerView urlList = view.findViewById(R.id.urllist);
        urlList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The arguments are read without a null check, so this fragment must be shown with an
        // arguments bundle holding "m3u8list".
        urlList.setAdapter(new UrlListAdapter(getActivity(), getArguments().getStringArrayList("m3u8list")));
        return view;
    }
}
