// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Downloader;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Does the HTTP side of downloads with OkHttp; always one piece at a time, whatever the type. */
public class OkHttpDownloader implements Downloader {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * The type is ignored, while in Fetch2 PARALLEL splits a file into ranged parts.
     */
    public OkHttpDownloader(Downloader.FileDownloaderType fileDownloaderType) {
    }

    /**
     * A call that opens the response for request (with its headers), asking for the bytes from
     * offset on when offset > 0. The caller executes it, and may cancel it to stop the transfer.
     */
    public Call newCall(Request request, long offset) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (offset > 0) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        return client.newCall(builder.build());
    }
}
