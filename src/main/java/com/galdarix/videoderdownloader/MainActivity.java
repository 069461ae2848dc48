/*
 * Runs an in-app browser that watches for downloadable video and offers it for download. Page
 * navigations, file downloads started by a page, and reports from a script injected after each
 * load all arrive in handleFoundVideos. A direct video URL opens the download dialog. Any other
 * page is fetched in the background and scanned for mp4 links, once with a mobile and once with a
 * desktop user agent, and then falls back to an m3u8 playlist if one was reported. Results open as
 * dialog fragments, but while the activity is stopped they are held in static pending flags until
 * onResume. The drawer menu, address bar, first-run preferences and an ad provider picked by the
 * ads string resource are also wired up in onCreate.
 */
package com.galdarix.videoderdownloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy.Builder;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import util.AppHelper;
import util.FileNameUtils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdConfig;
import ads.AdUnitIds;
import ads.BannerAdLoader;
import scripts.JsScripts;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

@SuppressLint("AddJavascriptInterface")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * onCreate creates this only when the ads resource is "1". It must exist before
     * loadInterstitialAd runs.
     */
    static InterstitialAd interstitialAd;
    /**
     * Absolute path of the file to relocate once a directory is picked. onActivityResult treats an
     * empty value as nothing to move.
     */
    public static String pathToMove = "";
    public static ArrayList<Long> downloadIds = new ArrayList<>();
    /**
     * Static flag set in onStart and cleared in onStop. The fetch tasks read it to decide whether
     * a dialog can open now or must wait for onResume.
     */
    static boolean isStarted = false;
    /**
     * Set when the mp4 list arrives while the activity is stopped. onResume clears it and then
     * shows the list.
     */
    static boolean pendingDownloadList = false;
    /**
     * The same deferral, for the playlist results that showVideoResults displays.
     */
    static boolean pendingInfoList = false;
    /**
     * Each offered video raises this by one until it equals interstitialLimit, and then it holds.
     * Starting from 3 with a limit of 5 it goes 4, 5, 5. With both starting at 5 it stays at 5.
     */
    static int interstitialCount = 5;
    static int interstitialLimit = 5;
    static c.e.b.a.d.d_2 adInterstitial;
    static com.facebook.ads.InterstitialAd facebookInterstitial;
    boolean backPressedOnce = false;
    FirebaseAnalytics analytics;
    ImageButton backButton;
    Button clearButton;
    DrawerLayout drawerLayout;
    ImageButton exitButton;
    LinearLayout guideLayout;
    ImageButton homeButton;
    /**
     * Address bar text after it has been turned into a URL or a search URL. The keyboard action
     * and the search menu item both write it.
     */
    private String inputUrl;
    /**
     * Last direct video URL offered. handleFoundVideos ignores a report carrying the same URL, so
     * repeated reports of one video don't reopen the dialog.
     */
    String lastFoundUrl = "";
    /**
     * Last page URL sent for source fetching. It gives the page-scan path the same duplicate
     * check.
     */
    String lastPageUrl = "";
    /**
     * The URL given to fetchPageSource before any rewrite. The desktop retry passes it back in, so
     * the rewrite is applied again in the same way.
     */
    private String lastRequestUrl;
    EditText urlEditText;
    ImageButton nextButton;
    ProgressDialog progressDialog;
    private ProgressBar progressBar;
    LinearLayout toolBarLayout;
    private WebView webView;
    /**
     * Single-entry buffer shared by the WebView callbacks. Each use clears it before adding the
     * new link.
     */
    ArrayList<VideoLink> foundVideos = new ArrayList<>();
    /**
     * mp4 URLs found in the last fetched page. Each PageFetchTask result replaces the list instead
     * of adding to it.
     */
    ArrayList<String> mp4Links = new ArrayList<>();
    /**
     * Body of the latest page or playlist fetch. Both tasks overwrite it.
     */
    String responseBody;
    /**
     * 0 until the desktop retry for a page is issued, then 1. Every other outcome of a page fetch
     * sets it back to 0.
     */
    int pageFetchRetries = 0;
    /**
     * Holds the source URL when the reported source contained ".m3u8", and is empty otherwise.
     * PageFetchTask falls back to it when no mp4 is found, and relative playlist entries are
     * resolved against its host.
     */
    String m3u8Url = "";
    /**
     * Playlist entries to offer. PlaylistFetchTask replaces the list and showVideoResults filters
     * it.
     */
    ArrayList<String> m3u8Links = new ArrayList();

    /**
     * Requests a fresh interstitial. The ad listener set in onCreate also calls this after each
     * close, so another ad is loading for the next time.
     */
    static void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch handles one drawer item. Whichever branch runs, the drawer then closes, and
        // true is returned so the item counts as handled.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.browse) {
            // Loading about:blank sets up the WebView and empties it. The guide is then shown
            // again, because loadUrlInBrowser hides it.
            loadUrlInBrowser("about:blank");
            this.guideLayout.setVisibility(View.VISIBLE);
            this.urlEditText.setText("");
        } else if (id == R.id.addnewdownload) {
            // An empty URL with the source "addnewdownload" opens a blank download dialog for
            // manual entry. This happens only when no fragment tagged fragment_downloader is
            // already present.
            showDownloaderDialog("", "addnewdownload", 1L, "", "");
        } else if (id == R.id.mp4searcher) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment mp4SearchFragment = new Mp4SearchFragment();
            // show commits a transaction, which throws once the fragment manager has saved its
            // state. One retry follows an empty commitAllowingStateLoss, and a second failure only
            // shows a toast.
            try {
                mp4SearchFragment.show(fragmentManager, "fragment_mp4Searcher");
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    mp4SearchFragment.show(fragmentManager, "fragment_mp4Searcher");
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.queue) {
            Intent queueIntent = new Intent(this, queue.class);
            startActivity(queueIntent);
        } else if (id == R.id.myvideo) {
            Intent recyclerIntent = new Intent(this, recyclerview.class);
            startActivity(recyclerIntent);
        } else if (id == R.id.settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        } else if (id == R.id.rateus) {
            try {
                // The market: URI needs a store app to handle it. Without one,
                // ActivityNotFoundException leads to the web page for the same package.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString()));
                startActivity(intent);
            } catch (ActivityNotFoundException e3) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString()));
                startActivity(intent);
            }
        } else if (id == R.id.sharethisapp) {
            AppHelper.shareText(new StringBuilder("best downloader for #androidapps #videoderdownloader \n https://play.google.com/store/apps/details?id=").append(getPackageName()).append(" \n").toString(), this);
        } else if (id == R.id.moreapp) {
            try {
                // The same store-app-then-web fallback, here for a publisher search built from the
                // dev_acc string resource.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder("market://search?q=pub:").append(getResources().getString(R.string.dev_acc)).toString()));
                startActivity(intent);
            } catch (ActivityNotFoundException e4) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder("https://play.google.com/store/search?q=pub:").append(getResources().getString(R.string.dev_acc)).toString()));
                startActivity(intent);
            }

        } else if (id == R.id.privacy) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy.example/policy"));
                startActivity(intent);
            } catch (Exception e5) {
                e5.getStackTrace();
            }
        } else if (id == R.id.quit) {
            finish();
            // finish alone would leave the process alive. System.exit(0) ends it at once, together
            // with anything else still running in it.
            System.exit(0);
        } else if (id == R.id.feedback) {
            try {
                // ACTION_SENDTO with a mailto: URI is matched by email apps. The package name goes
                // into the subject, URI-encoded.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(new StringBuilder("mailto:feedback@mail.example?subject=").
                        append(Uri.encode(getPackageName())).toString()));
                startActivity(intent);
            } catch (Exception e6) {
                e6.getStackTrace();
            }
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void loadUrlInBrowser(String url) {
        // Every call applies the settings again and replaces the download listener, the chrome
        // client and the page client before loading. Each load therefore runs with the same setup,
        // whatever the WebView showed before.
        this.webView.setVisibility(View.VISIBLE);
        this.toolBarLayout.setVisibility(View.VISIBLE);
        this.guideLayout.setVisibility(View.GONE);
        String customUserAgent;
        // On API 17 and below, the default user agent is replaced with a fixed mobile browser
        // string. Newer versions keep the WebView's own.
        if (VERSION.SDK_INT <= 17) {
            customUserAgent = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
            this.webView.getSettings().setUserAgentString(customUserAgent);
        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginState(PluginState.ON);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // With caching off, every visit loads the page from the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setSupportMultipleWindows(true);
        if (VERSION.SDK_INT >= 11) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        // Page scripts see this activity as "set". Only methods marked @JavascriptInterface, here
        // onVSI and onVSSI, can be called from them.
        this.webView.addJavascriptInterface(this, "set");
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAppCacheMaxSize(8388608L);
        this.webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        this.webView.requestFocus(View.FOCUS_DOWN);
        if (VERSION.SDK_INT >= 19) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // This runs when a page starts a download the WebView can't display. The MIME type
                // becomes a file extension, or empty when FileNameUtils knows none, and is passed
                // with the reported length to the download dialog.
                mimetype = FileNameUtils.getExtensionFromMime(mimetype) != null ? FileNameUtils.getExtensionFromMime(mimetype) : "";

                MainActivity.this.showDownloaderDialog(url, "webview", contentLength, mimetype, "");

            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // progress runs from 0 to 100, which matches the bar's max set in onCreate. On
                // each step the back and forward buttons drop to 0.7 alpha when there is no
                // history in that direction, so they follow navigation.
                MainActivity.this.progressBar.setProgress(progress);
                if (MainActivity.this.webView.canGoBack()) {
                    MainActivity.this.backButton.setAlpha(1.0F);
                } else {
                    MainActivity.this.backButton.setAlpha(0.7F);
                }

                if (MainActivity.this.webView.canGoForward()) {
                    MainActivity.this.nextButton.setAlpha(1.0F);
                } else {
                    MainActivity.this.nextButton.setAlpha(0.7F);
                }

            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, url);
                // A finished page whose own URL looks like a video file is offered at once. Pages
                // on youtube.com or googlevideo.com are left out.
                if (AppHelper.isVideoUrl(pageUrl)) {
                    if (!(pageUrl.contains("youtube.com") || pageUrl.contains("googlevideo.com"))) {
                        VideoLink videoLink = new VideoLink(pageUrl, (view.getTitle() != null) ? view.getTitle() : "Unknown", "");
                        MainActivity.this.foundVideos.clear();
                        MainActivity.this.foundVideos.add(videoLink);
                        MainActivity.this.handleFoundVideos(MainActivity.this.foundVideos);
                    }
                }
                // The detection script from JsScripts is loaded after every finished page,
                // about:blank included, so each new document gets its own copy.
                view.loadUrl(JsScripts.getInjectionScript());
                MainActivity.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The address bar follows every navigation, including redirects and links clicked
                // inside the page.
                MainActivity.this.urlEditText.setText(url);
                MainActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                // Returning true cancels the navigation. Links starting with intent: are dropped
                // this way, so they never open anything outside the WebView.
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                }
                // A link to a direct video file is not opened. It goes to handleFoundVideos
                // instead, which shows the download dialog.
                if (AppHelper.isVideoUrl(request.getUrl().toString())) {
                    if (!(request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com"))) {
                        VideoLink videoLink = new VideoLink(request.getUrl().toString(), (view.getTitle() != null) ? view.getTitle() : "Unknown", "");
                        MainActivity.this.foundVideos.clear();
                        MainActivity.this.foundVideos.add(videoLink);
                        MainActivity.this.handleFoundVideos(MainActivity.this.foundVideos);
                        return true;
                    }
                }
                // YouTube and googlevideo links are swapped for an inline notice page. loadData
                // puts the notice in place of the requested page.
                if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                    view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                }
                // false lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This overload receives only the URL string and is used on versions before API
                // 21. Its rules match the request-based overload above.
                if (url.startsWith("intent:")) {
                    return true;
                }
                if (AppHelper.isVideoUrl(url)) {
                    if (!(url.contains("youtube.com") || url.contains("googlevideo.com"))) {
                        VideoLink videoLink = new VideoLink(url, (view.getTitle() != null) ? view.getTitle() : "Unknown", "");
                        MainActivity.this.foundVideos.clear();
                        MainActivity.this.foundVideos.add(videoLink);
                        MainActivity.this.handleFoundVideos(MainActivity.this.foundVideos);
                        return true;
                    }
                }
                if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                    view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                }
                return false;
            }
        });
        this.webView.loadUrl(url);
    }

    void showVideoResults() {
        // The progress dialog is dismissed first, whichever way the method then ends.
        if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null))
            this.progressDialog.dismiss();
        int sIndex;
        // Passing null and "" strips both kinds of blank entry in one call.
        this.m3u8Links.removeAll(Arrays.asList(null, ""));
        ArrayList<String> origUrlList = this.m3u8Links;
        this.m3u8Links = new ArrayList();
        for (sIndex = 0; sIndex < origUrlList.size(); sIndex++) {
            if (origUrlList.get(sIndex).toLowerCase().startsWith("http")) {
                this.m3u8Links.add(origUrlList.get(sIndex));
            }
        }
        // The info dialog gets empty image and video lists, and only the filtered playlist
        // entries.
        if (this.m3u8Links.size() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            InfoFragment infoFragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagelist", new ArrayList());
            bundle.putStringArrayList("videolist", new ArrayList());
            bundle.putStringArrayList("m3u8list", this.m3u8Links);
            bundle.putString("desc", "");
            infoFragment.setArguments(bundle);
            try {
                infoFragment.show(fragmentManager, "fragment_info");
                return;
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    infoFragment.show(fragmentManager, "fragment_info");
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // Reached only when filtering left no entries.
        Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
    }

    void showDownloaderDialog(String redirectedUrl, String fromWeb, Long contentLength, String extension, String title) {
        // A dialog opens for any non-empty URL, even if one is already showing. With an empty URL
        // it opens only for manual entry, and only when nothing tagged fragment_downloader exists.
        // Any other empty-URL call, such as one from the download listener, opens nothing.
        android.support.v4.app.Fragment downloaderFragment = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if (!redirectedUrl.isEmpty() || (fromWeb.equals("addnewdownload") && downloaderFragment == null)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment downloadDialog = new DownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putString("webadress", redirectedUrl);
            bundle.putString("id", "");
            bundle.putString("fromWeb", fromWeb);
            bundle.putLong("size", contentLength);
            bundle.putString("extension", extension);
            bundle.putString("title", title);
            downloadDialog.setArguments(bundle);
            try {
                downloadDialog.show(fragmentManager, "fragment_downloader");
                return;
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fragmentManager, "fragment_downloader");
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    void showDownloadList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment mp4SearchFragment = new Mp4SearchFragment();
        // With no found links the fragment gets no arguments at all, the same as when it is opened
        // from the drawer.
        if (this.mp4Links.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("try", this.mp4Links);
            mp4SearchFragment.setArguments(args);
        }
        try {
            // It is shown under the tag fragment_downloader, the tag that showDownloaderDialog
            // checks. While it is open, a manual-entry request is ignored.
            mp4SearchFragment.show(fragmentManager, "fragment_downloader");
        } catch (Exception e) {
            try {
                fragmentManager.beginTransaction().commitAllowingStateLoss();
                mp4SearchFragment.show(fragmentManager, "fragment_downloader");
            } catch (Exception e2) {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void fetchPageSource(String pageUrl, String method, String userAgent) {
        // The URL is saved before any rewrite, so the desktop retry in PageFetchTask passes
        // through this same rewrite.
        this.lastRequestUrl = pageUrl;
        if (pageUrl.contains("vimeo.com")) {
            pageUrl = AppHelper.findFirstMatch(pageUrl, "(((?!/).)+)$");
            if (pageUrl.contains("?")) {
                pageUrl = pageUrl.split("\\?")[0];
            }
            pageUrl = new StringBuilder("https://player.vimeo.com/video/").
                    append(pageUrl).
                    append("?title=0&byline=0&portrait=0").toString();
        }
        // The request runs on a background thread. Its result arrives in
        // PageFetchTask.onPostExecute on the UI thread.
        new PageFetchTask().execute(new String[]{pageUrl, method, userAgent});
    }

    void handleFoundVideos(ArrayList<VideoLink> foundVideos) {
        // Only the first entry is read, so the list must not be empty. Nothing happens when the
        // video URL is empty or equal to lastFoundUrl.
        if (!this.lastFoundUrl.equals(foundVideos.get(0).getVideoUrl()) && !foundVideos.get(0).getVideoUrl().isEmpty()) {
            // A direct file URL is remembered and any playlist left from an earlier page is
            // cleared. The counter then rises, and the download dialog opens titled from the
            // report.
            if (AppHelper.isVideoUrl(foundVideos.get(0).getVideoUrl())) {
                this.lastFoundUrl = foundVideos.get(0).getVideoUrl();
                this.m3u8Url = "";
                String title = foundVideos.get(0).getTitle();
                interstitialCount = (interstitialCount != interstitialLimit ? interstitialCount + 1 : interstitialCount);
                showDownloaderDialog(this.lastFoundUrl, "", 1L, "", title);
            } else if (!this.lastPageUrl.equals(foundVideos.get(0).getPageUrl())) {
                this.lastPageUrl = foundVideos.get(0).getPageUrl();

                // A .m3u8 source is kept as the fallback for when the page scan finds no mp4.
                if (foundVideos.get(0).getVideoUrl().contains(".m3u8")) {
                    this.m3u8Url = foundVideos.get(0).getVideoUrl();
                } else {
                    this.m3u8Url = "";
                }
                // The dialog and the fetch share one try. If showing the dialog throws, the fetch
                // is skipped as well and nothing is reported.
                try {
                    this.progressDialog.setMessage("Loading ...");
                    this.progressDialog.show();
                    // The first fetch uses the mobile user agent. PageFetchTask may retry with the
                    // desktop one.
                    fetchPageSource(this.lastPageUrl, "get", FileNameUtils.getUserAgent("mobile"));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the directory chooser result for request code 34 is handled. The chosen path
        // arrives in the selected_dir extra.
        if (requestCode == 34 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {

            if (!pathToMove.isEmpty()) {
                File inputFile = new File(pathToMove);
                String destinationPathStr = data.getStringExtra("selected_dir");
                File outputDir = new File(destinationPathStr);
                try {
                    // After a successful move, the old file is removed from the media store and
                    // the destination directory is added.
                    AppHelper.moveFile(inputFile, outputDir, Boolean.TRUE);

                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();

                    AppHelper.removeFromMediaStore(inputFile, this);
                    AppHelper.addToMediaStore(outputDir, this);

                    return;
                } catch (IOException e) {
                }
            }
            // Reached when pathToMove is empty or the move threw an IOException.
            Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, back only closes it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }


        // In ads mode "2", adInterstitial.d0() runs on every back press that gets past the drawer
        // check, including the press that exits.
        if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            adInterstitial.d0();

        }

        // A second press while the flag is armed leaves the activity.
        if (this.backPressedOnce) {
            super.onBackPressed();
            return;
        }
        try {
            // Browser history comes before the exit prompt. The flag is armed only when the
            // WebView has no page to go back to.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The flag is cleared 2000 ms later, so the two presses must fall within that window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.backPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // One non-cancelable dialog is shared by handleFoundVideos and both fetch tasks. The user
        // can't dismiss it while a fetch is running.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The ads string resource picks the provider: "1", "2" or "3". Any other value adds no
        // banner and creates no interstitial. The same value is checked again below for the
        // interstitial and in onBackPressed.
        LinearLayout adContainer = findViewById(R.id.unitads);

        // Admob Starts
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            BannerAdLoader.loadBanner(this, adContainer);
        }

        else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {

            try {
                // Mode "2" calls c.e.b.a.d.e_2.l with AdConfig.appId before creating its banner
                // view. An exception only skips the banner and does not stop onCreate.
                c.e.b.a.d.e_2.l(this, AdConfig.appId, true);
                c.e.b.a.c.c.a_2 bannerAdView = new c.e.b.a.c.c.a_2(this);
                adContainer.addView(bannerAdView);

            } catch (Exception e) {
                e.getStackTrace();
            }

        }

        // Fb starts
        else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {


            try {
                // Mode "3" adds a 50-high Audience Network banner to the container and then starts
                // loading it.
                AdView adView = new AdView(this, AdUnitIds.bannerId, AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);

                adView.loadAd();
            } catch (Exception e) {
                e.getStackTrace();
            }


        }
        // Facebook Ends
        analytics = FirebaseAnalytics.getInstance(this);

        // The interstitial is chosen by the same mode value. In mode "1" the listener reloads the
        // ad after each close.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(BannerAdLoader.interstitialId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {

            // Mode "2" creates the adInterstitial that onBackPressed uses.
            adInterstitial = new c.e.b.a.d.d_2(this);
            adInterstitial.T(c.e.b.a.d.d_2.d_3.AUTOMATIC);

        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {

            // Mode "3" builds the interstitial with the application context and starts loading it
            // at once.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), AdUnitIds.interstitialId);
            facebookInterstitial.loadAd();

        }
        this.toolBarLayout = findViewById(R.id.bar);
        this.backButton = findViewById(R.id.browserback);
        this.homeButton = findViewById(R.id.browserhome);
        this.nextButton = findViewById(R.id.browsernext);
        this.exitButton = findViewById(R.id.barexit);
        // Back and forward start dimmed because there is no history yet. onProgressChanged updates
        // them once pages load.
        this.backButton.setAlpha(0.7F);
        this.nextButton.setAlpha(0.7F);
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.this.webView.canGoBack()) {
                    MainActivity.this.webView.goBack();
                }
            }
        });
        this.homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the browse drawer item.
                MainActivity.this.loadUrlInBrowser("about:blank");
                MainActivity.this.guideLayout.setVisibility(View.VISIBLE);
                MainActivity.this.urlEditText.setText("");
            }
        });
        this.nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.this.webView.canGoForward()) {
                    MainActivity.this.webView.goForward();
                }
            }
        });
        this.exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the browser toolbar. The next loadUrlInBrowser call shows it
                // again.
                MainActivity.this.toolBarLayout.setVisibility(View.GONE);
            }
        });
        this.guideLayout = findViewById(R.id.guide);
        // The first-run key is stored as isFistTime, and reads must use that exact spelling or
        // every launch counts as the first.
        SharedPreferences mPrefs = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        if (mPrefs.getBoolean("isFistTime", true)) {
            String foldername = getResources().getString(R.string.foldername);
            Editor editor = mPrefs.edit();
            // On API 23 and above, the download folder is created under external storage and saved
            // as the default directory. Older versions get no directory preference here.
            if (VERSION.SDK_INT >= 23) {
                try {
                    String dir = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    File folder = new File(dir);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), dir);
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            editor.putBoolean("isFistTime", false);
            // On first run the notification preference is stored as false. The check below
            // therefore shows a notification only once that stored value is true, since the
            // default of true applies only while the key is missing.
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            editor.apply();
        }
        this.urlEditText = toolbar.findViewById(R.id.myEditText);
        this.urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                MainActivity.this.inputUrl = v.getText().toString();
                if (!AppHelper.findFirstMatch(MainActivity.this.inputUrl, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!MainActivity.this.inputUrl.contains("http")) {
                        MainActivity.this.inputUrl = new StringBuilder("http://").append(MainActivity.this.inputUrl).toString();
                    }
                    View view = MainActivity.this.getCurrentFocus();
                    if (view != null) {
                        ((InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else if (MainActivity.this.inputUrl.isEmpty()) {
                    return false;
                } else {
                    MainActivity.this.inputUrl = new StringBuilder("https://www.google.com/search?q=").append(MainActivity.this.inputUrl.replaceAll(" ", "+")).toString();
                    MainActivity.this.urlEditText.setText(MainActivity.this.inputUrl);
                    View view2 = MainActivity.this.getCurrentFocus();
                    if (view2 != null) {
                        ((InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view2.getWindowToken(), 0);
                    }
                }
                MainActivity.this.loadUrlInBrowser(MainActivity.this.inputUrl);
                return false;
            }
        });

        this.drawerLayout = findViewById(R.id.drawer_layout);
        // Connects the toolbar's drawer button to the drawer. syncState draws the button in the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        this.progressBar = findViewById(R.id.sprogress);
        this.clearButton = findViewById(R.id.cleartext);
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the bar also stops any page that is loading.
                MainActivity.this.urlEditText.setText("");
                try {
                    MainActivity.this.webView.stopLoading();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        // The click listeners above read webView only when tapped, and by then it has been set
        // here.
        this.webView = findViewById(R.id.webView);

        if (mPrefs.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                AppHelper.showNotification(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity.class);
            } catch (Exception e3) {
                e3.getStackTrace();
            }

        }


        try {
            // Text shared into the app is used once. The URL found in it is loaded, and the text
            // is cleared so onResume does not load it again.
            if (!sharedFile.sharedText.isEmpty()) {
                loadUrlInBrowser(FileNameUtils.extractUrl(sharedFile.sharedText));
                sharedFile.sharedText = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.searchButton).setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same handling as the keyboard action in onCreate. Here an empty bar returns
                // true, so the click counts as handled and nothing loads.
                MainActivity.this.inputUrl = MainActivity.this.urlEditText.getText().toString();
                if (!AppHelper.findFirstMatch(MainActivity.this.inputUrl, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!MainActivity.this.inputUrl.contains("http")) {
                        MainActivity.this.inputUrl = new StringBuilder("http://").append(MainActivity.this.inputUrl).toString();
                    }
                    View view = MainActivity.this.getCurrentFocus();
                    if (view != null) {
                        ((InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else if (MainActivity.this.inputUrl.isEmpty()) {
                    return true;
                } else {
                    MainActivity.this.inputUrl = new StringBuilder("https://www.google.com/search?q=").append(MainActivity.this.inputUrl.replaceAll(" ", "+")).toString();
                    MainActivity.this.urlEditText.setText(MainActivity.this.inputUrl);
                    View currentFocus = MainActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        ((InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
                MainActivity.this.loadUrlInBrowser(MainActivity.this.inputUrl);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the default handling runs, since the search item has its own listener.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 112 is handled. An empty result or a denied first permission shows the
        // warning.
        if (requestCode != 112) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses up shared text the same way onCreate does, which also covers an activity that was
        // already running.
        try {
            if (!sharedFile.sharedText.isEmpty()) {
                loadUrlInBrowser(FileNameUtils.extractUrl(sharedFile.sharedText));
                sharedFile.sharedText = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Show results that arrived while the activity was stopped.
        if (isStarted) {
            // Each flag is cleared before its dialog opens, so one deferred result is shown once.
            if (pendingDownloadList) {
                pendingDownloadList = false;
                showDownloadList();
            }
            if (pendingInfoList) {
                pendingInfoList = false;
                showVideoResults();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before onResume runs, so the pending checks there see the activity as started.
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the flag is false, fetch results set the pending flags instead of opening dialogs.
        isStarted = false;
    }

    // Called by the script injected into loaded pages when it finds a video source.
    @JavascriptInterface
    public void onVSI(String source, String title, String info) {
        // Each report gets its own thread, which first waits between 100 and 600 ms: nextDouble
        // gives 0 up to 1, times 500, plus 100.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) ((new Random().nextDouble() * 500.00d) + 100.00d));
                    ArrayList<VideoLink> videoLinks = new ArrayList();
                    String videoUrl = AppHelper.findFirstMatch(source, "(http[^\"]+)");
                    VideoLink videoLink = new VideoLink(videoUrl, title, info);
                    videoLinks.add(videoLink);
                    // The page reports on a background thread; the dialogs open on the UI thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleFoundVideos(videoLinks);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void onVSSI(final String source, final String title, final String info) {
        // Same handling as onVSI: a random delay, the first http URL taken from source, then one
        // link passed to handleFoundVideos on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) ((new Random().nextDouble() * 500.00d) + 100.00d));
                    ArrayList<VideoLink> videoLinks = new ArrayList();
                    String videoUrl = AppHelper.findFirstMatch(source, "(http[^\"]+)");
                    VideoLink videoLink = new VideoLink(videoUrl, title, info);
                    videoLinks.add(videoLink);
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleFoundVideos(videoLinks);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fetches a page's source off the UI thread, then scans it for quoted mp4 URLs on the UI
     * thread. The parameters are the URL, the request method and the user agent, in that order.
     */
    class PageFetchTask extends AsyncTask<String, String, String> {
        PageFetchTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The permissive StrictMode policy applies to the worker thread running this fetch.
            StrictMode.setThreadPolicy(new Builder().permitAll().build());
            StringBuilder result = new StringBuilder("");
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                urlConnection.setRequestMethod(params[1].toUpperCase());
                urlConnection.setRequestProperty("User-Agent", params[2]);
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                boolean redirect = false;
                // getResponseCode sends the request. HttpURLConnection does not follow a redirect
                // that changes protocol, such as http to https, so a 301, 302 or 303 is followed
                // once by hand.
                int status = urlConnection.getResponseCode();
                if (status != 200 && (status == 302 || status == 301 || status == 303)) {
                    redirect = true;
                }
                if (redirect) {
                    // The second request uses 5500 ms timeouts and a fixed desktop user agent in
                    // place of params[2]. A redirect from that request is not followed by hand.
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(params[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                try {
                    // Lines are joined with line breaks, so the body keeps its lines. Any failure
                    // while reading returns an empty string.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = in.readLine();
                        if (line == null) {
                            break;
                        }
                        result.append(line);
                        result.append("\n");
                    }
                    in.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    urlConnection.disconnect();
                    return "";
                } catch (Throwable th) {
                    urlConnection.disconnect();
                    throw th;
                }
            } catch (IOException e2) {
                // An IOException while opening the connection or reading the status leaves the
                // builder empty, so the result is "" as well.
                e2.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity.this.responseBody = result;
            MainActivity.this.mp4Links.clear();
            // Collects double-quoted URLs that start with http and contain .mp4, with an optional
            // tail such as a query, from the decoded body.
            MainActivity.this.mp4Links = AppHelper.findAllMatches(AppHelper.decodeText(MainActivity.this.responseBody), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");
            // No mp4 link found on the first try: fetch the page once more with the desktop user agent.
            if (MainActivity.this.pageFetchRetries == 0 && MainActivity.this.mp4Links.size() == 0) {
                // Trace: the first fetch uses the mobile agent and finds no mp4, so the flag
                // becomes 1 and the original URL is fetched again with the desktop agent. The
                // second result then reaches one of the three branches below, each of which sets
                // the flag back to 0.
                MainActivity.this.pageFetchRetries = 1;
                MainActivity.this.fetchPageSource(MainActivity.this.lastRequestUrl, "get", FileNameUtils.getUserAgent("Desktop"));

            } else if (MainActivity.this.mp4Links.size() > 0) {
                MainActivity.this.pageFetchRetries = 0;
                if (!(MainActivity.this.progressDialog == null || !MainActivity.this.progressDialog.isShowing() || MainActivity.this.progressDialog == null)) {
                    MainActivity.this.progressDialog.dismiss();
                }
                // If the activity is stopped, the list waits for onResume. The progress dialog is
                // already closed either way.
                if (MainActivity.isStarted) {
                    MainActivity.this.showDownloadList();
                } else {
                    MainActivity.pendingDownloadList = true;
                }
            } else if (!MainActivity.this.m3u8Url.isEmpty()) {
                // The search of this page ends here, so the next page gets its own retry.
                MainActivity.this.pageFetchRetries = 0;
                // The playlist is fetched with GET and no body. The progress dialog stays up until
                // showVideoResults dismisses it.
                new PlaylistFetchTask().execute(new String[]{MainActivity.this.m3u8Url, "get", ""});
            } else {
                MainActivity.this.pageFetchRetries = 0;
                if (!(MainActivity.this.progressDialog == null || !MainActivity.this.progressDialog.isShowing() || MainActivity.this.progressDialog == null)) {
                    MainActivity.this.progressDialog.dismiss();
                }
                Toast.makeText(MainActivity.this.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the playlist found earlier and collects its entries. The parameters are URL, method
     * and body: a "post" method writes params[2] as the request body, and any other method just
     * reads the response.
     */
    private class PlaylistFetchTask extends AsyncTask<String, String, String> {
        private PlaylistFetchTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.setThreadPolicy(new Builder().permitAll().build());
            StringBuilder result = new StringBuilder("");
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                urlConnection.setRequestMethod(params[1].toUpperCase());
                // The desktop user agent is always used here, since params[2] is the POST body and
                // not an agent.
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                boolean redirect = false;
                int status = urlConnection.getResponseCode();
                if (status != 200 && (status == 302 || status == 301 || status == 303)) {
                    redirect = true;
                }
                if (redirect) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(params[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // In the POST branch the response lines are joined without line breaks. The GET
                // branch keeps them.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        while (true) {
                            String line = in.readLine();
                            if (line == null) {
                                break;
                            }
                            result.append(line);
                        }
                        in.close();
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        urlConnection.disconnect();
                        return "";
                    } catch (Throwable th) {
                        urlConnection.disconnect();
                        throw th;
                    }
                } else {
                    try {
                        BufferedReader in2 = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        while (true) {
                            String line2 = in2.readLine();
                            if (line2 == null) {
                                break;
                            }
                            result.append(line2);
                            result.append("\n");
                        }
                        in2.close();
                        urlConnection.disconnect();
                    } catch (Exception e2) {
                        urlConnection.disconnect();
                        return "";
                    } catch (Throwable th2) {
                        urlConnection.disconnect();
                        throw th2;
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity.this.responseBody = result;
            MainActivity.this.m3u8Links.clear();
            // FileNameUtils.findM3u8Links pulls the entries from the body. The previous list is
            // cleared first.
            MainActivity.this.m3u8Links = FileNameUtils.findM3u8Links(MainActivity.this.responseBody);
            if (MainActivity.this.m3u8Links.size() > 0) {

                // Resolve relative playlist entries against the playlist's host.
                for (int i = 0; i < MainActivity.this.m3u8Links.size(); i++) {
                    if (!MainActivity.this.m3u8Links.get(i).startsWith("http")) {
                        try {
                            MainActivity.this.m3u8Links.set(i,
                                    (FileNameUtils.buildBaseUrl( new URL(m3u8Url).getProtocol(), new URL(m3u8Url).getAuthority()) + MainActivity.this.m3u8Links.get(i)));


                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the first entry is itself a .m3u8, the entries are offered as they are.
                // Otherwise the list is replaced by the playlist URL alone, so a list of media
                // parts such as seg1.ts, seg2.ts offers just m3u8Url.
                if (MainActivity.this.m3u8Links.get(0).contains(".m3u8")) {
                    if (MainActivity.isStarted) {
                        // The counter rises only when results are shown at once, not when they are
                        // deferred.
                        MainActivity.interstitialCount = MainActivity.interstitialCount != MainActivity.interstitialLimit ? MainActivity.interstitialCount + 1 : MainActivity.interstitialCount;

                        MainActivity.this.showVideoResults();
                        return;
                    }

                } else {
                    MainActivity.this.m3u8Links.clear();
                    MainActivity.this.m3u8Links.add(MainActivity.this.m3u8Url);
                    if (MainActivity.isStarted) {
                        MainActivity.interstitialCount = MainActivity.interstitialCount != MainActivity.interstitialLimit ? MainActivity.interstitialCount + 1 : MainActivity.interstitialCount;
                        MainActivity.this.showVideoResults();
                        return;
                    }

                }
                // Reached only when the activity is stopped. The progress dialog stays up until
                // onResume calls showVideoResults.
                MainActivity.pendingInfoList = true;
                return;
            }
            // No entries were found, so the dialog opened by handleFoundVideos is closed and the
            // user is told.
            if (!(MainActivity.this.progressDialog == null || !MainActivity.this.progressDialog.isShowing() || MainActivity.this.progressDialog == null)) {
                MainActivity.this.progressDialog.dismiss();
            }
            Toast.makeText(MainActivity.this.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
        }
    }
}
