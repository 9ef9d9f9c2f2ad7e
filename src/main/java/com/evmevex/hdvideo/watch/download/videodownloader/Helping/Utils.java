/*
 * Static helpers for the downloader: MIME lookup through a ContentResolver, recursive deletion,
 * text for progress, ETA and speed, file and path building, rename with replace, and a stable int
 * id for each download derived from its url, path and name.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.evmevex.hdvideo.watch.download.videodownloader.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public final class Utils {
    private static final int MAX_REDIRECTION = 10;

    private Utils() {
    }



    public static String getMimeType(Context context,Uri uri) {
        String mimeType = null;

        ContentResolver cr = context.getContentResolver();
        mimeType = cr.getType(uri);

        return mimeType != null ? mimeType : "*/*";
    }

    /**
     * Works depth-first so children are deleted before their folder, since File.delete fails on a
     * non-empty directory. A path that does not exist is left alone.
     */
    public static void deleteFileAndContents(File path) {
        if (!path.exists())
            return;

        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileAndContents(child);
                }
            }
        }

        path.delete();
    }

    /**
     * Returns -1 when the total is unknown (below 1) and clamps to 0 and 100. Otherwise it
     * truncates, e.g. 250 of 1000 gives 25 and 999 of 1000 gives 99.
     */
    public static int getProgress(long current, long total) {
        if (total < 1) {
            return -1;
        } else if (current < 1) {
            return 0;
        } else if (current >= total) {
            return 100;
        } else {
            return (int) (((double)current / total) * 100);
        }
    }

    public static String getETAString(Context context, long mills) {
        if (mills < 0)
            return "";

        // Splits whole seconds into hours, minutes and seconds, e.g. 3725000 ms gives 3725 s, then
        // 1 h with 125 s left, then 2 min and 5 s. The largest nonzero unit picks the format
        // string.
        int seconds = (int) (mills / 1000);
        long hourCount = seconds / 3600;
        seconds -= hourCount * 3600;
        long minuteCount = (seconds / 60);
        seconds -= minuteCount * 60;

        if (hourCount > 0) {
            return context.getString(R.string.download_eta_hrs,
                    hourCount, minuteCount, seconds);
        } else if (minuteCount > 0) {
            return context.getString(R.string.download_eta_min,
                    minuteCount, seconds);
        } else {
            return context.getString(R.string.download_eta_sec,
                    seconds);
        }
    }

    public static String getDownloadSpeedString(Context context, long bytesPerSecond) {
        if (bytesPerSecond < 0)
            return "";

        // Uses decimal units (1000, not 1024), e.g. 2500 bytes/s gives kb 2.5 and mb 0.0025, so
        // the kB string shows "2.5". The ".##" pattern prints at most two decimals.
        double kb = (double) bytesPerSecond / (double)1000;
        double mb = kb / 1000;
        DecimalFormat decimalFormat = new DecimalFormat(".##");

        if (mb >= 1) {
            return context.getString(R.string.download_speed_mb,
                    decimalFormat.format(mb));
        } else if (kb >= 1) {
            return context.getString(R.string.download_speed_kb,
                    decimalFormat.format(kb));
        } else {
            return context.getString(R.string.download_speed_bytes,
                    bytesPerSecond);
        }
    }

    /**
     * Creates any missing parent folders and then an empty file. An IOException is only printed,
     * and the File is returned either way.
     */
    public static File createFile(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            final File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * The url is used unchanged as the file name and joined to the directory with the platform
     * separator.
     */
    public static String getPath(String directory, String url) {
        String fileName = url;
        return directory + File.separator + fileName;
    }

    /**
     * The same path with ".temp" appended, e.g. "dir/video.mp4" becomes "dir/video.mp4.temp".
     */
    public static String getTempPath(String directory, String url) {
        return getPath(directory, url) + ".temp";
    }

    /**
     * Deletes any existing file at the target first so renameTo can take its place. Throws
     * IOException if either the delete or the rename fails.
     */
    public static void renameFileName(String oldFileName, String newFileName) throws IOException {
        File oldFile = new File(oldFileName);
        File file = null;
        boolean renamed = false;

        try {
            file = new File(newFileName);
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException("Deletion Failed");
                }
            }

            if (!oldFile.renameTo(file)) {
                throw new IOException("Rename Failed");
            }
            renamed = true;

            if (oldFile.exists()) {
                oldFile.delete();
            }

        } finally {
            // A failed delete or rename leaves the source file in place.
            if (renamed && oldFile.exists()) {
                oldFile.delete();
            }
        }
    }

    /**
     * Hashes "url/path/name" with MD5 over its UTF-8 bytes, renders the digest as lowercase hex,
     * and returns that string's hashCode. Equal inputs always give the same id, but distinct
     * inputs may share one.
     */
    public static int getUniqueId(String url, String path, String name) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] messageDigestBytes = messageDigest
                    .digest((url + File.separator + path + File.separator + name)
                            .getBytes("UTF-8"));
            StringBuilder hexValue = new StringBuilder(messageDigestBytes.length * 2);
            for (byte digest : messageDigestBytes) {
                int b = digest & 0xff;
                // Pads each byte below 0x10 with a leading zero so every byte becomes exactly two
                // hex digits.
                if (b < 0x10) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(b));
            }
            return hexValue.toString().hashCode();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
    }
    /**
     * Creates the BestVideoDownloader folder under external storage when it is missing. mkdir
     * makes only that one folder level.
     */
    public static String getRootDirPath(Activity context) {
            File file = new File(Environment.getExternalStorageDirectory()+"/BestVideoDownloader");
            if (!file.isDirectory()) {
                file.mkdir();
            }
            return file.getAbsolutePath();

    }
}
