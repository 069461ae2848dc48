/*
 * Robolectric tests that drive MainActivity's downloader dialog through its views. They then read
 * back the requests held by Robolectric's shadow DownloadManager, the ids in
 * MainActivity.downloadIds, the queue screen's list and the player screen. Helpers open the dialog
 * from the navigation menu, fill it in and submit it, and fetch the shadow request for an id. The
 * helpers wait on the main looper because the dialog opens and closes after the call that triggers
 * it.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The download dialog, the queue screen and the video player. */
public class DownloadTest extends AppTest {

    /**
     * Opens the dialog the way a user does, through the addnewdownload menu item, and returns its
     * view once it is shown.
     */
    private static View openAddDialog(MainActivity activity) throws Exception {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.addnewdownload));
        return shownFragmentView(activity, "fragment_downloader");
    }

    /**
     * Fills in the link and save-as fields, presses download and returns only after the dialog has
     * closed, so callers read downloadIds after the submit has been handled.
     */
    private static void download(MainActivity activity, String link, String saveAs) throws Exception {
        View dialog = openAddDialog(activity);
        ((EditText) dialog.findViewById(R.id.editwebadress)).setText(link);
        ((EditText) dialog.findViewById(R.id.editsaveas)).setText(saveAs);
        dialog.findViewById(R.id.btndownload).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader") == null);
    }

    /**
     * Turns a download id into Robolectric's view of the queued request, to read its destination,
     * link, title and notification setting.
     */
    private static ShadowDownloadManager.ShadowRequest request(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    @Test
    public void addNewDownloadQueuesRequestsIntoTheChosenFolder() throws Exception {
        MainActivity activity = startMain();
        View dialog = openAddDialog(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnpast).getVisibility());
        // The folder button starts the directory chooser for a result; the test answers with a
        // "selected_dir" extra, which the dialog shows as the button's text.
        dialog.findViewById(R.id.btndir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File folder = new File(activity.getFilesDir(), "Movies");
        folder.mkdirs();
        shadowOf(activity).receiveResult(chooser, 1, new Intent().putExtra("selected_dir", folder.getPath()));
        assertEquals(folder.getPath(), ((TextView) dialog.findViewById(R.id.btndir)).getText().toString());
        // The dialog is cancelled after the folder is chosen, yet the later downloads still go
        // into that folder, so the choice outlives this dialog.
        dialog.findViewById(R.id.btncancel).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader") == null);

        // An empty save-as keeps the link's own name, one.mp4.
        download(activity, "http://media.example/v/one.mp4", "");
        assertEquals("Download started ...", ShadowToast.getTextOfLatestToast());
        download(activity, "http://media.example/two.webm?x=1", "my.clip");

        assertEquals(2, MainActivity.downloadIds.size());
        ShadowDownloadManager.ShadowRequest first = request(activity, MainActivity.downloadIds.get(0));
        ShadowDownloadManager.ShadowRequest second = request(activity, MainActivity.downloadIds.get(1));
        assertEquals(Uri.fromFile(new File(folder, "one.mp4")), first.getDestination());
        assertEquals(Uri.parse("http://media.example/v/one.mp4"), first.getUri());
        // The save-as "my.clip" becomes my_clip with the link's extension .webm added; the ?x=1
        // query plays no part in the name.
        assertEquals(Uri.fromFile(new File(folder, "my_clip.webm")), second.getDestination());
        assertEquals("my_clip.webm", second.getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, second.getNotificationVisibility());
    }

    @Test
    public void downloadWithoutAUsableLinkSaysSoAndQueuesNothing() throws Exception {
        MainActivity activity = startMain();
        View dialog = openAddDialog(activity);
        ((EditText) dialog.findViewById(R.id.editwebadress)).setText("");
        dialog.findViewById(R.id.btndownload).performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.editwebadress)).setText("no link here");
        dialog.findViewById(R.id.btndownload).performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        // The download service takes only http(s) addresses: the dialog stays open and says so.
        ((EditText) dialog.findViewById(R.id.editwebadress)).setText("see http://media.example/a.mp4");
        dialog.findViewById(R.id.btndownload).performClick();
        // Runs posted main-thread work so the refusal toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Sorry we aren't able to download this URL.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader").isAdded());
        assertTrue(MainActivity.downloadIds.isEmpty());
    }

    @Test
    public void webPageDownloadGoesToTheDownloadsFolder() throws Exception {
        MainActivity activity = startMain();
        activity.loadUrlInBrowser("http://example.com/");
        shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart("http://files.example/get?id=7", "agent", "", "video/mp4", 5 * 1024 * 1024);
        View dialog = shownFragmentView(activity, "fragment_downloader");
        // A download started from a page hides the folder and stream buttons.
        assertEquals(View.GONE, dialog.findViewById(R.id.btndir).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnstream).getVisibility());
        assertEquals("5.0 MB", ((TextView) dialog.findViewById(R.id.format)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editsaveas)).setText("report");
        dialog.findViewById(R.id.btndownload).performClick();

        String destination = request(activity, MainActivity.downloadIds.get(0)).getDestination().getPath();
        // The link path ends in get, with no extension, yet the file ends in .mp4, matching the
        // video/mp4 type passed to the listener.
        assertTrue(destination, destination.endsWith("/Download/report.mp4"));
    }

    @Test
    public void queueListsDownloadsAndRemovesOne() throws Exception {
        MainActivity activity = startMain();
        download(activity, "http://media.example/a.mp4", "");
        download(activity, "http://media.example/b.mp4", "");
        long second = MainActivity.downloadIds.get(1);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.queue));
        // The queue screen is built from the intent that the menu item started, as the system
        // would launch it.
        queue screen = Robolectric.buildActivity(queue.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.queue_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removing the first row drops its id from MainActivity.downloadIds and its request from
        // the download manager, leaving only the second.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(java.util.List.of(second), MainActivity.downloadIds);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void finishedAndFailedDownloadsLeaveTheQueue() throws Exception {
        MainActivity activity = startMain();
        download(activity, "http://media.example/a.mp4", "");
        download(activity, "http://media.example/b.mp4", "");
        download(activity, "http://media.example/c.mp4", "");
        // The shadow requests are marked finished and failed before the queue screen opens; only
        // the third stays running.
        request(activity, MainActivity.downloadIds.get(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request(activity, MainActivity.downloadIds.get(1)).setStatus(DownloadManager.STATUS_FAILED);
        long running = MainActivity.downloadIds.get(2);

        queue screen = Robolectric.buildActivity(queue.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.queue_list);
        // Waits because the list may shrink after set-up; the finished and failed ids leave both
        // the list and MainActivity.downloadIds.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(java.util.List.of(running), MainActivity.downloadIds);
    }

    @Test
    public void streamOpensThePlayerWithTheLink() throws Exception {
        MainActivity activity = startMain();
        activity.showDownloaderDialog("http://media.example/clip.mp4", "", 1L, "", "Clip");
        View dialog = shownFragmentView(activity, "fragment_downloader");
        // Opened with a link already given, the dialog hides its paste button, unlike the dialog
        // opened from the menu.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnpast).getVisibility());
        // Stream starts videoPlayer with the link as "vid", and the player hands that same link to
        // its VideoView.
        dialog.findViewById(R.id.btnstream).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/clip.mp4", play.getStringExtra("vid"));

        videoPlayer player = Robolectric.buildActivity(videoPlayer.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://media.example/clip.mp4", shadowOf(video).getVideoURIString());
    }
}
