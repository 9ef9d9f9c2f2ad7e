/*
 * Holds one list row's thumbnail, type icon, save and share views, so an adapter can bind each row
 * without searching its view tree again.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class ItemViewHolder extends RecyclerView.ViewHolder    {
    public ImageView imageView;
    public ImageView typeIcon;
    public ImageButton save;
    public ImageButton share;


    /**
     * A lookup yields null if the row layout lacks that id.
     */
    public ItemViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.ivThumbnail);
        typeIcon = view.findViewById(R.id.typeIcon);
        save = view.findViewById(R.id.save);
        share = view.findViewById(R.id.share);

    }


}
