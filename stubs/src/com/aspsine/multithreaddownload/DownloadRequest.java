// Small working replacement of aspsine's multithreaddownload (not served by any registry): what to
// download (uri) and where the file goes (folder/name).
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        /** The file name inside the folder; without one the last segment of the uri is used. */
        public Builder setName(CharSequence name) {
            this.name = name == null ? null : name.toString();
            return this;
        }

        public DownloadRequest build() {
            if (uri == null || folder == null) {
                throw new IllegalArgumentException("a download needs a uri and a folder");
            }
            String n = name;
            if (n == null || n.length() == 0) {
                String path = uri.replaceAll("[?#].*$", "");
                n = path.substring(path.lastIndexOf('/') + 1);
            }
            return new DownloadRequest(uri, folder, n);
        }
    }
}
