// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import android.net.Uri;

/** A snapshot of one download. */
public interface Download {

    /**
     * Fewer getters than the library's Download, which also has getHeaders and getTag.
     */
    int getId();

    String getUrl();

    String getFile();

    Uri getFileUri();

    Status getStatus();

    /** 0..100, or -1 while the total size is unknown. */
    int getProgress();

    long getDownloaded();

    /** Total size in bytes, or -1 when unknown. */
    long getTotal();

    Error getError();
}
