/*
 * Shows a dialog that collects a download address and a file name, then either queues the file
 * with the system DownloadManager or opens it for streaming. onCreateView reads the fragment
 * arguments, and its "fromWeb" value picks one of three button layouts before each button is
 * wired. Every action that touches storage runs through the PermissionHelper held in
 * permissionRequest, which onRequestPermissionsResult resumes once the user answers. The save
 * folder is kept in shared preferences under pref_dir: getSaveDirectory and startDownload fill in
 * a default on first use, and onActivityResult stores a folder picked in the chooser. The id of
 * each queued download is appended to MainActivity.downloadIds.
 */
package com.galdarix.videoderdownloader;

import util.AppHelper;
import util.FileNameUtils;
import util.PermissionHelper;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class DownloadDialog extends DialogFragment {

    /**
     * These views are bound in onCreateView, so the click listeners and onActivityResult depend on
     * it having run first.
     */
    Button directoryButton, cancelButton, downloadButton, copyButton, streamButton,pasteButton;
    EditText webAddressEdit, saveAsEdit;
    TextView formatText;
    /**
     * fromWeb picks the layout: "webview", "addnewdownload", or any other value. Because it is
     * compared with equals, it must not be null.
     */
    String videoId,fromWeb;
    String title;
    String extension;
    TextView dirDownloadText;
    /**
     * Starts as the "webadress" argument. A press of the download button replaces it with the
     * address field's text when that field is not empty.
     */
    String webUrl="";
    /**
     * saveDir is set by getSaveDirectory and startDownload. filePath is saveDir, a separator,
     * baseName and the URL's dot extension, and streaming opens it when useLocalFile is true.
     */
    String saveDir, baseName, filePath,folderName;
    TextView headerText;
    /**
     * The app's private preferences. pref_dir holds the save folder, and "DEFAULT" is passed as
     * the fallback when it is unset.
     */
    SharedPreferences prefs;
    /**
     * Read with getLong, so a missing "size" argument gives 0.
     */
    Long size;

    /**
     * The pending storage action. onRequestPermissionsResult calls onGranted or onDenied on
     * whichever helper is held here at that moment.
     */
    PermissionHelper permissionRequest;
    /**
     * Request code for the storage permission. onRequestPermissionsResult only reacts to this
     * code.
     */
    final int storageRequestCode=6282;
    /**
     * Request code for the directory chooser. onActivityResult only stores a result that carries
     * this code.
     */
    final int dirRequestCode=8729;
    /**
     * When true, the stream button opens filePath instead of webUrl.
     */
    boolean useLocalFile=false;

    /**
     * Inflates the layout, reads the arguments, sets which buttons show, and wires the clicks.
     * Every storage action is wrapped in a PermissionHelper with storageRequestCode, so
     * onRequestPermissionsResult can resume it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.mp4video_info_dialog, container, false);
        try {
            // Keeps the soft keyboard hidden while the dialog opens. A failure is only logged.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){Log.i("keyboards",e.getMessage());}
        copyButton = view.findViewById(R.id.btncopy);
        pasteButton = view.findViewById(R.id.btnpast);
        directoryButton = view.findViewById(R.id.btndir);
        cancelButton = view.findViewById(R.id.btncancel);
        streamButton = view.findViewById(R.id.btnstream);
        downloadButton = view.findViewById(R.id.btndownload);
        webAddressEdit = view.findViewById(R.id.editwebadress);
        saveAsEdit = view.findViewById(R.id.editsaveas);
        formatText = view.findViewById(R.id.format);
        dirDownloadText = view.findViewById(R.id.btndirdownload);
        headerText =view.findViewById(R.id.header);
        // getArguments must not be null, because every value below is read from it.
        webUrl=getArguments().getString("webadress");
        fromWeb=getArguments().getString("fromWeb");
        videoId=getArguments().getString("id");
        size=getArguments().getLong("size");
        extension=getArguments().getString("extension");
        title=getArguments().getString("title");
        title="";
        webAddressEdit.setText(webUrl);
        // Pre-fills the save-as field with a generated name, so startDownload takes the typed-name
        // branch unless the user clears the field.
        saveAsEdit.setText(AppHelper.newFileName());
        // The field's text is used only when the argument gave an empty address.
        if(webAddressEdit.getText()!=null && webUrl.isEmpty() && !webAddressEdit.getText().toString().isEmpty())
            webUrl=webAddressEdit.getText().toString();
        // The format label starts as the URL's dot extension. The webview layout may replace it
        // with the size.
        formatText.setText(FileNameUtils.getDotExtension(webUrl));
        // webview: files go to the public Downloads folder, which is shown as text, and there is
        // no folder choice and no streaming.
        if(fromWeb.equals("webview")){
            headerText.setText(getResources().getString(R.string.dialog_title));
            directoryButton.setVisibility(View.GONE);
            streamButton.setVisibility(View.GONE);
            try {
                // Shows the folder that startDownload targets in this mode.
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dirDownloadText.setText(folder.toString());
            }catch (Exception e){}
            dirDownloadText.setVisibility(View.VISIBLE);
            // A size of 10 or less, including the 0 from a missing argument, keeps the extension
            // label. For example, 5000000 is shown through AppHelper.formatSize instead.
            if (size > 10) formatText.setText(AppHelper.formatSize(size));
        }else if(fromWeb.equals("addnewdownload")){
            headerText.setText(getResources().getString(R.string.dialog_title3));
            copyButton.setVisibility(View.GONE);
            pasteButton.setVisibility(View.VISIBLE);
            directoryButton.setVisibility(View.VISIBLE);
            streamButton.setVisibility(View.GONE);
            headerText.setText(headerText.getText().toString()+videoId);
        }else{
            headerText.setText(getResources().getString(R.string.dialog_title));
            copyButton.setVisibility(View.VISIBLE);
            pasteButton.setVisibility(View.GONE);
            directoryButton.setVisibility(View.VISIBLE);
            streamButton.setVisibility(View.VISIBLE);
            headerText.setText(headerText.getText().toString()+videoId);
        }
        // The ads string resource chooses one of three interstitial objects. interstitialCount
        // counts dialog openings. At interstitialLimit an ad shows only if it is ready, and only
        // then does the counter reset. Otherwise a load is started and the counter stays at the
        // limit, so the next opening tries again.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")){
            if(MainActivity.interstitialCount == MainActivity.interstitialLimit) {
                if (MainActivity.interstitialAd.isLoaded()) {
                    MainActivity.interstitialCount = 0;
                    MainActivity.interstitialAd.show();
                } else {
                    MainActivity.loadInterstitialAd();
                }
            }else{
                MainActivity.interstitialCount++;
            }
        }else if (getResources().getString(R.string.ads).toLowerCase().equals("2")){
            if(MainActivity.interstitialCount == MainActivity.interstitialLimit) {
                if (MainActivity.adInterstitial.p()) {
                    MainActivity.interstitialCount = 0;
                    MainActivity.adInterstitial.r0();
                } else {
                    MainActivity.adInterstitial.T(c.e.b.a.d.d_2.d_3.AUTOMATIC);
                }
            }else{
                MainActivity.interstitialCount++;
            }
        }else if (getResources().getString(R.string.ads).toLowerCase().equals("3")){
            if(MainActivity.interstitialCount == MainActivity.interstitialLimit) {
                if (MainActivity.facebookInterstitial.isAdLoaded()) {
                    MainActivity.interstitialCount = 0;
                    MainActivity.facebookInterstitial.show();
                } else {
                    MainActivity.facebookInterstitial.loadAd();
                }
            }else{
                MainActivity.interstitialCount++;
            }
        }

        // The subfolder under external storage that getSaveDirectory uses when no folder is
        // stored.
        folderName=getResources().getString(R.string.foldername);
        prefs =getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // Placeholder label until the permission runnable below replaces it with the folder path.
        directoryButton.setText(getResources().getString(R.string.dialog_subtitle2));
        // Once storage permission is granted, the directory button shows the save folder.
        // getSaveDirectory creates that folder when it falls back to the default.
        Runnable runnable= new Runnable() {
            @Override
            public void run() {
                directoryButton.setText(getSaveDirectory());
            }
        };
        permissionRequest= new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable,storageRequestCode);
        // Asks for storage permission as soon as the dialog view is built.
        permissionRequest.request(getActivity());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.copyToClipboard(getActivity(),webAddressEdit.getText().toString());
            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webAddressEdit.setText(AppHelper.getClipboardText(getActivity()));
            }
        });
        directoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable= new Runnable() {
                    @Override
                    public void run() {
                        openDirectoryChooser();
                    }
                };
                // Each click replaces permissionRequest, so onRequestPermissionsResult resumes only
                // the most recent action.
                permissionRequest= new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable,storageRequestCode);
                permissionRequest.request(getActivity());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without queuing anything.
                getDialog().dismiss();
            }
        });
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable= new Runnable() {
                    @Override
                    public void run() {
                        // For a remote URL the in-app player is started with the URL as "vid".
                        // Only if starting it throws does AppHelper.openVideo get the raw URL.
                        String streamLink="";
                        if(useLocalFile)
                            streamLink=filePath;
                        else{
                            try {
                                Intent i = new Intent(getActivity(), videoPlayer.class);
                                i.putExtra("vid", webUrl);
                                getActivity().startActivity(i);
                                return;
                            }catch (Exception e){
                                streamLink=webUrl;
                            }
                        }
                        AppHelper.openVideo(streamLink,getActivity());
                    }
                };
                permissionRequest= new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable,storageRequestCode);
                permissionRequest.request(getActivity());
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field takes precedence over the argument, but an empty field keeps the
                // previous webUrl.
                if(webAddressEdit.getText()!=null && !webAddressEdit.getText().toString().isEmpty())
                    webUrl=webAddressEdit.getText().toString();
                // Also rejected when FileNameUtils.extractUrl finds nothing in the URL.
                if(webUrl.isEmpty() || FileNameUtils.extractUrl(webUrl).isEmpty())
                    Toast.makeText(getActivity(),"Please Add URL to Start Download!",Toast.LENGTH_SHORT).show();
                else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The dialog stays open when the download could not be queued, so the
                            // address can be corrected.
                            if (startDownload())
                                getDialog().dismiss();
                        }
                    };
                    permissionRequest = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, storageRequestCode);
                    permissionRequest.request(getActivity());
                }
            }
        });
        return view;
    }


    /**
     * Only one permission is requested, so only the first grant result decides between onGranted
     * and onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storageRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0]== PackageManager.PERMISSION_GRANTED
                    ) {
                // Runs the action stored by the most recent click, or by onCreateView if no button
                // has been pressed yet.
                permissionRequest.onGranted(getActivity());
            } else {
                permissionRequest.onDenied(getActivity());
            }
        }
    }

    /**
     * Widens the dialog window to full width, with its height fitted to the content. getDialog
     * returns null when the fragment is not shown as a dialog, so the null check skips the change.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception e){}
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       Dialog dialog = super.onCreateDialog(savedInstanceState);
       try {
           // requestFeature has to be called before the window gets content, which is why it runs
           // here rather than in onCreateView.
           dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
       }catch (Exception e){}
        // A tap outside does not close the dialog. The cancel button, the back key or a queued
        // download does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen folder is saved as pref_dir, so later downloads use it, and it is shown on
        // the button. Any other result code, such as leaving the chooser without a choice, changes
        // nothing.
        if (requestCode == dirRequestCode) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                SharedPreferences.Editor ed = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                ed.putString(getResources().getString(R.string.pref_dir), data.getStringExtra("selected_dir"));
                ed.apply();
                directoryButton.setText(data.getStringExtra("selected_dir"));
            }
        }
    }

  /**
   * The chooser's result returns to onActivityResult under dirRequestCode.
   */
  void openDirectoryChooser(){

        Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);

        // The chooser offers a new subfolder named after the app's folder name, lets the user
        // rename it, and accepts read-only folders.
        chooserIntent.putExtra("config", net.rdrei.android.dirchooser.DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build());
        startActivityForResult(chooserIntent, dirRequestCode);

    }

    /**
     * The file name comes from the save-as field if it has text, else from the URL via
     * FileNameUtils.getBaseName, else from AppHelper.newFileName. Dots in a typed name become
     * underscores, so the URL suffix is the only extension. For example, "my.clip" gives "my_clip"
     * plus that suffix.
     * Returns whether the download was queued; a toast says when it was not.
     */
    boolean startDownload(){
        if (saveAsEdit.getText().toString().isEmpty()) {
            baseName = FileNameUtils.getBaseName(webUrl);
            if(baseName.isEmpty()){
                baseName =  AppHelper.newFileName();
            }
        } else
            baseName = saveAsEdit.getText().toString().replace(".","_");

        // An unset or "DEFAULT" pref_dir means there is no folder yet. The default is built and
        // stored, so later calls take the else branch.
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        if (prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            saveDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(getResources().getString(R.string.pref_dir), saveDir);
            ed.apply();
        } else {
            saveDir = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");

        }

        // mkdir creates only the last level of the path.
        if (!new File(saveDir).exists())
            new File(saveDir).mkdir();
        // Example: saveDir /sdcard/Videos, baseName my_clip and a URL whose dot extension is .mp4
        // give /sdcard/Videos/my_clip.mp4.
        filePath = saveDir + File.separator + baseName + FileNameUtils.getDotExtension(webUrl);
        try {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webUrl));
                 // The webview source saves into public Downloads as baseName plus the extension
                 // argument, or plus the URL's dot extension when that argument is empty. Every
                 // other source writes to filePath.
                 if(fromWeb.equals("webview")){
                    String ext;
                     if(extension.isEmpty())
                        ext=FileNameUtils.getDotExtension(webUrl);
                     else
                        ext=extension;

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseName+ext);
                }else
                    request.setDestinationUri(Uri.fromFile(new File(filePath)));

            request.allowScanningByMediaScanner();
            // The notification preference defaults to on. When it is off, the download is hidden
            // from both the Downloads UI and the notification area.
            if (prefs.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            // The title always uses the URL's extension, even when the file is saved with the
            // extension argument.
            request.setTitle(baseName + FileNameUtils.getDotExtension(webUrl));
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // Any failure above, including a URL that DownloadManager rejects, skips this add and
            // goes to the retry.
            MainActivity.downloadIds.add(manager.enqueue(request));
            Toast.makeText(getActivity(),"Download started ...",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            // retry once with a generated file name
            try {
            // Only filePath gets a freshly generated name. The title and the webview destination
            // still use baseName.
            filePath = saveDir + File.separator + AppHelper.newFileName()+ FileNameUtils.getDotExtension(webUrl);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webUrl));
            if(fromWeb.equals("webview")){
                String ext;
                if(extension.isEmpty())
                    ext=FileNameUtils.getDotExtension(webUrl);
                else
                    ext=extension;

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseName+ext);
            }else
                request.setDestinationUri(Uri.fromFile(new File(filePath)));

            request.allowScanningByMediaScanner();
            if (prefs.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            request.setTitle(baseName + FileNameUtils.getDotExtension(webUrl));
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            MainActivity.downloadIds.add(manager.enqueue(request));
            Toast.makeText(getActivity(),"Download started ...",Toast.LENGTH_LONG).show();
            }catch (Exception e2){
                // Reached only when the rebuilt request also throws.
                Toast.makeText(getActivity(),"Sorry we aren't able to download this URL.",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns pref_dir when it is set. Otherwise it builds external storage plus folderName,
     * creates that folder, and stores it in pref_dir, so the next call returns the stored value.
     * Unlike startDownload, it does not create a folder that is already stored.
     */
    String getSaveDirectory(){
        if (!prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            saveDir =  prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            saveDir = Environment.getExternalStorageDirectory() + File.separator + folderName;

            if (!new File(saveDir).exists())
                new File(saveDir).mkdir();

            try {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString(getResources().getString(R.string.pref_dir), saveDir);
                ed.apply();
            }catch (Exception e){}

        }
        return saveDir;

    }
}
