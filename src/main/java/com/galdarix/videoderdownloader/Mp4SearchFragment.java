/*
 * Dialog fragment with two modes chosen by its arguments. Given a "try" string list, it hides the
 * address field and search button and lists the links through UrlListAdapter. Otherwise it waits
 * for a page address and asks MainActivity to fetch that page.
 */
package com.galdarix.videoderdownloader;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import util.FileNameUtils;

/**
 * Lists the mp4 links found on a page ("try" argument); without them it asks for a page address
 * and lets MainActivity search that page.
 */
public class Mp4SearchFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp4searcher, container, false);
        final EditText pageUrlEdit = view.findViewById(R.id.editpageurl);
        Button searchButton = view.findViewById(R.id.btnsearch);
        RecyclerView urlList = view.findViewById(R.id.urllist);
        // Both the bundle and the list must be present for list mode; if either is missing, the
        // search form is shown.
        if (getArguments() != null && getArguments().getStringArrayList("try") != null) {
            pageUrlEdit.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            urlList.setLayoutManager(new LinearLayoutManager(getActivity()));
            urlList.setAdapter(new UrlListAdapter(getActivity(), getArguments().getStringArrayList("try")));
            return view;
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageUrl = pageUrlEdit.getText().toString().trim();
                // A blank or whitespace-only address does nothing, and the dialog stays open.
                if (pageUrl.isEmpty()) {
                    return;
                }
                // The host must be MainActivity for this cast. It is taken before dismiss, then
                // used to show the progress dialog and to fetch the page with a GET and the mobile
                // user agent.
                MainActivity activity = (MainActivity) getActivity();
                dismiss();
                activity.progressDialog.setMessage("Loading ...");
                activity.progressDialog.show();
                activity.fetchPageSource(pageUrl, "get", FileNameUtils.getUserAgent("mobile"));
            }
        });
        return view;
    }
}
