// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

/** Settings for Fetch.Impl_2.getInstance; only the first configuration of a namespace is used. */
public class FetchConfiguration {

    final String namespace;
    final int downloadConcurrentLimit;
    final Downloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        namespace = builder.namespace;
        downloadConcurrentLimit = builder.downloadConcurrentLimit;
        httpDownloader = builder.httpDownloader;
    }

    public static class Builder {

        /**
         * There is no setNamespace, so every configuration shares the library's default namespace
         * and gets the same FetchImpl.
         */
        private final String namespace = "LibGlobalFetchLib";
        private int downloadConcurrentLimit = 1;
        private Downloader httpDownloader;

        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            downloadConcurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            httpDownloader = downloader;
            return this;
        }

        // Accepted and ignored: no retries, notifications or logging in this stand-in; downloads always start.
        public Builder enableRetryOnNetworkGain(boolean enabled) { return this; }
        public Builder setNotificationManager(FetchNotificationManager manager) { return this; }
        public Builder enableAutoStart(boolean enabled) { return this; }
        public Builder setAutoRetryMaxAttempts(int attempts) { return this; }
        public Builder enableLogging(boolean enabled) { return this; }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
