/*
 * Shows one row per bookmark from the list it is given and shares that list object with its
 * caller, so a deletion here also shrinks the caller's list. A row tap drives MainActivity's
 * static webview and views and casts context to MainActivity, so this adapter only works with a
 * MainActivity context; the cross removes the bookmark from the database by its time value and
 * from the list.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.BookMark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.database.BookmarkDatabase;
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;

import java.util.List;

/**
 * Bookmark rows: a tap opens the page in the browser, the cross deletes the bookmark.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.RecyclerViewHolder> {
    /**
     * Must be a MainActivity: row taps cast it, and the delete handler passes it to
     * BookmarkDatabase.
     */
    Context context;
    List<DbItem> list;

    public BookmarkAdapter(Context context, List<DbItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list,
                null, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Final so that both click listeners below capture this row's item, not whatever the
        // position holds at click time.
        final DbItem dbItem = list.get(position);

        holder.textView.setText(dbItem.getTitle());
        holder.textViewLink.setText(dbItem.getUrl());
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the bookmark's time value, then drops the same object from the shared
                // list; notifyDataSetChanged rebinds every row rather than just the removed one.
                BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(context);
                bookmarkDatabase.clearOneItems(dbItem.getTime());
                list.remove(dbItem);
                notifyDataSetChanged();
            }
        });
        holder.clickList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the shared webview before loading, then swaps the home layout for the
                // browser layout, puts the address in the URL bar and hides customDialogB.
                MainActivity.webview.onResume();
                MainActivity.webview.loadUrl(dbItem.getUrl());
                MainActivity.BrowserLayout.setVisibility(View.VISIBLE);
                ((MainActivity) context).HomeLayout.setVisibility(View.GONE);

                ((MainActivity) context).etBrowserURL.setText(dbItem.getUrl());
                ((MainActivity) context).customDialogB.hide();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textView, textViewLink;
        LinearLayout clickList;
        ImageView cross;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView);
            textViewLink = itemView.findViewById(R.id.textViewLink);
            cross = itemView.findViewById(R.id.DeleteList);
            clickList = itemView.findViewById(R.id.clickList);
        }
    }
}
