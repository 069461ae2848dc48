/*
 * Lists the media files of a download folder in a RecyclerView, newest first, and lets the user
 * filter that list by name, pick another folder, and finish moving the file held in
 * pendingMovePath. onCreate sets up the views and any ad banner, then gives PermissionHelper a
 * runnable for write-storage access; that runnable shows the folder from getDownloadDirectory on
 * dirButton and calls refreshList, which clears fileList and refills it through loadFiles. Folder
 * choices and move targets come back through onActivityResult, told apart by their request codes.
 * fileList holds the full listing; onQueryTextChange shows a filtered copy and never changes
 * fileList.
 */
package com.galdarix.videoderdownloader;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import util.AppHelper;
import util.PermissionHelper;
import android.support.v4.view.MenuItemCompat;
import ads.AdConfig;
import ads.AdUnitIds;
import ads.BannerAdLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class recyclerview extends android.support.v7.app.AppCompatActivity implements RenameDialogFragment.RenameListener, SearchView.OnQueryTextListener {
    public String folderName = "";
    SharedPreferences preferences;
    /**
     * Absolute path of the file to move when a moveRequestCode result arrives; if it is empty,
     * that result shows the failure toast and nothing is moved.
     */
    public static String pendingMovePath = "";
    Button dirButton;
    private RecyclerView recyclerView;
    public ArrayList<FileItem> fileList = new ArrayList<>();
    /**
     * Request code whose result moves pendingMovePath into the returned "selected_dir";
     * directoryRequestCode results instead store a new download folder.
     */
    static int moveRequestCode = 234;
    PermissionHelper permissionHelper;
    /**
     * Both PermissionHelper instances use this code, so onRequestPermissionsResult handles them in
     * one case.
     */
    final int permissionRequestCode = 123;
    final int directoryRequestCode = 8729;
    /**
     * Offers R.string.foldername as the default name for a new folder and accepts read-only
     * folders; the chosen path comes back in the "selected_dir" extra under directoryRequestCode.
     */
    void launchDirectoryChooser() {
        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);
        chooserIntent.putExtra("config", net.rdrei.android.dirchooser.DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build());
        startActivityForResult(chooserIntent, directoryRequestCode);
    }


    /**
     * Appends matching entries to fileItems without clearing it first, which is why callers go
     * through refreshList. When listFiles returns null, for example because the folder is missing
     * or unreadable, nothing is added and the current adapter stays.
     */
    void loadFiles(ArrayList<FileItem> fileItems, RecyclerView recyclerView){
        File file = new File(getDownloadDirectory());
        File[] files = file.listFiles();
        if(files != null){
            for (File f : files) {
                // && binds tighter than ||, so only the AppHelper.isVideoFile test is limited to
                // non-directories. An entry passing isAudioFile, isImageFile or isPlaylistFile is
                // added even when it is a directory.
                if ((!f.isDirectory() && AppHelper.isVideoFile(f.getAbsolutePath())|| AppHelper.isAudioFile(f.getAbsolutePath())||AppHelper.isImageFile(f.getAbsolutePath()))||AppHelper.isPlaylistFile(f.getAbsolutePath())){
                    fileItems.add(new FileItem(f.getAbsolutePath(),f.getName(),f.lastModified()));
                }
            }

            // Swapping the arguments reverses the natural order of getLastModified(), so the
            // largest value comes first.
            Collections.sort(fileItems, new Comparator<FileItem>(){
                public int compare(FileItem obj1, FileItem obj2) {
                    // Descending order
                    return obj2.getLastModified().compareTo(obj1.getLastModified());
                }
            });

            // A new adapter over the full list replaces any filtered one set by onQueryTextChange,
            // so each refresh also clears the shown search filter.
            FileAdapter mAdapter = new FileAdapter(this, fileItems);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Clearing first keeps repeated refreshes from duplicating entries; this runs after a rename,
     * a move, a folder change and the startup permission runnable.
     */
    public void refreshList(){
        fileList.clear();
        loadFiles(fileList,recyclerView);

    }

    /**
     * "DEFAULT" marks an unset pref_dir. If unset, the path is the external storage root plus
     * R.string.foldername, so a root of /storage/emulated/0 and a folder name of Media give
     * /storage/emulated/0/Media. mkdir makes only the last path component and its result is not
     * checked, so the path is returned either way.
     */
    String getDownloadDirectory(){
        String dir;
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            dir = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!(new File(dir)).exists()){
                (new File(dir)).mkdir();
            }
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(dir).exists()) {
                (new File(dir)).mkdir();
            }
            // Storing the default path means later calls take the first branch and reuse it.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), dir);
            editor.apply();
        }
        return dir;
    }

    /**
     * Called back through RenameDialogFragment.RenameListener; reloading shows the new name and
     * re-sorts the list.
     */
    @Override
    public void onRenamed() {
        refreshList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == moveRequestCode){
            // A move needs both a non-empty source path and a result Intent. resultCode is not
            // checked here.
            if (!pendingMovePath.isEmpty() && (data != null)) {
                try {
                    File sourceLocation= new File(pendingMovePath);
                    File targetLocation = new File(data.getStringExtra(
                            "selected_dir"));
                        AppHelper.moveFile(sourceLocation, targetLocation,true);
                    // The list is rebuilt right after the move, before the media store updates
                    // run on the two locations.
                    refreshList();
                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                    // The media store is updated for both ends, with the old entry dropped and the
                    // new location added, only after moveFile returns without an IOException.
                    AppHelper.removeFromMediaStore(sourceLocation,this);
                    AppHelper.addToMediaStore(targetLocation,recyclerview.this);
                }catch (IOException ex){
                    Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!",Toast.LENGTH_LONG).show();
            }

        }else {
            // The chosen folder is written under pref_dir in the same preference file as the field
            // preferences, so later getDownloadDirectory calls return it.
            if (requestCode == directoryRequestCode && data != null) {
                SharedPreferences preferences;
                preferences = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(
                        "selected_dir"));
                editor.apply();
                dirButton.setText(data.getStringExtra(
                        "selected_dir"));
                refreshList();

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, and a failure here is caught so setup
        // continues.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception ex){
            ex.getStackTrace();
        }

        setContentView(R.layout.recyclerview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // R.string.ads picks the ad source. "1" takes a random banner path, "2" and "3" add other
        // ad views, and any other value shows no ad. Every branch catches its own exceptions, so
        // ad failures never stop the rest of onCreate.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {

                // nextInt(2) gives 0 or 1. A 0 always loads the default banner; a 1 picks a size
                // from the screen width, but only when admobNative is "on".
                int ind = new Random().nextInt(2);
                switch (ind) {
                    case 1: {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        int width = displayMetrics.widthPixels;
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            // The banner needs a value of at least 280 after subtracting 70. For
                            // example, 360 from AppHelper.pxToDp leaves 290, which takes the
                            // 280x150 branch.
                            float widthForBanner = AppHelper.pxToDp(width, recyclerview.this) - 70.0F;
                            if (widthForBanner >= 280.0F) {
                                BannerAdLoader.loadBanner(this, findViewById(R.id.unitads), new com.google.android.gms.ads.AdSize(280, 150));
                            } else {
                                LinearLayout linearLayout = findViewById(R.id.unitads);
                                BannerAdLoader.loadBanner(this, linearLayout);

                            }
                        } else {
                            LinearLayout linearLayout = findViewById(R.id.unitads);
                            BannerAdLoader.loadBanner(this, linearLayout);

                        }
                        break;
                    }
                    case 0: {
                        LinearLayout linearLayout = findViewById(R.id.unitads);
                        BannerAdLoader.loadBanner(this, linearLayout);
                        break;
                    }
                }
            } catch (Exception ex) {
                // If the random path throws, the default banner is tried once more, and a second
                // failure is ignored.
                try {
                    LinearLayout linearLayout = findViewById(R.id.unitads);
                    BannerAdLoader.loadBanner(this, linearLayout);
                }catch (Exception ex2){
                    ex2.getStackTrace();
                }

            }

        }else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            try{
                c.e.b.a.d.e_2.l(this, AdConfig.appId, true);
                LinearLayout layout = findViewById(R.id.unitads);
                layout.addView(new c.e.b.a.c.c.a_2(this));

            }catch (Exception ex){
                ex.getStackTrace();
            }

        }else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            try {

                LinearLayout adContainer = findViewById(R.id.unitads);
                com.facebook.ads.AdView
                        adView = new com.facebook.ads.AdView(this, AdUnitIds.bannerId,
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();

            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        dirButton = findViewById(R.id.btndir);
        // Each click creates a new PermissionHelper whose runnable opens the directory chooser and
        // replaces the field. onRequestPermissionsResult therefore calls onDenied on whichever
        // helper was created last.
        dirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable chooserRunnable = new Runnable() {
                    @Override
                    public void run() {
                        launchDirectoryChooser();
                    }
                };

                permissionHelper = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},chooserRunnable,permissionRequestCode);
                permissionHelper.request(recyclerview.this);
            }
        });

        // filesRunnable reads preferences and recyclerView, so both are assigned before it is
        // handed to the helper.
        preferences = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerview.this));
        Runnable filesRunnable = new Runnable() {
            @Override
            public void run() {
                dirButton.setText(getDownloadDirectory());
                refreshList();

            }
        };
        // This startup helper is replaced in the field as soon as dirButton is clicked.
        permissionHelper = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},filesRunnable,permissionRequestCode);
        permissionHelper.request(this);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view declared in R.menu.menu_recycler is the search box, and this activity
        // receives its text changes.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens on each keystroke in onQueryTextChange.
        return false;
    }

    /**
     * This is a case-insensitive substring match on getName(). Empty text matches every item.
     * fileList is never changed, so clearing the query restores the full list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing "CLIP", for example, keeps "clip1.mp4" and "myClip.mp3" and drops "song.mp3".
        ArrayList<FileItem> newList = new ArrayList<>();
        for (int i = 0;i<fileList.size();i++){
            if (fileList.get(i).getName().toLowerCase().contains(newText.toLowerCase())){
                newList.add(fileList.get(i));
            }

        }
        FileAdapter mAdapter = new FileAdapter(this, newList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permissionRequestCode is handled; any other code does nothing beyond the super
        // call.
        switch (requestCode) {
            case permissionRequestCode: {


                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted: restart the activity
                    Handler handlerefresh = new Handler();
                    // After 500 ms the activity finishes and restarts with its own intent, so
                    // onCreate runs again now that the permission is granted.
                    handlerefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview.this.finish();
                            recyclerview.this.startActivity(recyclerview.this.getIntent());
                        }
                    }, 500);

                } else {
                    // A denial or a cancelled request, which gives empty results, calls onDenied
                    // after the same 500 ms delay.
                    Handler handlerefresh = new Handler();
                    handlerefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionHelper.onDenied(recyclerview.this);
                        }
                    }, 500);

                }
                return;
            }
        }
    }

    /**
     * Nothing is reloaded on resume, so files changed while the activity was hidden show only
     * after the next refreshList.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
