/*
 * Marks the Downloading tab active in MainActivity's static views, then gets a Fetch instance and
 * binds a DownloadAdapter with this fragment as its ActionListener. On each resume it loads
 * Fetch's current downloads into the adapter and registers a listener whose callbacks update, add
 * or remove rows by download id. onPause unregisters that listener, so rows change only while the
 * fragment is resumed. Row buttons come back as adapter positions, which are turned into download
 * ids for the pause, resume, remove and retry calls on Fetch.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter.ActionListener;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter.DownloadAdapter;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.util.List;

/**
 * Lists the downloads of the shared Fetch instance and lets the user pause, resume, retry or
 * remove each one.
 */
public class DownloadingFragment extends Fragment implements ActionListener {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private DownloadAdapter adapter;
    private Fetch fetch;

    public DownloadingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Like CompletedFragment, this relies on the static views MainActivity set up for the tab.
        Constants.isURL = 2;

        // Disables mmTabs and sets the three tab icons so that Downloading is the one shown as
        // selected.
        MainActivity.mmTabs.setEnabled(false);
        MainActivity.mHome.setImageResource(R.drawable.home_normal);
        MainActivity.mDownloading.setImageResource(R.drawable.inprogress_select);
        MainActivity.mFiles.setImageResource(R.drawable.downloaded_normal);

        // Allows up to ten downloads at once, retries when the network comes back, and fetches
        // each file sequentially over OkHttp.
        fetch = Fetch.Impl_2.getInstance(new FetchConfiguration.Builder(getActivity())
                .setDownloadConcurrentLimit(10)
                .enableRetryOnNetworkGain(true)
                .setHttpDownloader(new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL))
                .build());

        recyclerView = view.findViewById(R.id.recyclerViewDownloads);
        emptyView = view.findViewById(R.id.emptyView);

        adapter = new DownloadAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows change several times a second; without change animations no fading copy of a row
        // is left to be tapped.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // The list stays empty until onResume loads it, so the empty view shows at first.
        showEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDownloads answers through a callback, so the listener below is registered before the
        // rows arrive; load then replaces any rows that events added in between.
        fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(List<Download> result) {
                adapter.load(result);
                showEmptyView();
            }
        });
        fetch.addListener(fetchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no Fetch event touches the views while the
        // fragment is paused.
        fetch.removeListener(fetchListener);
    }

    /**
     * Called after every list change, because the adapter does not report emptiness on its own.
     */
    private void showEmptyView() {
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void update(Download download, long eta, long speed, boolean addIfMissing) {
        adapter.update(download, eta, speed, addIfMissing);
        showEmptyView();
    }

    /**
     * Status callbacks other than onCompleted add a missing row, so a download enqueued elsewhere
     * appears as soon as Fetch reports it. Only onProgress supplies ETA and speed; the others
     * reset both to -1.
     */
    private final FetchListener fetchListener = new FetchListener() {
        @Override
        public void onAdded(@NonNull Download download) {
            update(download, -1, -1, true);
        }

        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
            update(download, -1, -1, true);
        }

        @Override
        public void onWaitingNetwork(@NonNull Download download) {
            update(download, -1, -1, true);
        }

        @Override
        public void onCompleted(@NonNull Download download) {
            // The downloader removes a finished download from Fetch at once, and that removal can
            // be reported before this; a row already gone is not brought back.
            update(download, -1, -1, false);
        }

        @Override
        public void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable) {
            update(download, -1, -1, true);
        }

        // Block-level progress is ignored; onProgress carries the figures the rows show.
        @Override
        public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {
        }

        @Override
        public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            update(download, -1, -1, true);
        }

        @Override
        public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            update(download, etaInMilliSeconds, downloadedBytesPerSecond, true);
        }

        @Override
        public void onPaused(@NonNull Download download) {
            update(download, -1, -1, true);
        }

        @Override
        public void onResumed(@NonNull Download download) {
            update(download, -1, -1, true);
        }

        @Override
        public void onCancelled(@NonNull Download download) {
            update(download, -1, -1, true);
        }

        @Override
        public void onRemoved(@NonNull Download download) {
            // Removal and deletion both drop the row instead of showing a REMOVED or DELETED
            // state, which matches the filter in DownloadAdapter.load.
            adapter.remove(download);
            showEmptyView();
        }

        @Override
        public void onDeleted(@NonNull Download download) {
            adapter.remove(download);
            showEmptyView();
        }
    };

    /**
     * The position comes from the row's click, and the Fetch call is keyed by the download's id.
     * The new state comes back through the listener, not from this call.
     */
    @Override
    public void onPauseDownload(int position) {
        fetch.pause(adapter.getDownload(position).getId());
    }

    @Override
    public void onResumeDownload(int position) {
        fetch.resume(adapter.getDownload(position).getId());
    }

    @Override
    public void onRemoveDownload(int position) {
        // Removes the download from Fetch; the row itself goes when onRemoved arrives.
        fetch.remove(adapter.getDownload(position).getId());
    }

    @Override
    public void onRetryDownload(int position) {
        fetch.retry(adapter.getDownload(position).getId());
    }
}
