// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2core;

/** Part of a download; this stand-in always downloads in one piece and reports no blocks. */
public interface DownloadBlock {
}
