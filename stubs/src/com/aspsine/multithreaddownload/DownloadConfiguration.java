// Small working replacement of aspsine's multithreaddownload (not served by any registry): the
// manager's settings, as BaseApplication.initDownloader sets them.
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {

    private int maxThreadNum = 10;
    private int threadNum = 1;

    /** Threads the manager may run in all. */
    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    /** Threads one download is counted for: maxThreadNum / threadNum downloads run at once. */
    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    int getConcurrentDownloads() {
        return Math.max(1, maxThreadNum / Math.max(1, threadNum));
    }
}
