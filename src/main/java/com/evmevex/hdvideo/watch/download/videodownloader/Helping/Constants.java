/*
 * Mutable static settings and the current URL, shared process-wide, starting from these defaults
 * each time the process starts.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

public class Constants {
    public static String url = "";
    public static boolean isBrowse = false;
    public static boolean isPrivate = false;
    public static boolean isDesktop = false;
    public static boolean isNight = false;
    public static boolean isAdBlock = false;
    public static int isURL = 0;
}
