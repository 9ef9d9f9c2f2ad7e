// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Downloads files over HTTP in the background. All instances of one namespace share one list of
 * downloads and one set of listeners. Func results and listener calls come on the main thread.
 */
public interface Fetch {

    /** Queues request; func gets the request, or errorFunc the reason it was refused. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> errorFunc);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func);

    Fetch pause(int id);

    Fetch resume(int id);

    /** Queues a failed or cancelled download again. */
    Fetch retry(int id);

    Fetch cancel(int id);

    /** Drops the download from the list; the file stays. */
    Fetch remove(int id);

    /** Drops the download from the list and deletes its file. */
    Fetch delete(int id);

    class Impl_2 {

        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return FetchImpl.getInstance(fetchConfiguration);
        }
    }
}
