// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import android.content.Context;

public abstract class DefaultFetchNotificationManager implements FetchNotificationManager {

    /**
     * The context is ignored here; the library's class uses it to post notifications.
     */
    public DefaultFetchNotificationManager(Context context) {
    }

    public abstract Fetch getFetchInstanceForNamespace(String namespace);
}
