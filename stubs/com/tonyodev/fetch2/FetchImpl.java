// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * The one Fetch of a namespace: its downloads, listeners and worker threads. Status changes happen
 * under this object's lock; transfers run on the workers; listeners and Funcs are called on the
 * main thread with copies of the downloads.
 */
final class FetchImpl implements Fetch {

    /**
     * Keeps one download manager per namespace: enqueue checks a request and records it, queue
     * hands it to a fixed pool of worker threads, and transfer streams the HTTP body into the
     * file, continuing from the bytes on disk after an earlier start. Each status change happens
     * under this object's lock and bumps the download's run counter, so a transfer that finds its
     * counter changed stops quietly. Downloads live only in this in-memory map and are lost when
     * the process ends, unlike Fetch2, which keeps them in a database across restarts.
     */
    private static final Map<String, FetchImpl> namespaces = new HashMap<>();
    private static final long PROGRESS_INTERVAL_NANOS = 300_000_000L;

    private enum Event { ADDED, QUEUED, STARTED, PROGRESS, COMPLETED, ERROR, PAUSED, RESUMED, CANCELLED, REMOVED, DELETED }

    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService workers;
    private final OkHttpDownloader downloader;

    static synchronized Fetch getInstance(FetchConfiguration configuration) {
        FetchImpl fetch = namespaces.get(configuration.namespace);
        if (fetch == null) {
            fetch = new FetchImpl(configuration);
            namespaces.put(configuration.namespace, fetch);
        }
        return fetch;
    }

    private FetchImpl(FetchConfiguration configuration) {
        workers = Executors.newFixedThreadPool(configuration.downloadConcurrentLimit, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "fetch-" + configuration.namespace);
                thread.setDaemon(true);
                return thread;
            }
        });
        // Any downloader other than an OkHttpDownloader is ignored and replaced with a sequential
        // OkHttp one, whereas Fetch2 runs whatever Downloader the configuration gives it.
        downloader = configuration.httpDownloader instanceof OkHttpDownloader
                ? (OkHttpDownloader) configuration.httpDownloader
                : new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> errorFunc) {
        DownloadInfo info = null;
        Error error = Error.NONE;
        synchronized (this) {
            DownloadInfo old = downloads.get(request.getId());
            if (HttpUrl.parse(request.getUrl()) == null) {
                error = Error.INVALID_URL;
            } else if (request.getFile().isEmpty()) {
                error = Error.INVALID_FILE_PATH;
            } else if (old != null && !EnumSet.of(Status.COMPLETED, Status.FAILED, Status.CANCELLED).contains(old.status)) {
                error = Error.REQUEST_WITH_ID_ALREADY_EXIST;
            } else {
                info = new DownloadInfo(request);
                downloads.put(request.getId(), info);
            }
        }
        if (info == null) {
            deliver(errorFunc, error);
            return this;
        }
        deliver(func, request);
        notify(Event.ADDED, info);
        queue(info);
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        return getDownloadsWithStatus(null, func);
    }

    /** status null means all downloads. */
    @Override
    public Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                if (status == null || info.status == status) {
                    result.add(info.copy());
                }
            }
        }
        deliver(func, result);
        return this;
    }

    @Override
    public Fetch pause(int id) {
        DownloadInfo info = change(id, EnumSet.of(Status.QUEUED, Status.DOWNLOADING), Status.PAUSED);
        if (info != null) {
            notify(Event.PAUSED, info);
        }
        return this;
    }

    @Override
    public Fetch resume(int id) {
        DownloadInfo info = change(id, EnumSet.of(Status.PAUSED), Status.QUEUED);
        if (info != null) {
            notify(Event.RESUMED, info);
            queue(info);
        }
        return this;
    }

    @Override
    public Fetch retry(int id) {
        DownloadInfo info = change(id, EnumSet.of(Status.FAILED, Status.CANCELLED), Status.QUEUED);
        if (info != null) {
            queue(info);
        }
        return this;
    }

    @Override
    public Fetch cancel(int id) {
        DownloadInfo info = change(id, EnumSet.of(Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.FAILED), Status.CANCELLED);
        if (info != null) {
            notify(Event.CANCELLED, info);
        }
        return this;
    }

    @Override
    public Fetch remove(int id) {
        DownloadInfo info = change(id, EnumSet.allOf(Status.class), Status.REMOVED);
        if (info != null) {
            notify(Event.REMOVED, info);
        }
        return this;
    }

    @Override
    public Fetch delete(int id) {
        DownloadInfo info = change(id, EnumSet.allOf(Status.class), Status.DELETED);
        if (info != null) {
            new File(info.getFile()).delete();
            notify(Event.DELETED, info);
        }
        return this;
    }

    /** Moves download id from one of the states in from to status, stopping any transfer of it; null if it can't. */
    private synchronized DownloadInfo change(int id, Set<Status> from, Status status) {
        DownloadInfo info = downloads.get(id);
        if (info == null || !from.contains(info.status)) {
            return null;
        }
        info.status = status;
        info.run++;
        if (info.call != null) {
            info.call.cancel();
        }
        if (status == Status.REMOVED || status == Status.DELETED) {
            downloads.remove(id);
        }
        return info;
    }

    private void queue(final DownloadInfo info) {
        final int run;
        synchronized (this) {
            info.status = Status.QUEUED;
            info.error = Error.NONE;
            run = ++info.run;
        }
        notify(Event.QUEUED, info);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                transfer(info, run);
            }
        });
    }

    /** Downloads info's file on a worker, continuing from the bytes on disk when it was started before. */
    private void transfer(DownloadInfo info, int run) {
        synchronized (info.fileLock) {
            File file = new File(info.getFile());
            Response response = null;
            try {
                long from = info.downloaded > 0 ? file.length() : 0;
                Call call;
                synchronized (this) {
                    if (info.run != run || info.status != Status.QUEUED) {
                        return;
                    }
                    info.status = Status.DOWNLOADING;
                    call = info.call = downloader.newCall(info.request, from);
                }
                notify(Event.STARTED, info);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                response = call.execute();
                if (!response.isSuccessful()) {
                    fail(info, run, Error.REQUEST_NOT_SUCCESSFUL, null);
                    return;
                }
                if (response.code() != 206) {
                    from = 0; // the server sent the whole file
                }
                long length = response.body().contentLength();
                info.total = length < 0 ? -1 : from + length;
                info.downloaded = from;
                long start = System.nanoTime();
                long lastTime = start;
                long lastBytes = from;
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file, from > 0);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (info.run == run && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        info.downloaded += read;
                        long now = System.nanoTime();
                        if (now - lastTime >= PROGRESS_INTERVAL_NANOS) {
                            progress(info, (info.downloaded - lastBytes) * 1_000_000_000L / (now - lastTime));
                            lastTime = now;
                            lastBytes = info.downloaded;
                        }
                    }
                } finally {
                    out.close();
                }
                synchronized (this) {
                    if (info.run != run) {
                        return; // paused, cancelled, removed or deleted meanwhile
                    }
                    info.status = Status.COMPLETED;
                    if (info.total < 0) {
                        info.total = info.downloaded;
                    }
                }
                progress(info, (info.downloaded - from) * 1_000_000_000L / Math.max(1, System.nanoTime() - start));
                notify(Event.COMPLETED, info);
            } catch (IOException e) {
                Error error = e instanceof UnknownHostException ? Error.UNKNOWN_HOST
                        : e instanceof ConnectException || e instanceof SocketTimeoutException ? Error.CONNECTION_FAILED
                        : Error.UNKNOWN_IO_ERROR;
                fail(info, run, error, e);
            } finally {
                if (response != null) {
                    response.close();
                }
                if (info.status == Status.DELETED) {
                    file.delete(); // deleted while this transfer was still writing
                }
            }
        }
    }

    private void fail(DownloadInfo info, int run, Error error, Throwable throwable) {
        synchronized (this) {
            if (info.run != run) {
                return; // stopped on purpose, not a failure
            }
            info.status = Status.FAILED;
            info.error = error;
        }
        notify(Event.ERROR, info, -1, -1, throwable);
    }

    private void progress(DownloadInfo info, long bytesPerSecond) {
        long eta = info.total < 0 || bytesPerSecond <= 0 ? -1 : (info.total - info.downloaded) * 1000 / bytesPerSecond;
        notify(Event.PROGRESS, info, eta, bytesPerSecond, null);
    }

    private <R> void deliver(final Func<R> func, final R result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                func.call(result);
            }
        });
    }

    private void notify(Event event, DownloadInfo info) {
        notify(event, info, -1, -1, null);
    }

    /** Tells every listener of the namespace about event, on the main thread, with a copy of info as it is now. */
    private void notify(final Event event, DownloadInfo info, final long eta, final long bytesPerSecond, final Throwable throwable) {
        final Download download = info.copy();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : listeners) {
                    switch (event) {
                        case ADDED: listener.onAdded(download); break;
                        // waitingOnNetwork is always false here, since nothing waits for the
                        // network to return; Fetch2 can report true when a download is held until
                        // a connection is back.
                        case QUEUED: listener.onQueued(download, false); break;
                        case STARTED: listener.onStarted(download, Collections.<DownloadBlock>emptyList(), 1); break;
                        case PROGRESS: listener.onProgress(download, eta, bytesPerSecond); break;
                        case COMPLETED: listener.onCompleted(download); break;
                        case ERROR: listener.onError(download, download.getError(), throwable); break;
                        case PAUSED: listener.onPaused(download); break;
                        case RESUMED: listener.onResumed(download); break;
                        case CANCELLED: listener.onCancelled(download); break;
                        case REMOVED: listener.onRemoved(download); break;
                        case DELETED: listener.onDeleted(download); break;
                    }
                }
            }
        });
    }
}
