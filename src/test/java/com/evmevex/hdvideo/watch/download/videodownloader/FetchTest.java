package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.*;
import com.tonyodev.fetch2.Error;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** The Fetch stand-in's rules the downloads rest on: refusals and failures, pause/resume, one shared namespace. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final byte[] body = new byte[300_000];
    private File file;
    private Fetch fetch;
    private HttpServer slow;

    static Fetch shared() {
        return Fetch.Impl_2.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
    }

    /** Drops the downloads an earlier test left in the process-wide namespace. */
    static void clear() {
        shared().getDownloads(list -> list.forEach(d -> shared().remove(d.getId())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves body in 4 KB pieces 20 ms apart, from N on for "Range: bytes=N-" (as 206); logs each Range. */
    static HttpServer slowServer(byte[] body, List<String> ranges) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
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
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    @Before
    public void setUp() throws IOException {
        clear();
        new Random(3).nextBytes(body);
        slow = slowServer(body, ranges);
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v/clip.mp4");
        fetch = shared().addListener(recorder);
    }

    @After
    public void tearDown() {
        fetch.removeListener(recorder);
        slow.stop(0);
    }

    private Request slowRequest() {
        return new Request("http://localhost:" + slow.getAddress().getPort() + "/clip.mp4", file.getPath());
    }

    private void await(String event) {
        Screens.idleUntil(() -> events.contains(event), 10000);
    }

    private Status status(Fetch instance, int id) {
        List<Status> found = new ArrayList<>();
        instance.getDownloads(list -> list.stream().filter(d -> d.getId() == id).forEach(d -> found.add(d.getStatus())));
        shadowOf(Looper.getMainLooper()).idle();
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void badRequestsEndInTheErrorFuncOrOnError() throws IOException {
        List<Error> refused = new ArrayList<>();
        fetch.enqueue(new Request("", file.getPath()), r -> events.add("accepted"), refused::add);
        Screens.idleUntil(() -> !refused.isEmpty(), 2000);
        assertEquals("[INVALID_URL] []", refused + " " + events);

        try (TestServer server = new TestServer()) {
            Request missing = new Request(server.url("/gone.mp4"), file.getPath());
            fetch.enqueue(missing, r -> { }, refused::add);
            await("onError REQUEST_NOT_SUCCESSFUL");
            assertEquals(Status.FAILED, status(fetch, missing.getId()));
            assertFalse(file.exists());
        }
        slow.stop(0); // a server that is gone
        fetch.enqueue(slowRequest(), r -> { }, refused::add);
        await("onError CONNECTION_FAILED");
        assertEquals(1, refused.size());
    }

    @Test
    public void pauseStopsTheTransferAndResumeFinishesTheFileFromWhereItStopped() throws Exception {
        Request request = slowRequest();
        fetch.enqueue(request, r -> { }, e -> { });
        await("onProgress");
        fetch.pause(request.getId());
        await("onPaused");
        Thread.sleep(300);
        long kept = file.length();
        Thread.sleep(200);
        assertEquals(kept, file.length());
        assertTrue(kept > 0 && kept < body.length);
        assertEquals(Status.PAUSED, status(fetch, request.getId()));

        fetch.resume(request.getId());
        await("onCompleted");
        assertEquals("[null, bytes=" + kept + "-]", ranges.toString());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertFalse(events.toString().contains("onError"));
        assertEquals(Status.COMPLETED, status(fetch, request.getId()));
    }

    @Test
    public void twoInstancesOfTheNamespaceShareDownloadsAndListeners() {
        // Built like ActionReceiver's own instance, whose Cancel stops a download another screen enqueued.
        Fetch other = Fetch.Impl_2.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setDownloadConcurrentLimit(10).build());
        Request request = slowRequest();
        fetch.enqueue(request, r -> { }, e -> { });
        await("onProgress");
        assertEquals(Status.DOWNLOADING, status(other, request.getId()));
        other.cancel(request.getId());
        await("onCancelled");
        assertEquals(Status.CANCELLED, status(fetch, request.getId()));
        other.remove(request.getId());
        await("onRemoved");
        assertNull(status(fetch, request.getId()));
        assertTrue(file.exists());
    }

    /** Logs callback names (onError with its error); onProgress only once ETA, speed and progress are known. */
    private final FetchListener recorder = (FetchListener) Proxy.newProxyInstance(FetchListener.class.getClassLoader(),
            new Class<?>[] {FetchListener.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (method.getDeclaringClass() == Object.class) { // equals and hashCode, for removeListener
                    return name.equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
                }
                if (!name.equals("onProgress") || (long) args[1] >= 0 && (long) args[2] > 0 && ((Download) args[0]).getProgress() >= 0) {
                    events.add(name + (name.equals("onError") ? " " + args[1] : ""));
                }
                return null;
            });
}
