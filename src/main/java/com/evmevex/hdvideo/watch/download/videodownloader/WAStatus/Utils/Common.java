package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Utils;

/**
 * Folders that saved statuses are copied into; MainActivityWA sets both on every resume.
 */
public class Common {
    /**
     * Both stay null until set; saveStatus builds its target folder from them.
     */
    public static String APP_DIR;
    public static String APP_DIRVid;
}
