// Stand-in for coolerfall android-http-download-manager (not served here): what to download, where, and how often to retry/report.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public final class DownloadRequest {
    final String url, destinationFilePath;
    final int retryTime;
    final long retryIntervalMs, progressIntervalMs;
    final DownloadCallback callback;

    private DownloadRequest(Builder b) {
        url = b.url;
        destinationFilePath = b.destinationFilePath;
        retryTime = b.retryTime;
        retryIntervalMs = b.retryIntervalMs;
        progressIntervalMs = b.progressIntervalMs;
        callback = b.callback;
    }

    public static final class Builder {
        private String url, destinationFilePath;
        private int retryTime;
        private long retryIntervalMs, progressIntervalMs;
        private DownloadCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        /** Accepted but not used: the stand-in's pool runs requests in arrival order. */
        public Builder priority(Priority priority) {
            return this;
        }

        /** Accepted but not used: the host has no network types. */
        public Builder allowedNetworkTypes(int types) {
            return this;
        }

        public Builder destinationFilePath(String path) {
            destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
