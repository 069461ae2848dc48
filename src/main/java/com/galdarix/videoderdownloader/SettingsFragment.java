/*
 * Builds the settings screen from a preference XML: two notification switches, a download folder
 * entry, and links for rating, sharing, more apps and mail. Every value is written to the one
 * SharedPreferences file named by R.string.pref_appname. The folder is kept under the pref_dir
 * key. getDownloadDirectory fills in a default the first time it runs, and the directory chooser,
 * opened after a storage permission request, overwrites that value in onActivityResult. Permission
 * results for code 1920 either restart the current intent or explain the denial in a toast.
 */
package com.galdarix.videoderdownloader;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import util.AppHelper;
import util.PermissionHelper;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    /**
     * Both PermissionHelper instances pass this request code, and onRequestPermissionsResult
     * matches it.
     */
    final int storagePermissionCode = 1920;
    /**
     * Request code for the directory chooser, matched in onActivityResult.
     */
    int directoryRequestCode = 198;
    /**
     * The folder name from resources. It is used as the default download folder and as the
     * chooser's suggested new folder name.
     */
    String folderName;
    SharedPreferences prefs;
    /**
     * Replaced on every folder tap, so it always holds the most recent permission request.
     */
    PermissionHelper permissionRequester;
    Preference rateUsPreference, sharePreference, moreAppsPreference, pathPreference, contactPreference;
    private String storedPath;

    /**
     * Starts the chooser with read-only folders allowed and an editable new-folder name. The
     * result comes back through onActivityResult under directoryRequestCode.
     */
    void openDirectoryChooser() {
        Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        net.rdrei.android.dirchooser.DirectoryChooserConfig config = net.rdrei.android.dirchooser.DirectoryChooserConfig.builder().newDirectoryName(getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        chooserIntent.putExtra("config", config);
        startActivityForResult(chooserIntent, this.directoryRequestCode);
    }

    /**
     * "DEFAULT" marks an unset pref_dir. A stored path is returned as is, after making its folder
     * if it is missing. Otherwise the path is the external storage root plus folderName, for
     * example ".../Videos" for the folder name "Videos". That path is saved, so later calls take
     * the first branch.
     */
    String getDownloadDirectory() {
        String path;
        if (!this.prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = this.prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(path).exists()) {
                // mkdir makes only the last level of the path, so a path whose parent folders are
                // missing stays uncreated.
                new File(path).mkdir();
            }
            return path;
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + this.folderName;
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            try {
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putString(getResources().getString(R.string.pref_dir), path);
                edit.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return path;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // storagePermissionCode can be used as a case label only because it is a final int
        // constant.
        switch (requestCode) {
            case storagePermissionCode:
                // An empty result array counts as denial. On grant startActivity is called again
                // with the current intent.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(getActivity().getIntent());
                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            // Other request codes get only the base class handling above.
            default:
                return;
        }
    }

    /**
     * Each preference is looked up by its XML key, so renaming a key in R.xml.preference makes the
     * matching lookup return null.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);
        this.rateUsPreference = findPreference("rateus");
        this.sharePreference = findPreference("sharethisapp");
        this.moreAppsPreference = findPreference("moreapp");
        this.pathPreference = findPreference("path");
        this.contactPreference = findPreference("contactme");
        // The listeners below reopen the same file name, so every write lands in this one file.
        this.prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        this.folderName = getResources().getString(R.string.foldername);
        Runnable downloadDirectory = new Runnable() {
            @Override
            public void run() {
                SettingsFragment.this.pathPreference.setSummary(SettingsFragment.this.getDownloadDirectory());
            }
        };
        // The runnable given to the helper is the one that shows the current download folder as
        // the path summary.
        this.permissionRequester = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, downloadDirectory, storagePermissionCode);
        this.permissionRequester.request(getActivity());
        SwitchPreferenceCompat notificationSwitch = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // A switch whose value was never stored starts on, because the default is true.
        notificationSwitch.setChecked(this.prefs.getBoolean(getString(R.string.pref_notification), true));
        // Returning true lets the switch take the new value, which is saved right away under
        // pref_notification.
        notificationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean notification = ((Boolean) newValue).booleanValue();
                SharedPreferences.Editor editor = SettingsFragment.this.getActivity().getSharedPreferences(SettingsFragment.this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                editor.putBoolean(SettingsFragment.this.getResources().getString(R.string.pref_notification), notification);
                editor.apply();
                return true;
            }
        });
        SwitchPreferenceCompat downloadNotificationSwitch = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notificationdownloader));
        downloadNotificationSwitch.setChecked(this.prefs.getBoolean(getString(R.string.pref_notificationdownloader), true));
        // This listener works like the one above but saves under pref_notificationdownloader.
        downloadNotificationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean notification = ((Boolean) newValue).booleanValue();
                SharedPreferences.Editor editor = SettingsFragment.this.getActivity().getSharedPreferences(SettingsFragment.this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                editor.putBoolean(SettingsFragment.this.getResources().getString(R.string.pref_notificationdownloader), notification);
                editor.apply();
                return true;
            }
        });
        this.pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Runnable directoryChooser = new Runnable() {
                    @Override
                    public void run() {
                        SettingsFragment.this.openDirectoryChooser();
                    }
                };
                // The folder chooser is opened only through a fresh permission request with the
                // same request code, so a denial goes to the toast in onRequestPermissionsResult.
                SettingsFragment.this.permissionRequester = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, directoryChooser, storagePermissionCode);
                SettingsFragment.this.permissionRequester.request(SettingsFragment.this.getActivity());
                return true;
            }
        });
        this.rateUsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The market: link is tried first. If no app handles it, ActivityNotFoundException
                // falls back to the web page for the same package id.
                try {
                    SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SettingsFragment.this.getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + SettingsFragment.this.getActivity().getPackageName())));
                }
                return true;
            }
        });
        this.sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppHelper.shareText("best downloader for #androidapps #twitter \n https://play.google.com/store/apps/details?id=" + SettingsFragment.this.getActivity().getPackageName() + " \n", SettingsFragment.this.getActivity());
                return true;
            }
        });
        this.moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // This uses the same two-step fallback as rate-us, here searching by the
                    // publisher name from R.string.dev_acc.
                    SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + SettingsFragment.this.getResources().getString(R.string.dev_acc))));
                } catch (ActivityNotFoundException e) {
                    SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + SettingsFragment.this.getResources().getString(R.string.dev_acc))));
                }
                return true;
            }
        });
        this.contactPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Any failure, including having no mail app, is swallowed, and the tap still
                // counts as handled.
                try {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    mailIntent.setData(Uri.parse("mailto:developer@mail.example?subject=" + Uri.encode(SettingsFragment.this.getActivity().getPackageName())));
                    SettingsFragment.this.startActivity(mailIntent);
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the chooser's selected result code must match. A cancelled
        // chooser leaves the stored path unchanged.
        if (requestCode == this.directoryRequestCode && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
            // This uses the same pref_dir key that getDownloadDirectory reads, so the chosen
            // folder becomes the one it returns.
            editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra("selected_dir"));
            editor.apply();
            this.pathPreference.setSummary(data.getStringExtra("selected_dir"));
        }
    }
}
