/*
 * Builds a title-less dialog on history_layout and, when it is created, fills its list from
 * BookmarkDatabase.getHistory and hands that list to a BookmarkAdapter. The night overlay and the
 * empty-state view follow Constants.isNight and the list size at that moment. The clear button
 * wipes the database and rebuilds the adapter from a fresh read.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.BookMark;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.database.BookmarkDatabase;
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;

import java.util.ArrayList;

/**
 * Lists the saved bookmarks, newest first, in the same layout as the history dialog.
 */
public class DialogBookamrk extends Dialog {

    public Activity activity;
    RecyclerView BookmarkRecycler;
    ArrayList<DbItem> list;
    LinearLayout noBookmark;
    RelativeLayout NightMoodLayout;
    BookmarkDatabase bookmarkDatabase;
    Button clear;

    public DialogBookamrk(Activity activity) {
        super(activity);
        this.activity = activity;
        // One database helper serves both the first read in onCreate and the clear button for the
        // life of this dialog.
        bookmarkDatabase = new BookmarkDatabase(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android refuses window features
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_layout);

        BookmarkRecycler = findViewById(R.id.HistoryRecycler);
        BookmarkRecycler.setLayoutManager(new LinearLayoutManager(activity));
        BookmarkRecycler.setHasFixedSize(true);
        // The list is read only here and again after a clear, so the dialog shows the bookmarks as
        // they were when it was created.
        list = bookmarkDatabase.getHistory();
        noBookmark = findViewById(R.id.emptyView);
        NightMoodLayout = findViewById(R.id.NightMoodLayout);
        if (Constants.isNight) {
            NightMoodLayout.setVisibility(View.VISIBLE);
        } else {
            NightMoodLayout.setVisibility(View.GONE);
        }
        if (list.size() > 0) {
            noBookmark.setVisibility(View.GONE);
        } else {
            noBookmark.setVisibility(View.VISIBLE);
        }
        BookmarkAdapter adapter = new BookmarkAdapter(activity, list);
        BookmarkRecycler.setAdapter(adapter);

        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is cleared first so the getHistory read that follows comes back
                // empty. A new adapter is set because the old one still holds the cleared list
                // object, and the empty view is shown without checking the new list.
                bookmarkDatabase.clearAllItems();
                list.clear();
                list = bookmarkDatabase.getHistory();
                BookmarkAdapter adapter = new BookmarkAdapter(activity, list);
                BookmarkRecycler.setAdapter(adapter);
                noBookmark.setVisibility(View.VISIBLE);
            }
        });
    }
}
