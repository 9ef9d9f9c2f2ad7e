// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import android.net.Uri;

import java.io.File;

import okhttp3.Call;

/** A download of FetchImpl; listeners and Funcs get copies. Fields change under the FetchImpl lock. */
class DownloadInfo implements Download {

    final Request request;
    /** Held while a transfer writes the file, so a stopped transfer ends before the next one starts. */
    final Object fileLock = new Object();
    volatile Status status = Status.ADDED;
    volatile long downloaded;
    volatile long total = -1;
    volatile Error error = Error.NONE;
    /** Bumped on every queueing and stop; a transfer runs only while this still has its own value. */
    volatile int run;
    Call call;

    DownloadInfo(Request request) {
        this.request = request;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(request);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.error = error;
        return copy;
    }

    @Override
    public int getId() {
        return request.getId();
    }

    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public String getFile() {
        return request.getFile();
    }

    @Override
    public Uri getFileUri() {
        return Uri.fromFile(new File(getFile()));
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getProgress() {
        if (total < 1) {
            return -1;
        }
        return downloaded >= total ? 100 : (int) (downloaded * 100 / total);
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public Error getError() {
        return error;
    }
}
