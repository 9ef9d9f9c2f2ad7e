/*
 * Keeps its own list of rows, each a Fetch Download with the ETA and speed from its last progress
 * event, and matches incoming updates to rows by download id. load replaces the whole list, update
 * and remove change one row and tell the RecyclerView only about that row, and onBindViewHolder
 * turns a row into text, a progress bar and an action button chosen by status. Button clicks read
 * the holder's adapter position at click time and hand it to the ActionListener, which maps it
 * back through getDownload.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Utils;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Downloading screen, one per Fetch download; the buttons report the row's adapter
 * position to the ActionListener.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.RecyclerViewHolder> {
    Context context;
    ActionListener actionListener;
    /**
     * Changed only through load, update and remove; -1 in eta or speed means no figure is known.
     */
    List<DownloadData> list = new ArrayList<>();

    public DownloadAdapter(Context context, ActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    /**
     * Rows added by earlier update calls are dropped too, because the list is cleared first.
     * REMOVED and DELETED downloads get no row, and every row starts with unknown ETA and speed.
     */
    public void load(List<Download> downloads) {
        list.clear();
        for (Download download : downloads) {
            if (download.getStatus() != Status.REMOVED && download.getStatus() != Status.DELETED) {
                list.add(new DownloadData(download, -1, -1));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The position must be a current adapter position, because it indexes the row list directly.
     */
    public Download getDownload(int position) {
        return list.get(position).download;
    }

    /**
     * Shows the download's latest state with its ETA and speed (-1 when not known). A download not
     * listed yet is added only when addIfMissing is set.
     */
    public void update(Download download, long eta, long speed, boolean addIfMissing) {
        // Linear search by id. A match also takes the new Download object, so status and byte
        // counts come from the event, not from the older snapshot.
        for (int i = 0; i < list.size(); i++) {
            DownloadData data = list.get(i);
            if (data.download.getId() == download.getId()) {
                data.download = download;
                data.eta = eta;
                data.speed = speed;
                notifyItemChanged(i);
                return;
            }
        }
        // Appended at the end, so a download first seen through an event sits after those that
        // came from load.
        if (addIfMissing) {
            list.add(new DownloadData(download, eta, speed));
            notifyItemInserted(list.size() - 1);
        }
    }

    /**
     * Only the first row with that id is removed; a download with no row is ignored.
     */
    public void remove(Download download) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).download.getId() == download.getId()) {
                list.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        DownloadData data = list.get(position);
        Download download = data.download;

        // Only the file name is shown, not the folder it is saved to.
        holder.txtFileName.setText(new File(download.getFile()).getName());

        int progress = Utils.getProgress(download.getDownloaded(), download.getTotal());
        // -1 means the size is not known yet.
        if (progress == -1) {
            progress = 0;
        }
        holder.progressBar.setProgress(progress);
        holder.txtProgress.setText(progress + "%");
        holder.txtStatus.setText(download.getStatus().name());

        // ETA and speed are shown only while downloading; every other state blanks both fields, so
        // a recycled row keeps no old figures.
        if (download.getStatus() == Status.DOWNLOADING) {
            holder.txtEta.setText(Utils.getETAString(context, data.eta));
            holder.txtSpeed.setText(Utils.getDownloadSpeedString(context, data.speed));
        } else {
            holder.txtEta.setText("");
            holder.txtSpeed.setText("");
        }

        // Made visible again first, because a recycled holder may have had it hidden by the
        // default branch.
        holder.btnAction.setVisibility(View.VISIBLE);
        // Any status without a case, such as COMPLETED, hides the button. Each bind sets a new
        // listener in place of the old one, so the button never keeps the action from a previous
        // status.
        switch (download.getStatus()) {
            case DOWNLOADING:
            case QUEUED:
                holder.btnAction.setText("Pause");
                holder.btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is clicked, not when the row is
                        // bound, so rows inserted or removed since the bind do not shift it.
                        actionListener.onPauseDownload(holder.getAdapterPosition());
                    }
                });
                break;
            case PAUSED:
                holder.btnAction.setText("Resume");
                holder.btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onResumeDownload(holder.getAdapterPosition());
                    }
                });
                break;
            case FAILED:
            case CANCELLED:
                holder.btnAction.setText("Retry");
                holder.btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onRetryDownload(holder.getAdapterPosition());
                    }
                });
                break;
            default:
                holder.btnAction.setVisibility(View.GONE);
                break;
        }

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onRemoveDownload(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Mutable, so update can swap in the new Download and figures in place and the row keeps its
     * index.
     */
    static class DownloadData {
        Download download;
        long eta;
        long speed;

        DownloadData(Download download, long eta, long speed) {
            this.download = download;
            this.eta = eta;
            this.speed = speed;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtFileName, txtProgress, txtEta, txtSpeed, txtStatus;
        ProgressBar progressBar;
        Button btnAction, btnRemove;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            txtFileName = itemView.findViewById(R.id.txtFileName);
            txtProgress = itemView.findViewById(R.id.txtProgress);
            txtEta = itemView.findViewById(R.id.txtEta);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            progressBar = itemView.findViewById(R.id.progressBar);
            btnAction = itemView.findViewById(R.id.btnAction);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
