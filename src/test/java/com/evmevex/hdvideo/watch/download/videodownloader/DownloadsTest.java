/*
 * Drives the app through Robolectric to check that a link pasted for TikTok or Instagram becomes a
 * downloaded video file, and that the Downloading screen lists, pauses, resumes, retries and
 * removes downloads. Each test serves pages and video bytes from a local HTTP server, then polls
 * with Screens.idleUntil until the screen, the file or a row's text reaches the expected state.
 * The Fetch instance from shared() is process-wide, so setUp empties it first, and downloads
 * queued straight on it appear on the app's screen. The static Constants flags are reset before
 * each test because one test sets isURL to 2.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.DownloadingFragment;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

/** Paste-link downloads (TikTok, Instagram) from the browser home, and the Downloading screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

    /**
     * Filled in setUp from a seeded Random, so every run serves the same 150,000 bytes and a
     * download can be compared byte for byte.
     */
    private final byte[] video = new byte[150_000];
    private TestServer server;
    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Constants fields are static and outlive a test; the last test sets isURL to 2, which
        // makes a fresh MainActivity open on the Downloading screen.
        Constants.isURL = 0;
        Constants.isNight = false;
        clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new Random(7).nextBytes(video);
        server = new TestServer();
        folder = new File(Environment.getExternalStorageDirectory(), "BestVideoDownloader");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static Fetch shared() {
        return Fetch.Impl_2.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
    }

    /** Drops the downloads an earlier test left in the process-wide namespace. */
    private static void clear() {
        // Removes by id every download the default-configured Fetch still holds, so rows from an
        // earlier test never reach the Downloading screen.
        shared().getDownloads(list -> list.forEach(d -> shared().remove(d.getId())));
        // Runs what is queued on the main looper, where the getDownloads callback is delivered, so
        // the removals are issued before setUp goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves body in 4 KB pieces 20 ms apart, from N on for "Range: bytes=N-" (as 206). */
    private static HttpServer slowServer(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // No Range header means the whole body; otherwise every non-digit is stripped, so
            // "bytes=300000-" gives 300000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The declared length is what is left from the offset: a resume at 300000 of 600000
            // bytes sends 300000 bytes with status 206.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Pieces of 4096 bytes with a 20 ms sleep each spread 600,000 bytes over 147
                // writes, about three seconds, long enough to see progress and pause mid-download.
                for (int i = from; i < body.length; i += 4096) {
                    out.write(body, i, Math.min(4096, body.length - i));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                // the client hung up
            }
            exchange.close();
        });
        // A thread pool lets a new request, such as a resume, be answered while an earlier
        // exchange is still sleeping between pieces.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
    }

    /** Home's site button -> link dialog -> its download button, with link on the clipboard. */
    private void pasteLink(int site, String link) {
        start();
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", link));
        main.findViewById(site).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.LinkDownload).performClick();
    }

    private View downloadingScreen() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        // Null unless the container holds a DownloadingFragment and isURL is 2; the waits treat
        // null as not there yet, and inRow needs a non-null screen, so callers wait for it first.
        return shown instanceof DownloadingFragment && Constants.isURL == 2 ? shown.getView() : null;
    }

    /** The Downloading screen opens as the download starts; the video lands in the folder as name. */
    private void assertDownloaded(String name) throws Exception {
        File file = new File(folder, name);
        Screens.idleUntil(() -> downloadingScreen() != null && file.length() == video.length, 10000);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Fetching Video Please Wait..."
    }

    private void awaitToast(String text) {
        // getTextOfLatestToast is null while no toast has shown, and text.equals(null) is false,
        // so the wait goes on until the toast appears.
        Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void tiktokLinkDownloadsTheFirstVideoOfItsVideoData() throws Exception {
        // The address holds "https", as TikTok's CDN links do, so it is kept as it is; one without it
        // would have its "http" turned into "https", which this plain-HTTP server cannot answer.
        String videoUrl = server.put("/https-cdn/v1.mp4", "video/mp4", video);
        // The page lists two urls under videoData.itemInfos.video; the file must match the bytes
        // put at the first, and its name is the text plus ".mp4".
        pasteLink(R.id.TikTok, server.page("/@cat/video/1", "<script>window.__INIT_PROPS__ = {\"/v/:id\":{\"videoData\":"
                + "{\"itemInfos\":{\"video\":{\"urls\":[\"" + videoUrl + "\",\"" + server.url("/v2.mp4")
                + "\"]},\"text\":\"Cat on a box\"}}}};</script>"));
        assertDownloaded("Cat on a box.mp4");

        pasteLink(R.id.TikTok, server.page("/@cat/video/2", "<html>Video unavailable</html>"));
        awaitToast("Wrong Video URL or Private Video Can't be downloaded");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears toasts so the next wait cannot be met by the same error text that is already
        // showing.
        ShadowToast.reset();
        pasteLink(R.id.TikTok, server.page("/@cat/video/3", "<script>{\"videoData\":{\"text\":\"Cat\"}}</script>"));
        awaitToast("Wrong Video URL or Private Video Can't be downloaded");
    }

    @Test
    public void instagramLinkDownloadsTheOgVideo() throws Exception {
        pasteLink(R.id.Instagram, server.page("/p/Bx1/", "<meta property=\"og:title\" content=\"Beach day\">"
                + "<meta property=\"og:video\" content=\"" + server.put("/v/reel.mp4", "video/mp4", video) + "\">"));
        assertDownloaded("Beach day.mp4");

        pasteLink(R.id.Instagram, server.page("/p/Bx2/", "<meta property=\"og:image\" content=\"a.jpg\">"));
        awaitToast("Wrong Video URL or Private Video Can't be downloaded");
    }

    /** View id of the screen's first row, null when the list is empty. */
    private TextView inRow(int id) {
        // Row 0 is the first download; findViewHolderForAdapterPosition gives null when no row is
        // bound there.
        RecyclerView.ViewHolder row = ((RecyclerView) downloadingScreen().findViewById(R.id.recyclerViewDownloads))
                .findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(id);
    }

    private String row(int id) {
        // Empty text for a missing row lets awaitStatus("") wait for the list to become empty.
        return inRow(id) == null ? "" : inRow(id).getText().toString();
    }

    private void awaitStatus(String status) {
        Screens.idleUntil(() -> row(R.id.txtStatus).equals(status), 15000);
    }

    @Test
    public void downloadingScreenListsAndActsOnTheSharedDownloads() throws Exception {
        start();
        main.findViewById(R.id.mmDownloading).performClick();
        Screens.idleUntil(() -> downloadingScreen() != null, 5000);
        assertEquals(View.VISIBLE, downloadingScreen().findViewById(R.id.emptyView).getVisibility());
        assertFalse(MainActivity.mmTabs.isEnabled());

        HttpServer slow = slowServer(new byte[600_000]);
        // Queued directly on the shared Fetch rather than through the app; the screen still lists
        // it because both use the same instance.
        shared().enqueue(new Request("http://localhost:" + slow.getAddress().getPort() + "/v.mp4",
                new File(folder, "slow.mp4").getPath()), r -> { }, e -> { });
        Screens.idleUntil(() -> !row(R.id.txtSpeed).isEmpty() && !row(R.id.txtEta).isEmpty(), 5000);
        Screens.save(main, "downloading-screen");
        assertEquals("slow.mp4 DOWNLOADING", row(R.id.txtFileName) + " " + row(R.id.txtStatus));
        assertTrue(row(R.id.txtProgress).matches("\\d+%"));
        assertEquals(View.GONE, downloadingScreen().findViewById(R.id.emptyView).getVisibility());

        // btnAction pauses a running download and resumes a paused one; a resume may ask for
        // "Range: bytes=N-", which slowServer answers from N.
        inRow(R.id.btnAction).performClick();
        awaitStatus("PAUSED");
        inRow(R.id.btnAction).performClick();
        awaitStatus("COMPLETED");
        assertEquals("100%", row(R.id.txtProgress));
        inRow(R.id.btnRemove).performClick();
        awaitStatus("");
        assertEquals(View.VISIBLE, downloadingScreen().findViewById(R.id.emptyView).getVisibility());
        slow.stop(0);

        // A failed download is retried once its file is there; a tab shown with isURL 2 opens the screen.
        shared().enqueue(new Request(server.url("/late.mp4"), new File(folder, "late.mp4").getPath()), r -> { }, e -> { });
        // The request went out before anything was put at /late.mp4, so it ends FAILED; putting
        // the file and tapping btnAction retries it.
        awaitStatus("FAILED");
        server.put("/late.mp4", "video/mp4", video);
        inRow(R.id.btnAction).performClick();
        awaitStatus("COMPLETED");
        // isURL 2 set before start makes the new MainActivity show the Downloading screen, which
        // still lists late.mp4 from the shared Fetch.
        Constants.isURL = 2;
        start();
        Screens.idleUntil(() -> downloadingScreen() != null, 5000);
        assertEquals("late.mp4", row(R.id.txtFileName));
    }
}
