/*
 * Runs MainActivity under Robolectric against three local HTTP servers: the one LookupServer.start
 * returns, whose bound port becomes RetrofitClient.BASE_URL; a slow server that trickles out a 100
 * KB file; and a TestServer holding pages and a small video. The helpers build on each other.
 * browse loads a URL through the search box and replays the WebViewClient callbacks by hand, paste
 * drives the Twitter link dialog, and pick taps the download button and then a row of the bottom
 * sheet that rows and sheetShows read. Lookups and downloads finish on background threads, so
 * every wait goes through Screens.idleUntil. setUp resets the static fields on Constants and
 * MainActivity because they outlive each test in the same JVM.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.AppRetrofit.RetrofitClient;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.View.WebViewClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import lookup.LookupServer;

/**
 * Video lookup and the format sheet: the browser's download button, the link dialog, a chosen
 * format's download and its notification, with the lookup stand-in and pages on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * Answers the app's Retrofit calls through BASE_URL; stopped in tearDown.
     */
    private HttpServer lookup;
    /**
     * Serves every path with the same slowly written 100 KB body.
     */
    private HttpServer slow;
    private TestServer web;
    private MainActivity main;
    /**
     * URL of the liveleak-path page with "?i=7" appended; TestServer matches on the path alone, so
     * the query still reaches the same page.
     */
    private String page;
    /**
     * Page body shared by both page paths; its title text, "Harbour at dawn", is what later shows
     * as the sheet title and the file names.
     */
    private String html;

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values across tests in one JVM, so each one is reset before the
        // activity reads it.
        Constants.isURL = 0;
        Constants.isNight = false;
        Constants.isBrowse = false;
        MainActivity.pattern_mat_string = "1111111";
        MainActivity.site_mat_string = "111111122222";
        // Granting storage up front means no runtime permission request interrupts a download in
        // these tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        lookup = LookupServer.start(0);
        // Retrofit requests now go to the lookup server on its bound port on this machine.
        RetrofitClient.BASE_URL = "http://localhost:" + lookup.getAddress().getPort() + "/";
        // A video file that arrives 1 KB every 50 ms, so its download can be watched and cancelled.
        slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Without an executor HttpServer handles exchanges on its single dispatcher thread, so two
        // slow downloads would be served one after the other instead of side by side.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // 100 writes of 1024 bytes make exactly 102400 bytes, matching this fixed length so
            // the client knows the total size.
            exchange.sendResponseHeaders(200, 100 * 1024);
            try (OutputStream out = exchange.getResponseBody()) {
                // The sleep sits in the update clause, so it runs after each write: 100 pieces
                // take about five seconds in all.
                for (int i = 0; i < 100; i++, Thread.sleep(50)) {
                    out.write(new byte[1024]);
                    out.flush();
                }
            } catch (Exception cancelled) {
            }
            // Reached both after a full send and after a cancelled one, because the catch above
            // ends the loop without rethrowing.
            exchange.close();
        });
        slow.start();
        web = new TestServer();
        // 64 KB of zero bytes, the file named by the page's relative video src.
        web.put("/v/clip.mp4", "video/mp4", new byte[64 * 1024]);
        html = "<html><head><title>Harbour at dawn</title></head><body><video src=\"/v/clip.mp4\">"
                + "<source src=\"http://localhost:" + slow.getAddress().getPort() + "/slow.mp4\"></video>";
        // page() returns the full local URL, so the query is added only to what the app loads.
        page = web.page("/liveleak.com/view", html) + "?i=7";
        // The same HTML under a Twitter path gives the paste tests a link the lookup can answer.
        web.page("/twitter.com/status/1", html);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeLayout is still null right after setup, so the tests wait for it before touching the
        // home screen.
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
    }

    @After
    public void tearDown() {
        lookup.stop(0);
        slow.stop(0);
        web.close();
    }

    /** Opens url from the home search box, then plays the WebView: the page starts, loads resources. */
    private WebViewClient browse(String url, String... resources) {
        // Goes through the real search box so the activity's own handler picks the URL and loads
        // it into the static webview.
        EditText search = main.findViewById(R.id.etSearch);
        search.setText(url);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(url, shadowOf(MainActivity.webview).getLastLoadedUrl());
        // Robolectric's WebView reports the client's javascript: loads as its address; a real one the page's.
        WebView view = new WebView(main) {
            @Override
            public String getUrl() {
                return url;
            }
        };
        // The shadow WebView fetches nothing and calls no client callbacks, so the test calls
        // onPageStarted and then onLoadResource itself, in the order a real load would.
        WebViewClient client = (WebViewClient) shadowOf(MainActivity.webview).getWebViewClient();
        client.onPageStarted(view, url, null);
        // Each resource URL is reported as loaded, which lets the client spot video links; with
        // none the page counts as having no video.
        for (String resource : resources) {
            client.onLoadResource(view, resource);
        }
        return client;
    }

    /** Twitter's link dialog: link (if any) on the clipboard, then its download button. */
    private Dialog paste(String link) {
        main.findViewById(R.id.Twitter).performClick();
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        // With null the clipboard is left untouched, which tests the download button on an empty
        // clipboard.
        if (link != null) {
            ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        }
        linkDialog.findViewById(R.id.LinkDownload).performClick();
        // The dialog is returned so callers can check whether it closed (link accepted) or stayed
        // open (refused).
        return linkDialog;
    }

    private RecyclerView sheet() {
        // Throws if no sheet has been created yet, so call it only after sheetShows has held.
        return main.bottomsheetdialog.findViewById(R.id.rec_bottomsheet);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads only the children the RecyclerView has laid out, which are all the rows for these
        // short lists.
        for (int i = 0; i < sheet().getChildCount(); i++) {
            rows.add(((TextView) sheet().getChildAt(i).findViewById(R.id.txtFormat)).getText().toString());
        }
        return rows;
    }

    private boolean sheetShows(int count) {
        // The null and isShowing checks come first, so polling before any lookup has run returns
        // false instead of throwing.
        return main.bottomsheetdialog != null && main.bottomsheetdialog.isShowing() && rows().size() == count;
    }

    /** Taps the download button, waits for the lookup's sheet and taps the given row. */
    private void pick(int row) {
        MainActivity.DownloadBtn.performClick();
        // This page's lookup yields three rows: row 0 "Music - MP3", row 1 "mp4-0", row 2 "mp4-1".
        Screens.idleUntil(() -> sheetShows(3), 10000);
        sheet().getChildAt(row).performClick();
        // The sheet closing is taken as the sign that the row's choice went through.
        Screens.idleUntil(() -> !main.bottomsheetdialog.isShowing(), 10000);
    }

    /**
     * Walks the tree depth first and joins each TextView's text with a trailing "|". For example,
     * a view reading "Harbour at dawn.mp4" gives "Harbour at dawn.mp4|", so that search matches
     * the exact ending of a text.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing, because the loop guard
        // fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void videoOnAPageOpensTheFormatSheet() throws Exception {
        // a Facebook inline video: the page's script hands its link over on the WebView's JavaBridge thread
        WebViewClient client = browse(web.url("/facebook.com/watch"));
        // Joining before the wait means processVideo has returned; the button then turns visible
        // once the main looper runs what was posted.
        Thread bridge = new Thread(() -> client.processVideo(web.url("/v/clip.mp4"), "7"), "JavaBridge");
        bridge.start();
        bridge.join();
        Screens.idleUntil(() -> MainActivity.DownloadBtn.getVisibility() == View.VISIBLE, 5000);
        MainActivity.DownloadBtn.performClick();
        Screens.idleUntil(() -> sheetShows(2), 5000);
        assertEquals(Arrays.asList("Music - MP3", "mp4"), rows());
        main.bottomsheetdialog.dismiss();

        // a video file from a host the web client knows: both rows at once
        browse(web.url("/watch.html"), web.url("/megavideo.xyz/storage/clip.mp4"));
        assertEquals(View.VISIBLE, MainActivity.DownloadBtn.getVisibility());
        MainActivity.DownloadBtn.performClick();
        Screens.idleUntil(() -> sheetShows(2), 5000);
        assertEquals(Arrays.asList("Music - MP3", "mp4"), rows());
        main.bottomsheetdialog.dismiss();

        // a page on a site of pat.json: the lookup service names its formats
        browse(page, page);
        MainActivity.DownloadBtn.performClick();
        // A progress dialog is up while the lookup request is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.idleUntil(() -> sheetShows(3), 10000);
        assertEquals(Arrays.asList("Music - MP3", "mp4-0", "mp4-1"), rows());
        // The sheet's title is the page's <title> text.
        assertEquals("Harbour at dawn", ((TextView) main.bottomsheetdialog.findViewById(R.id.txt_pop_up_title)).getText().toString());
    }

    @Test
    public void pastedTwitterLinkIsLookedUp() {
        // The dialog closing shows the pasted link was accepted and handed on to the lookup.
        assertFalse(paste(web.url("/twitter.com/status/1")).isShowing());
        Screens.idleUntil(() -> sheetShows(3), 10000);
        assertEquals(Arrays.asList("Music - MP3", "mp4-0", "mp4-1"), rows());
    }

    @Test
    public void chosenFormatsDownloadToTheDownloadingAndFilesScreens() {
        browse(page, page);
        // Row 0 starts the music download; row 2 starts "mp4-1", the slow file.
        pick(0);
        main.onBackPressed();
        pick(2);
        View screen = main.findViewById(R.id.FragmentContainer);
        // The file name is listed on the downloading screen while the slow file streams, then
        // leaves it when done; about five seconds of sending fits in the 20-second wait.
        Screens.idleUntil(() -> texts(screen).contains("Harbour at dawn.mp4|"), 10000);
        Screens.idleUntil(() -> !texts(screen).contains("Harbour at dawn.mp4|"), 20000);

        main.findViewById(R.id.mmFiles).performClick();
        // The finished mp4 from row 2 is listed on the files screen, and the mp3 from row 0 shows
        // under its music list.
        Screens.idleUntil(() -> texts(screen).contains("Harbour at dawn.mp4"), 5000);
        main.findViewById(R.id.LoadMusic).performClick();
        Screens.idleUntil(() -> texts(screen).contains("Harbour at dawn.mp3"), 5000);
    }

    @Test
    public void notificationShowsProgressAndDoneFileAndItsCancelStopsItsOwnDownload() throws Exception {
        browse(page, page);
        pick(0);
        // The music download ends on its own: a single notification titled "Download complete"
        // with the mp3's file name as its text.
        Screens.idleUntil(() -> notifications().size() == 1
                && notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("Harbour at dawn.mp3"), 10000);
        assertEquals("Download complete", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // two slow downloads at once; the first one's Cancel stops that one, the other goes on
        main.onBackPressed();
        pick(2);
        // A second page with the same video but a different title, so its download has its own
        // file name and notification.
        String kite = web.page("/liveleak.com/view/kite", html.replace("Harbour at dawn", "Kite festival"));
        main.onBackPressed();
        browse(kite, kite);
        pick(2);
        // Three notifications: the finished mp3 plus two running downloads, the third of which has
        // reported some progress.
        Screens.idleUntil(() -> notifications().size() == 3
                && notifications().get(2).extras.getInt(Notification.EXTRA_PROGRESS) > 0, 10000);
        // Sending the first action's PendingIntent does what tapping Cancel on the Harbour
        // download's notification would.
        notification("Harbour at dawn", null).actions[0].actionIntent.send();
        View screen = main.findViewById(R.id.FragmentContainer);
        Screens.idleUntil(() -> texts(screen).contains("CANCELLED"), 5000);
        // The finished mp3's notification is titled "Download complete", so only a running Harbour
        // notification could match this title, and none is left.
        assertNull(notification("Harbour at dawn", null));
        Screens.idleUntil(() -> notification("Download complete", "Kite festival.mp4") != null, 10000);
    }

    /** The notification with this title and text (any text for null), or null. */
    private Notification notification(String title, String text) {
        for (Notification notification : notifications()) {
            // String.valueOf turns a missing extra into "null", so a notification without a title
            // or text fails the match instead of throwing.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && (text == null || text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void downloadButtonAndLinkDialogRefuseMissingYouTubeAndUnknownLinks() {
        // no video on the page yet (the button is hidden then)
        browse(web.url("/watch.html"));
        // No resource was reported, so the page holds no video and the button answers with a
        // toast.
        MainActivity.DownloadBtn.performClick();
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());

        // A video resource whose URL contains "youtube" is refused with an alert instead of a
        // toast.
        browse(web.url("/watch.html"), "https://lh3.googleusercontent.com/youtube/clip.mp4");
        MainActivity.DownloadBtn.performClick();
        assertEquals("Downloading from Youtube is forbidden so enjoy live streaming",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a page that names no video: the lookup service answers 404
        String empty = web.page("/liveleak.com/view/empty", "<html><title>Nothing here</title></html>");
        browse(empty, empty);
        MainActivity.DownloadBtn.performClick();
        // Captured before the failure so the assert below can check that this same progress dialog
        // was closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.idleUntil(() -> "Failed! Please Try Again".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(progress.isShowing());

        // An empty clipboard keeps the dialog open and opens no other dialog.
        Dialog linkDialog = paste(null);
        assertTrue(linkDialog.isShowing());
        assertEquals(linkDialog, ShadowDialog.getLatestDialog());
        linkDialog.dismiss();
        // A youtu.be link is refused by toast, and the link dialog stays the latest one.
        linkDialog = paste("https://youtu.be/abc");
        assertEquals("Downloading From Youtube is prohibited", ShadowToast.getTextOfLatestToast());
        assertEquals(linkDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lookupAnswerParsing() {
        // Lookups now hit the TestServer, so each answer below is whatever the test last put at
        // "/json".
        RetrofitClient.BASE_URL = web.url("/");
        String link = web.url("/twitter.com/status/2");
        // Fields shared by each answer; the formats array is left open for the variants below to
        // finish.
        String head = "{\"id\":\"2\",\"title\":\"Boats\",\"thumbnail\":\"\",\"url\":\"x\",\"formats\":[";
        String hls = "{\"url\":\"http://localhost/a.m3u8\",\"format_id\":\"hls\",\"ext\":\"mp4\"}";
        // no duration; the HLS format is left out, the mp4 one gets a music row before it
        web.put("/json", "application/json", (head + hls + ",{\"url\":\"http://localhost/a.mp4\",\"format_id\":\"hd\",\"ext\":\"mp4\"}]}").getBytes());
        paste(link);
        Screens.idleUntil(() -> sheetShows(2), 10000);
        assertEquals(Arrays.asList("Music - MP3", "hd"), rows());
        main.bottomsheetdialog.dismiss();

        // no mp4 format at all: the sheet opens empty
        web.put("/json", "application/json", (head + hls + "]}").getBytes());
        paste(link);
        // The sheet still opens but with zero rows: without an mp4 format there is no music row
        // either.
        Screens.idleUntil(() -> sheetShows(0), 10000);
        main.bottomsheetdialog.dismiss();

        // not JSON
        web.put("/json", "application/json", "<html>busy</html>".getBytes());
        paste(link);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A body that is not JSON ends in the failure toast, with the progress dialog closed.
        Screens.idleUntil(() -> "Failed! Please Try Again".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(progress.isShowing());
        // The sheet left over from the earlier steps stays hidden after the failure.
        assertFalse(main.bottomsheetdialog.isShowing());
    }
}
