/*
 * Shows the browsing history stored in HistoryDatabase as a list inside a dialog. It adds a dim
 * overlay when Constants.isNight is set and an empty-state view when there are no rows. Rows are
 * loaded once in onCreate, and the same list object goes to a HistoryAdapter, so removals made by
 * the adapter change this list too. The clear button wipes the database and rebuilds the adapter
 * from a fresh query.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.History;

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
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;
import com.evmevex.hdvideo.watch.download.videodownloader.database.HistoryDatabase;

import java.util.ArrayList;

public class DialogHistory extends Dialog {

    public Activity activity;
    RecyclerView HistoryRecycler;
    ArrayList<DbItem> list;
    LinearLayout noHistory;
    RelativeLayout NightMoodLayout;
    HistoryDatabase historyDatabase;
    Button clear;

    public DialogHistory(Activity activity) {
        super(activity);
        this.activity = activity;
        historyDatabase= new HistoryDatabase(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_layout);

        HistoryRecycler = findViewById(R.id.HistoryRecycler);
        HistoryRecycler.setLayoutManager(new LinearLayoutManager(activity));
        HistoryRecycler.setHasFixedSize(true);
        list=historyDatabase.getHistory();
        noHistory=findViewById(R.id.emptyView);
        NightMoodLayout=findViewById(R.id.NightMoodLayout);
        // The night flag is read only when the dialog is created, so changing it later leaves an
        // open dialog as it was.
        if (Constants.isNight){
            NightMoodLayout.setVisibility(View.VISIBLE);
        }else {
            NightMoodLayout.setVisibility(View.GONE);
        }
        if (list.size()>0 && list!=null){
            noHistory.setVisibility(View.GONE);
        }else {
            noHistory.setVisibility(View.VISIBLE);
        }
        HistoryAdapter adapter=new HistoryAdapter(activity, list);
        HistoryRecycler.setAdapter(adapter);

        clear=findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDatabase.clearAllItems();
                // Clearing the old list first empties the data the current adapter still holds,
                // before the new query replaces the reference.
                list.clear();
                list=historyDatabase.getHistory();
                HistoryAdapter adapter=new HistoryAdapter(activity, list);
                HistoryRecycler.setAdapter(adapter);
                noHistory.setVisibility(View.VISIBLE);
            }
        });
    }
}
