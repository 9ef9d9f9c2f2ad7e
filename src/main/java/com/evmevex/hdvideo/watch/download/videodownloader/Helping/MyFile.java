package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

/**
 * The result type of FileBuilder.getFile; no caller reads any member of it.
 */
public class MyFile {
}
