/*
 * Path helpers over java.io.File that rename a file within its own folder, delete a file or a
 * whole folder tree, and join a folder and a name into a File. renameTarget and deleteTarget
 * report their outcome as 0 for success and -1 for failure instead of throwing.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.app.Activity;

import java.io.File;

public class FileUtils {
    private static Activity activity;

    public FileUtils(Activity context) {
        this.activity = context;
    }


    /**
     * Keeps the parent folder and uses targetName as the whole new last segment, e.g.
     * "/sdcard/a/b.mp4" with "c.mp4" becomes "/sdcard/a/c.mp4". An empty targetName returns -1
     * before anything is touched.
     */
    public static int renameTarget(String filePath, String targetName) {
        File target = new File(filePath);
        String extension = "";
        if (target.isFile()) {
            int index = filePath.lastIndexOf(".");
            if (index >= 0) {
                extension = filePath.substring(index, filePath.length());
            }
        }

        if (targetName.length() < 1) {
            return -1;
        }
        String newPath = filePath.substring(0, filePath.lastIndexOf("/"));
        File dest = new File(newPath + "/" + targetName);
        if (target.renameTo(dest)) {
            return 0;
        } else {
            return -1;
        }


    }

    /**
     * A directory is emptied first, with subfolders handled by recursion and plain files deleted
     * directly, and only then is the folder itself deleted, since a non-empty folder cannot be
     * removed.
     */
    public static int deleteTarget(String filePath) {
        File target = new File(filePath);
        if (target.exists() && target.isFile() && target.canWrite()) {
            target.delete();
            return 0;
        } else if (target.exists() && target.isDirectory() && target.canRead()) {
            String[] files = target.list();
            if (files != null && files.length == 0) {

                target.delete();
                return 0;
            } else if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File filex = new File(target.getAbsolutePath() + "/" + files[i]);
                    if (filex.isDirectory()) {
                        deleteTarget(filex.getAbsolutePath());

                    } else if (filex.isFile()) {
                        filex.delete();
                    }
                }
            }

            if (target.exists() && target.delete()) {
                return 0;
            }
        }
        return -1;
    }

    public static File getFile(String directory, String fileName) {
        String fileSeparator = "/";
        // Skips the separator when directory already ends in one, so "/x/" and "/x" both give
        // "/x/a" for the name "a".
        if (directory.endsWith("/")) {
            fileSeparator = "";
        }
        return new File(directory + fileSeparator + fileName);
    }

}
