/*
 * Keeps bookmarks as rows of title, url and time text in one SQLite table, with one cached
 * connection in db that openIfNeeded reopens whenever it is null or closed. addItem and both
 * delete methods close that connection after their work; the delete methods reopen it at once,
 * while addItem leaves it closed until the next call. getHistory reads every row in descending
 * order of the time text. The schema is version 1, and an upgrade drops the table and creates it
 * again, so all stored rows are lost.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BookmarkDatabase extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public BookmarkDatabase(Context context) {
        this(context, Names.DATABASE_NAME);
    }

    protected BookmarkDatabase(Context context, String name) {
        super(context, name, null, 1);
        // Opening a writable database here runs onCreate the first time, so the table exists
        // before any other call.
        this.db = openIfNeeded();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Database creation sql statement
        db.execSQL(Names.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Names.TABLE_NAME);
        onCreate(db);
    }

    public void clearAllItems() {
        SQLiteDatabase db = openIfNeeded();
        db.delete(Names.TABLE_NAME, null, null);
        db.close();
        // Reassigns the field so it holds an open handle after the close above.
        this.db = getWritableDatabase();
    }

    public void clearOneItems(String time) {
        SQLiteDatabase db = openIfNeeded();
        // Matches the time column, so time must hold the stored time text.
        db.delete(Names.TABLE_NAME, Names.KEY_TIME + "=?", new String[]{time});
        db.close();
        this.db = getWritableDatabase();
    }

    public SQLiteDatabase openIfNeeded() {
        // Reopens when nothing was opened yet or an earlier call such as addItem closed the
        // connection.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    public void addItem(DbItem item) {
        db = openIfNeeded();
        ContentValues values = new ContentValues();
        values.put(Names.KEY_TITLE, item.getTitle());
        values.put(Names.KEY_URL, item.getUrl());
        values.put(Names.KEY_TIME, item.getTime());
        // Inserting Row
        db.insert(Names.TABLE_NAME, null, values);
        // The next call reopens the connection through openIfNeeded.
        db.close(); // Closing database connection
    }

    public ArrayList<DbItem> getHistory() {
        db = openIfNeeded();
        ArrayList<DbItem> list = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + Names.TABLE_NAME + " ORDER BY "
                + Names.KEY_TIME + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table makes moveToFirst return false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                final DbItem item = new DbItem();
                // Columns are read by position, with 0 as id and 1 to 3 as title, url and time, so
                // they depend on the column order in SQL_CREATE_ENTRIES.
                item.setTitle(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setTime(cursor.getString(3));
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static abstract class Names {
        // Database name
        private static final String DATABASE_NAME = "bookmarkDB";
        // Table name
        public static String TABLE_NAME = "bookmark";
        // Table column names
        public static String KEY_ID = "id";
        public static String KEY_TITLE = "title";
        public static String KEY_URL = "url";
        public static String KEY_TIME = "time";
        /**
         * The id column is an INTEGER PRIMARY KEY, so SQLite assigns it when addItem leaves it
         * out.
         */
        public static final String SQL_CREATE_ENTRIES =
                "CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
                        + KEY_TITLE + " TEXT," + KEY_URL + " TEXT"
                        + "," + KEY_TIME + " TEXT" + ")";
    }
}
