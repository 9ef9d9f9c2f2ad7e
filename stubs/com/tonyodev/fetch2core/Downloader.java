// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2core;

/** Something that carries out the HTTP side of downloads. */
public interface Downloader {

    enum FileDownloaderType { SEQUENTIAL, PARALLEL }
}
