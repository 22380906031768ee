// Small working replacement of aspsine's multithreaddownload (not served by any registry): why a
// download failed (HTTP status or I/O error).
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
