/*
 * Robolectric tests of the settings screen, the notification posted when the app starts, and the
 * Firebase messaging and instance-id services. Preferences are read through the SettingsFragment
 * hosted at android.R.id.content of a newly built SettingsActivity, so reopening the screen shows
 * the stored values. Posted notifications are read from the shadow NotificationManager. One test
 * flips both switches, restarts MainActivity, then checks the start notification and the
 * visibility of a queued download. The services are built directly and given the intent or start
 * call the platform would deliver.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

/** Settings, the start notification and push messages. */
public class SettingsAndMessagesTest extends AppTest {

    /**
     * Builds a new settings activity on every call, so the preferences it returns reflect what is
     * stored at that moment.
     */
    private static SettingsFragment openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Every notification currently posted, as recorded by the shadow manager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void switchesDecideTheNotificationsAndSurviveReopening() throws Exception {
        MainActivity first = startMain();
        // With the default settings, starting the app posts no notification.
        assertTrue(notifications().isEmpty());

        SettingsFragment settings = openSettings();
        SwitchPreferenceCompat start = (SwitchPreferenceCompat) settings.findPreference("pref_notification");
        SwitchPreferenceCompat downloads = (SwitchPreferenceCompat) settings.findPreference("pref_notificationdownloader");
        // The defaults are the start notification off and download notifications on. One click
        // toggles each switch, and the new values survive opening a fresh settings screen.
        assertFalse(start.isChecked());
        assertTrue(downloads.isChecked());
        start.performClick();
        downloads.performClick();

        settings = openSettings();
        assertTrue(((SwitchPreferenceCompat) settings.findPreference("pref_notification")).isChecked());
        assertFalse(((SwitchPreferenceCompat) settings.findPreference("pref_notificationdownloader")).isChecked());

        // With the start switch on, a new MainActivity posts a notification whose tap intent opens
        // MainActivity.
        MainActivity restarted = startMain();
        Notification shown = notifications().get(0);
        assertEquals("Click here to start download video!", shadowOf(shown).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // With download notifications off, a download started from the dialog is queued with
        // VISIBILITY_HIDDEN. The queued request is found by the first id in downloadIds.
        restarted.showDownloaderDialog("http://media.example/a.mp4", "", 1L, "", "");
        shownFragmentView(restarted, "fragment_downloader").findViewById(R.id.btndownload).performClick();
        DownloadManager manager = (DownloadManager) restarted.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(MainActivity.downloadIds.get(0));
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());

        ((SwitchPreferenceCompat) openSettings().findPreference("pref_notification")).performClick();
        ((NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The start switch is turned off again and the posted notifications are cleared, so this
        // restart must post none. The notification follows the stored switch on every start.
        startMain();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pathShowsAndChangesTheDownloadFolderAndLinksStartTheirIntents() {
        startMain();
        SettingsFragment settings = openSettings();
        Preference path = settings.findPreference("path");
        // The path summary shows the stored "pref_dir" value, which defaults to a folder ending in
        // VideoDownloader.
        String folder = settings.getActivity().getSharedPreferences("videoderdownloader_prefs", 0).getString("pref_dir", "");
        assertTrue(folder.endsWith(File.separator + "VideoDownloader"));
        assertEquals(folder, path.getSummary());

        path.performClick();
        Intent chooser = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertTrue(chooser.hasExtra("config"));
        // The chooser's result updates the summary and also stores the new folder under
        // "pref_dir".
        shadowOf(settings.getActivity()).receiveResult(chooser, 1, new Intent().putExtra("selected_dir", "/sdcard/Movies"));
        assertEquals("/sdcard/Movies", path.getSummary());
        assertEquals("/sdcard/Movies", settings.getActivity().getSharedPreferences("videoderdownloader_prefs", 0).getString("pref_dir", ""));

        // rateus and contactme start intents whose data are the app store page and a mail address.
        settings.findPreference("rateus").performClick();
        assertEquals("market://details?id=com.galdarix.videoderdownloader", shadowOf(settings.getActivity()).getNextStartedActivity().getDataString());
        settings.findPreference("contactme").performClick();
        assertEquals("mailto:developer@mail.example?subject=com.galdarix.videoderdownloader", shadowOf(settings.getActivity()).getNextStartedActivity().getDataString());
    }

    /**
     * Delivers a messaging intent, with a topic sender and a notification body, straight to the
     * messaging service.
     */
    private static void deliver(String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news").putExtra("gcm.notification.body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessagesShowTheirBodyAndOpenTheApp() {
        deliver("New videos today");
        Notification first = notifications().get(0);
        assertEquals("New videos today", shadowOf(first).getContentText().toString());
        deliver("Second message");
        // After the second message, the first notification in the list shows the newer body. Its
        // tap intent opens MainActivity.
        Notification second = notifications().get(0);
        assertEquals("Second message", shadowOf(second).getContentText().toString());
        Intent opened = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tokenRefreshLogsTheAppsToken() {
        // Starting the instance-id service logs the current token under its tag. The token must be
        // non-empty and must appear exactly in the first log line.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
