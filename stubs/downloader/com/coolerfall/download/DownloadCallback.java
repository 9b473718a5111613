// Stand-in for coolerfall android-http-download-manager (not served here): download events, delivered on the main thread.
package com.coolerfall.download;

public interface DownloadCallback {
    void onStart(int id, long totalBytes);

    void onRetry(int retryTime);

    void onProgress(int id, long downloadedBytes, long totalBytes);

    void onSuccess(int id, String filePath);

    void onFailure(int id, int errorCode, String errorMessage);
}
