// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

/** Why a request was refused or a download failed. */
public enum Error {
    /**
     * The library's Error has many more values.
     */
    NONE, INVALID_URL, INVALID_FILE_PATH, REQUEST_WITH_ID_ALREADY_EXIST, REQUEST_NOT_SUCCESSFUL, UNKNOWN_HOST,
    CONNECTION_FAILED, UNKNOWN_IO_ERROR
}
