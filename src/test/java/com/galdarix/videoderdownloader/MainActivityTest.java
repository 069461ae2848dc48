/*
 * Robolectric tests of the launcher activity: its toolbar URL field, browser bar, guide view,
 * navigation drawer, back handling, and the web view client that decides which links become
 * downloads. The WebView is inspected through its shadow, which records loaded URLs, loaded data
 * and goBack calls without any real network access. Drawer items are triggered by calling
 * onNavigationItemSelected directly, and the intents they start are taken one at a time from the
 * activity's shadow. Download dialogs are looked up by the tag "fragment_downloader". A test waits
 * for a dismissed dialog to be removed before it triggers the next one.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The launcher screen and its browser. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsWithBrowserBarGuideAndDrawer() {
        MainActivity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The URL field the activity exposes is the edit text inside the toolbar.
        assertSame(activity.urlEditText, toolbar.findViewById(R.id.myEditText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide).getVisibility());
        List<Integer> items = new ArrayList<>();
        collectItems(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu(), items);
        // The expected drawer order, with submenu items flattened in place. Adding, removing or
        // reordering a drawer item changes this list.
        assertEquals(List.of(R.id.browse, R.id.addnewdownload, R.id.mp4searcher, R.id.queue, R.id.myvideo,
                R.id.settings, R.id.rateus, R.id.sharethisapp, R.id.moreapp, R.id.privacy, R.id.feedback,
                R.id.quit), items);
    }

    /**
     * Collects item ids depth-first. An item that has a submenu contributes its children in place
     * of itself, so submenu headers never appear among the ids.
     */
    private static void collectItems(Menu menu, List<Integer> items) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                collectItems(item.getSubMenu(), items);
            } else {
                items.add(item.getItemId());
            }
        }
    }

    @Test
    public void urlFieldLoadsHostsAndSearchesWords() {
        MainActivity activity = startMain();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        EditText urlField = activity.urlEditText;

        urlField.setText("example.com");
        urlField.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", webView.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.guide).getVisibility());

        // Text containing a space is treated as a search. The search button loads a search-engine
        // query with the words joined by '+'.
        urlField.setText("cat videos");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.searchButton, 0);
        assertEquals("https://www.google.com/search?q=cat+videos", webView.getLastLoadedUrl());

        // An empty field loads nothing, whether from the keyboard action or the search button, so
        // the last loaded URL is still the earlier search.
        urlField.setText("");
        urlField.onEditorAction(EditorInfo.IME_ACTION_GO);
        toolbar.getMenu().performIdentifierAction(R.id.searchButton, 0);
        assertEquals("https://www.google.com/search?q=cat+videos", webView.getLastLoadedUrl());
    }

    @Test
    public void browserBarAndClearButton() {
        MainActivity activity = startMain();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        activity.loadUrlInBrowser("http://example.com/a");

        // Back calls goBack only when the WebView reports it can go back. The shadow reports false
        // until told otherwise, so the first press does nothing.
        activity.findViewById(R.id.browserback).performClick();
        assertEquals(0, shadowWebView.getGoBackInvocations());
        shadowWebView.setCanGoBack(true);
        activity.findViewById(R.id.browserback).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());

        activity.findViewById(R.id.cleartext).performClick();
        assertEquals("", activity.urlEditText.getText().toString());

        // barexit hides the browser bar. browserhome then loads about:blank and shows both the
        // guide and the bar again.
        activity.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());

        activity.findViewById(R.id.browserhome).performClick();
        assertEquals("about:blank", shadowWebView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void videoLinksOpenTheDownloadDialogAndYoutubeIsRefused() throws Exception {
        MainActivity activity = startMain();
        WebView webView = activity.findViewById(R.id.webView);
        activity.loadUrlInBrowser("http://example.com/");
        ShadowWebView shadowWebView = shadowOf(webView);

        // An ordinary page link returns false, so the WebView loads it itself.
        assertFalse(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/page"));
        // A YouTube link is consumed and replaced by an inline message loaded as data, and no
        // download dialog opens.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowWebView.getLastLoadData().data.contains("We Don't Support Download From Youtube"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader"));

        // A link ending in a video extension, even one followed by a query string, is consumed. It
        // opens the download dialog with the full URL and a visible stream button.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://media.example/clip.mp4?s=1"));
        View dialog = shownFragmentView(activity, "fragment_downloader");
        assertEquals("http://media.example/clip.mp4?s=1", ((TextView) dialog.findViewById(R.id.editwebadress)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnstream).getVisibility());

        dialog.findViewById(R.id.btncancel).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader") == null);
        // After cancelling, the same URL is still intercepted, but no dialog appears even once the
        // looper has run. A URL already offered is not offered again, while a different video URL
        // still opens a dialog.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://media.example/clip.mp4?s=1"));
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader"));
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://videos.example/x/first.mp4"));
        dialog = shownFragmentView(activity, "fragment_downloader");
        assertEquals("http://videos.example/x/first.mp4", ((TextView) dialog.findViewById(R.id.editwebadress)).getText().toString());
        dialog.findViewById(R.id.btncancel).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader") == null);
        // A page that finishes loading at a video URL also opens the dialog, without going through
        // shouldOverrideUrlLoading.
        shadowWebView.getWebViewClient().onPageFinished(webView, "http://videos.example/x/movie.mkv");
        dialog = shownFragmentView(activity, "fragment_downloader");
        assertEquals("http://videos.example/x/movie.mkv", ((TextView) dialog.findViewById(R.id.editwebadress)).getText().toString());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenAsksForASecondPress() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Opens the drawer without animation, so the first back press starts from a fully open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the drawer. The loop steps the looper in 16 ms frames
        // and calls computeScroll to drive the slide, stopping once the drawer reports closed or
        // after 100 frames.
        activity.onBackPressed();
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, webView.getGoBackInvocations());
        // With history available, back goes back in the WebView. Without history, the first press
        // shows a toast and only the second press finishes the activity.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        MainActivity activity = startMain();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Each link item starts an intent whose data is checked as a string. Rate-us and more-apps
        // go to the app store, privacy goes to a web page, and feedback goes to a mail address
        // with the package name as the subject.
        activity.onNavigationItemSelected(menu.findItem(R.id.rateus));
        assertEquals("market://details?id=com.galdarix.videoderdownloader", nextData(activity));
        activity.onNavigationItemSelected(menu.findItem(R.id.moreapp));
        assertEquals("market://search?q=pub:Galdarix", nextData(activity));
        activity.onNavigationItemSelected(menu.findItem(R.id.privacy));
        assertEquals("https://privacy.example/policy", nextData(activity));
        activity.onNavigationItemSelected(menu.findItem(R.id.feedback));
        assertEquals("mailto:feedback@mail.example?subject=com.galdarix.videoderdownloader", nextData(activity));

        // Share goes through a chooser. The SEND intent inside it carries text that contains the
        // app's package id.
        activity.onNavigationItemSelected(menu.findItem(R.id.sharethisapp));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.galdarix.videoderdownloader"));

        activity.onNavigationItemSelected(menu.findItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the next intent the activity started and returns its data URI as a string. It throws a
     * NullPointerException if no activity was started.
     */
    private static String nextData(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }
}
