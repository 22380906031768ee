// Small working replacement of aspsine's multithreaddownload (not served by any registry): the
// stored state of one download, as DownloadManager.getDownloadProgress(url) returns it.
package com.aspsine.multithreaddownload;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class DownloadInfo {

    private final String uri;
    private final File file;
    private long length;
    private long finished;
    private boolean status;

    DownloadInfo(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public String getUri() {
        return uri;
    }

    /** Full size in bytes (0 until the server has told it). */
    public long getLength() {
        return length;
    }

    /** Bytes downloaded so far. */
    public long getFinished() {
        return finished;
    }

    public int getProgress() {
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }

    /** True once the whole file is on disk. */
    public boolean isStatus() {
        return status;
    }

    void set(long length, long finished, boolean status) {
        this.length = length;
        this.finished = finished;
        this.status = status;
    }

    String toJson() {
        try {
            return new JSONObject().put("file", file.getPath()).put("length", length)
                    .put("finished", finished).put("status", status).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static DownloadInfo fromJson(String uri, String json) {
        try {
            JSONObject o = new JSONObject(json);
            DownloadInfo info = new DownloadInfo(uri, new File(o.getString("file")));
            info.set(o.getLong("length"), o.getLong("finished"), o.getBoolean("status"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
