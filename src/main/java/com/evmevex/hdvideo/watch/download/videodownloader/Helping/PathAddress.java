package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathAddress {

    /**
     * The download folder, BestVideoDownloader in external storage, created when missing.
     */
    public static File pathofdownload(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), "BestVideoDownloader");
        if (!file.exists()) {
            // The folder is returned whether or not mkdirs succeeds.
            file.mkdirs();
        }
        return file;
    }
}
