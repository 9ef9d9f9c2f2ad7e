package com.evmevex.hdvideo.watch.download.videodownloader.database;

import android.content.Context;

/**
 * Visited pages, kept like the bookmarks but in a database of their own.
 */
public class HistoryDatabase extends BookmarkDatabase {
    /**
     * A name of its own keeps history in a separate file from the bookmarks.
     */
    private static final String DATABASE_NAME = "historyDB";

    public HistoryDatabase(Context context) {
        super(context, DATABASE_NAME);
    }
}
