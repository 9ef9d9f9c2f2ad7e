/*
 * Common contract for site downloaders: start, map a URL to an id, create a folder.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels;

public interface VideoDownloader {

    public void  DownloadVideo();
    public String getVideoId(String url);
    public String createDirectory();

}
