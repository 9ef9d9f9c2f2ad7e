/*
 * Declares four download-row callbacks, each receiving the adapter position of the row acted on.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter;

public interface ActionListener {

    void onPauseDownload(int position);

    void onResumeDownload(int position);

    void onRemoveDownload(int position);

    void onRetryDownload(int position);
}
