/*
 * Binds each File in the list to a status_item cell. The file itself is loaded as the thumbnail
 * with Glide, and the type icon shows only when VideoFragment.isVideo matches the file's
 * extension. The save and share buttons pass that cell's file to the given VideoFragment's
 * saveStatus and shareStatus. The list is kept by reference, so it must not change without telling
 * the adapter.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments.VideoFragment;

import java.io.File;
import java.util.List;

/**
 * Grid of status files: thumbnail, a play marker on videos, and save and share buttons that call
 * back into the fragment.
 */
public class StatusAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * The context passed to Glide.with; with an Activity, loads are tied to that activity's
     * lifecycle.
     */
    Context context;
    List<File> list;
    VideoFragment videoFragment;

    public StatusAdapter(Context context, List<File> list, VideoFragment videoFragment) {
        this.context = context;
        this.list = list;
        this.videoFragment = videoFragment;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context; attachToRoot is false because RecyclerView adds the
        // cell.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final File file = list.get(position);

        // The same call serves images and videos; the icon below is what tells them apart.
        Glide.with(context).load(file).into(holder.imageView);
        // Set both ways because holders are reused. For example, a holder that showed an .mp4
        // hides its icon again when rebound to a .jpg.
        holder.typeIcon.setVisibility(VideoFragment.isVideo(file) ? View.VISIBLE : View.GONE);

        // Both listeners are replaced on every bind, so taps act on the file at this position, not
        // on one bound earlier.
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoFragment.saveStatus(file);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoFragment.shareStatus(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
