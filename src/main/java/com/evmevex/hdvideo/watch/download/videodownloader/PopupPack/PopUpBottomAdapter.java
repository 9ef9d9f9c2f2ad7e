/*
 * Binds each ModelBase in the list to a popup_row showing its format, and its extension and size
 * only when they are known. A tap on a row hands that row's download link, title and an extension
 * to a new TikTokVideoDownloader built on the activity behind the sheet's theme wrapper. The list
 * is kept by reference, not copied, so the row count and contents follow it at each call.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.PopupPack;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels.ModelBase;
import com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels.TikTokVideoDownloader;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

import java.util.ArrayList;

/**
 * Rows of the format choice sheet; tapping a row downloads that format.
 */
public class PopUpBottomAdapter extends RecyclerView.Adapter<PopUpBottomAdapter.RecyclerViewHolder> {
    /**
     * Rows are inflated from this wrapper, so they take the sheet's theme rather than the
     * activity's.
     */
    ContextThemeWrapper contextThemeWrapper;
    Activity activity;
    ArrayList<ModelBase> list;

    /**
     * The cast below throws ClassCastException unless the wrapper's base context is itself an
     * Activity, so the wrapper must be made directly around one.
     */
    public PopUpBottomAdapter(ContextThemeWrapper contextThemeWrapper, ArrayList<ModelBase> list) {
        this.contextThemeWrapper = contextThemeWrapper;
        // The sheet's theme wrapper is built around MainActivity.
        this.activity = (Activity) contextThemeWrapper.getBaseContext();
        this.list = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new RecyclerViewHolder(LayoutInflater.from(contextThemeWrapper).inflate(R.layout.popup_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Final so the click listener set below keeps this position's item; the listener is
        // replaced on each bind, so a reused holder never acts on an older item.
        final ModelBase modelBase = list.get(position);

        holder.txtFormat.setText(modelBase.getFormat());
        showIfKnown(holder.txtExt, modelBase.getExt());
        showIfKnown(holder.txtSize, modelBase.getSize());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "Music - MP3" row saves the same link under an .mp3 name.
                String extension = TextUtils.equals(modelBase.getFormat(), "Music - MP3") ? "mp3" : "mp4";
                // A new downloader is made for each tap. For example, a row whose format is "Music
                // - MP3" passes "mp3", and any other format passes "mp4", with the same download
                // link.
                new TikTokVideoDownloader(activity, modelBase.getDownurl()).downloadFromSheet(modelBase.getTitle(), extension);
            }
        });
    }

    // Empty and "null" values mark what the lookup did not give, so they are not shown.
    private void showIfKnown(TextView textView, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            // VISIBLE is set again here because holders are reused: a holder that hid its size for
            // one row would otherwise stay hidden for the next.
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the live list, so items added to it after construction are counted.
        return list.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtFormat, txtExt, txtSize;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            // The three ids must exist in popup_row; a missing one gives null and fails at the
            // first bind.
            txtFormat = itemView.findViewById(R.id.txtFormat);
            txtExt = itemView.findViewById(R.id.txtExt);
            txtSize = itemView.findViewById(R.id.txtSize);
        }
    }
}
