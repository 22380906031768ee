// Small working replacement of aspsine's multithreaddownload (not served by any registry): the
// listener of one download. Every method is called on the main thread.
package com.aspsine.multithreaddownload;

public interface CallBack {

    void onStarted();

    void onConnecting();

    /** total: the file's full size in bytes (-1 when the server does not say). */
    void onConnected(long total, boolean isRangeSupport);

    /** finished: bytes on disk; progress: percent 0..100. */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
