/*
 * Robolectric tests of how the main screen finds downloadable media. A local HttpServer on a free
 * loopback port serves three fixed bodies and records each request's User-Agent, so the tests can
 * tell whether, and as what kind of browser, the app fetched a page. The tests call the bridge
 * methods onVSI and onVSSI directly with the arguments the injected page script would pass. They
 * then check the resulting dialogs, the mp4 links extracted from a fetched page, the desktop retry
 * for a page with no video, and the variant URLs read from an HLS master playlist. The server is
 * stopped after each test.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Finding the videos of a page: the injected script's reports, the mp4 search and playlists. */
public class VideoFinderTest extends AppTest {
    private HttpServer server;
    private String base;
    /**
     * Server handler threads add to this list while the test thread reads it, so it must be safe
     * for concurrent use.
     */
    private final List<String> userAgents = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/clips", "<html><a href=\"http://media.example/one.mp4\">1</a>"
                + "<script>var c={\"u\":\"http:\\/\\/media.example\\/two.mp4?a=1\\u0026b=2\"};</script></html>");
        serve("/nothing", "<html><p>no video here</p></html>");
        // A master playlist with two relative variant paths. The test expects them resolved
        // against the server root rather than the /hls/ directory.
        serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow/index.m3u8\n\n#EXT-X-STREAM-INF:BANDWIDTH=2\nhigh/index.m3u8\n");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a handler that records the User-Agent and replies 200 with the body as UTF-8 and
     * its exact byte length. Closing the response stream ends the exchange.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void videoReportedByThePageOpensTheDownloadDialog() throws Exception {
        MainActivity activity = startMain();
        // The first argument is page markup as the script reports it. The video's src is taken
        // from it and offered in the download dialog.
        activity.onVSI("<video src=\"http://media.example/a.mp4\">", "A page", "http://page.example/");
        View dialog = shownFragmentView(activity, "fragment_downloader");
        assertEquals("http://media.example/a.mp4", ((TextView) dialog.findViewById(R.id.editwebadress)).getText().toString());
        assertTrue(scriptReports("onVSI") && scriptReports("onVSSI"));
    }

    /**
     * True when the injection script is a "javascript:" URL containing a call to set.<method>
     * whose argument begins with a quoted string followed by a concatenation.
     */
    private static boolean scriptReports(String method) {
        String script = scripts.JsScripts.getInjectionScript();
        return script.startsWith("javascript:") && script.contains("set." + method + "('\"'+");
    }

    @Test
    public void mp4SearchListsTheLinksOfAFetchedPage() throws Exception {
        MainActivity activity = startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.mp4searcher));
        View search = shownFragmentView(activity, "fragment_mp4Searcher");
        // Searching with an empty page address sends no request, since no User-Agent gets
        // recorded.
        search.findViewById(R.id.btnsearch).performClick();
        assertTrue(userAgents.isEmpty());

        ((EditText) search.findViewById(R.id.editpageurl)).setText(base + "/clips");
        search.findViewById(R.id.btnsearch).performClick();
        View results = shownFragmentView(activity, "fragment_downloader");
        RecyclerView list = results.findViewById(R.id.urllist);
        assertEquals(2, list.getAdapter().getItemCount());
        // mp4Links keeps the links in the order they appear in the page.
        assertEquals(List.of("http://media.example/one.mp4", "http://media.example/two.mp4?a=1&b=2"), activity.mp4Links);

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A row's title is the last path segment of its URL. Clicking a row opens the download
        // dialog for that row's full URL.
        assertEquals("one.mp4", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        View dialog = shownFragmentView(activity, "fragment_downloader");
        assertEquals("http://media.example/two.mp4?a=1&b=2", ((TextView) dialog.findViewById(R.id.editwebadress)).getText().toString());
    }

    @Test
    public void pageWithoutVideoIsFetchedAgainAsDesktopThenReported() throws Exception {
        MainActivity activity = startMain();
        // The page is first fetched with a mobile user agent. When no video is found, it is
        // fetched once more as a desktop browser before the toast says nothing was found.
        activity.fetchPageSource(base + "/nothing", "get", util.FileNameUtils.getUserAgent("mobile"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not able to find your Video"));
        assertEquals(2, userAgents.size());
        assertTrue(userAgents.get(0).contains("Mobile"));
        assertTrue(userAgents.get(1).contains("Macintosh"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_downloader"));
        // The next page gets its own desktop retry.
        ShadowToast.reset();
        // The toast is cleared first, so the wait below ends only on this page's toast. Four
        // requests in total show that the second page was also fetched twice, the last time as a
        // desktop browser.
        activity.fetchPageSource(base + "/nothing?page=2", "get", util.FileNameUtils.getUserAgent("mobile"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(4, userAgents.size());
        assertTrue(userAgents.get(3).contains("Macintosh"));
    }

    @Test
    public void playlistReportedByThePageListsItsStreams() throws Exception {
        MainActivity activity = startMain();
        // The playlist URL arrives wrapped in quotes, as the script sends it. The playlist is
        // fetched, and each variant gets a row in the info dialog.
        activity.onVSSI("\"" + base + "/hls/master.m3u8\"", "Live", base + "/nothing");

        View info = shownFragmentView(activity, "fragment_info");
        RecyclerView list = info.findViewById(R.id.urllist);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of(base + "/low/index.m3u8", base + "/high/index.m3u8"), activity.m3u8Links);
    }

    @Test
    public void sharedTextOpensItsLink() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look https://x.example/v.mp4");
        // sharedFile forwards the share to MainActivity through the static sharedText.
        // MainActivity loads the URL found in the text and then resets sharedText to empty, so the
        // link is not loaded again on a later start.
        sharedFile receiver = Robolectric.buildActivity(sharedFile.class, share).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());

        MainActivity activity = startMain();
        assertEquals("https://x.example/v.mp4", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", sharedFile.sharedText);
    }
}
