/*
 * Shows a dialog for renaming a file that was handed in by path, with the current base name filled
 * in. The file is renamed inside its own folder and keeps its old extension. After a successful
 * rename, AppHelper removes the old path from the media store and adds the new one, and the host
 * activity, held as a RenameListener since onAttach, receives onRenamed. A refused or failed
 * rename ends in a toast.
 */
package com.galdarix.videoderdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import util.AppHelper;

import android.support.v4.app.DialogFragment;

import java.io.File;

public class RenameDialogFragment extends DialogFragment {
    /**
     * Set in onAttach from the host activity and called only after a rename succeeds.
     */
    private RenameListener listener;
    String baseName = "";
    /**
     * Holds "emptyorerror" when the name could not be split. The Change button then refuses to
     * rename.
     */
    String extension = "";
    String fileName = "";
    String filePath = "";

    interface RenameListener {
        void onRenamed();
    }

    /**
     * The path is stored under "filepath", which onCreateDialog reads back. This way the path
     * survives the fragment being recreated.
     */
    public static RenameDialogFragment newInstance(String filePath) {
        RenameDialogFragment frag = new RenameDialogFragment();
        Bundle args = new Bundle();
        args.putString("filepath", filePath);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.filePath = getArguments().getString("filepath");
        // The regex takes the text after the last slash, so "/sdcard/dl/b.mp4" gives "b.mp4".
        this.fileName = AppHelper.findFirstMatch(this.filePath, "([^/]+$)");
        try {
            // The extension is cut before the base name. For "clip", which has no dot, lastIndexOf
            // returns -1, so the extension becomes "clip" and the next line throws. The catch then
            // resets both fields to the sentinel values. A null fileName also lands in the catch.
            this.extension = this.fileName.substring(this.fileName.lastIndexOf(".") + 1);
            this.baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
        } catch (Exception e) {
            this.baseName = "";
            this.extension = "emptyorerror";
        }
        input.setText(this.baseName);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Change Name :");
        builder.setView(input);
        builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The rename is refused both when the name could not be split and when the typed
                // text equals the old base name, since nothing would change.
                if (RenameDialogFragment.this.extension.equals("emptyorerror") || RenameDialogFragment.this.baseName.equals(input.getText().toString())) {
                    Toast.makeText(RenameDialogFragment.this.getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    File from = new File(RenameDialogFragment.this.filePath);
                    // The new file stays in the old one's folder, with the typed name plus the old
                    // extension, e.g. ".../b.mp4" with "c" gives ".../c.mp4".
                    File to = new File(from.getParentFile(), input.getText().toString() + "." + RenameDialogFragment.this.extension);
                    // renameTo reports failure by returning false rather than throwing, so both
                    // paths end in the same toast.
                    if (from.renameTo(to)) {
                        // The media store entry is updated only after the file has really moved,
                        // old path first and then the new one.
                        AppHelper.removeFromMediaStore(from, RenameDialogFragment.this.getActivity());
                        AppHelper.addToMediaStore(to, RenameDialogFragment.this.getActivity());
                        RenameDialogFragment.this.listener.onRenamed();
                        Toast.makeText(RenameDialogFragment.this.getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(RenameDialogFragment.this.getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(RenameDialogFragment.this.getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity is not a RenameListener, the built ClassCastException is caught right
        // away and listener keeps its previous value.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                this.listener = (RenameListener) activity;
            } catch (ClassCastException e) {
                try {
                    throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
                } catch (Exception e2) {
                }
            }
        }
    }
}
