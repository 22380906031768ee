// Small working replacement of aspsine's multithreaddownload (not served by any registry), in the
// form of the fork the app was built on (getDownloadProgress(url), delDownLoad(url),
// DownloadInfo.isStatus()): real HTTP downloads (HttpURLConnection) on background threads into
// request.folder/name, progress reported on the main thread, pause, cancel, and resume from the
// bytes already on disk with a Range header. Each download's state is kept per url in
// SharedPreferences so it survives a restart.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A singleton that runs each download as one Task on a fixed pool sized by DownloadConfiguration
 * and keeps running tasks by tag in mTasks. pause and cancel only set the Task's volatile flag,
 * which the read loop checks between 8 KB reads. Task.run connects, writes the file, and stores
 * progress whenever the percent changes or 500 ms have passed; it reports every result through the
 * main-thread handler. init must come before download, which throws otherwise; without init,
 * getDownloadProgress returns null and delDownLoad does nothing.
 */
public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> mTasks = new HashMap<>();
    private SharedPreferences mPrefs;
    private ExecutorService mExecutor;

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, DownloadConfiguration configuration) {
        mPrefs = context.getApplicationContext().getSharedPreferences("multithreaddownload", Context.MODE_PRIVATE);
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        mExecutor = Executors.newFixedThreadPool(configuration.getConcurrentDownloads());
    }

    /** Starts or resumes the download; nothing happens while the same tag is still running. */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (mExecutor == null) {
            throw new IllegalStateException("DownloadManager.init(context, configuration) has not been called");
        }
        if (isRunning(tag)) {
            return;
        }
        Task task = new Task(request, tag, callBack);
        mTasks.put(tag, task);
        post(callBack::onStarted);
        mExecutor.execute(task);
    }

    public synchronized void pause(String tag) {
        Task task = mTasks.get(tag);
        if (task != null) {
            task.stop = Task.PAUSE;
        }
    }

    /** Stops the download and removes its file and its stored state. */
    public synchronized void cancel(String tag) {
        Task task = mTasks.get(tag);
        if (task != null) {
            task.stop = Task.CANCEL;
        }
    }

    public synchronized boolean isRunning(String tag) {
        return mTasks.containsKey(tag);
    }

    /** The stored state of the download of this url, or null if it was never started. */
    public synchronized DownloadInfo getDownloadProgress(String url) {
        String json = mPrefs == null ? null : mPrefs.getString(url, null);
        return json == null ? null : DownloadInfo.fromJson(url, json);
    }

    /** Forgets the stored state of this url (the caller deletes the file). */
    public synchronized void delDownLoad(String url) {
        if (mPrefs != null) {
            mPrefs.edit().remove(url).apply();
        }
    }

    private synchronized void store(DownloadInfo info) {
        mPrefs.edit().putString(info.getUri(), info.toJson()).apply();
    }

    private synchronized void finish(Task task) {
        if (mTasks.get(task.tag) == task) {
            mTasks.remove(task.tag);
        }
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private class Task implements Runnable {
        static final int RUN = 0, PAUSE = 1, CANCEL = 2;

        final DownloadRequest request;
        final String tag;
        final CallBack callBack;
        volatile int stop = RUN;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            File file = new File(request.getFolder(), request.getName());
            DownloadInfo info = new DownloadInfo(request.getUri(), file);
            try {
                transfer(file, info);
                if (stop == CANCEL) {
                    file.delete();
                    delDownLoad(request.getUri());
                    finish(this);
                    post(callBack::onDownloadCanceled);
                } else if (stop == PAUSE) {
                    if (info.getLength() > 0) {
                        store(info);
                    }
                    finish(this);
                    post(callBack::onDownloadPaused);
                } else {
                    info.set(info.getFinished(), info.getFinished(), true);
                    store(info);
                    finish(this);
                    post(callBack::onCompleted);
                }
            } catch (IOException e) {
                if (info.getLength() > 0) {
                    store(info);
                }
                finish(this);
                final DownloadException de = new DownloadException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
                post(() -> callBack.onFailed(de));
            }
        }

        /** Downloads the rest of the file, stopping early when paused or cancelled. */
        private void transfer(File file, DownloadInfo info) throws IOException {
            if (stop != RUN) {
                return;
            }
            post(callBack::onConnecting);
            File folder = request.getFolder();
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            long done = file.exists() ? file.length() : 0;
            // Each download here is one connection reading the file in order, with threadNum used
            // only to size the pool; the library instead splits one download into threadNum ranged
            // parts on separate threads.
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                long total;
                boolean append;
                boolean rangeSupport;
                if (code == HttpURLConnection.HTTP_PARTIAL && done > 0) {
                    total = done + conn.getContentLengthLong();
                    append = true;
                    rangeSupport = true;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    total = conn.getContentLengthLong();
                    done = 0;
                    append = false;
                    rangeSupport = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
                } else if (code == 416 && done > 0) {
                    // The server has nothing past the bytes on disk: the file is complete.
                    info.set(done, done, false);
                    return;
                } else {
                    throw new IOException("HTTP " + code + " for " + request.getUri());
                }
                info.set(total, done, false);
                store(info);
                final long t = total;
                post(() -> callBack.onConnected(t, rangeSupport));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    long lastPost = 0;
                    int lastPercent = -1;
                    int n;
                    while (stop == RUN && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        info.set(total, done, false);
                        long now = System.currentTimeMillis();
                        int percent = info.getProgress();
                        if (percent != lastPercent || now - lastPost > 500) {
                            lastPercent = percent;
                            lastPost = now;
                            store(info);
                            final long f = done;
                            post(() -> callBack.onProgress(f, t, percent));
                        }
                    }
                }
                if (stop == RUN && total > 0 && done < total) {
                    throw new IOException("connection closed at " + done + " of " + total + " bytes");
                }
            } finally {
                conn.disconnect();
            }
        }
    }
}
