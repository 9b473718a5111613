// Stand-in for coolerfall android-http-download-manager (not served here): downloads with OkHttp on a thread pool into
// <destination>.tmp, renamed when complete; progress at most every progressInterval and at the end,
// retryTime retries retryInterval apart, cancel stops it; callbacks run on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {
    private final OkHttpClient client;
    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    private DownloadManager(Builder b) {
        client = b.downloader.client;
        pool = Executors.newFixedThreadPool(b.threadPoolSize, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
    }

    public int add(DownloadRequest request) {
        int id = ids.incrementAndGet();
        pool.execute(() -> download(id, request));
        return id;
    }

    public void cancel(int id) {
        cancelled.add(id);
        Call call = calls.remove(id);
        if (call != null) call.cancel();
    }

    /** Cancels every request and stops the pool. */
    public void release() {
        for (Integer id : calls.keySet()) cancel(id);
        pool.shutdownNow();
    }

    private void post(int id, Runnable r) {
        main.post(() -> {
            if (!cancelled.contains(id)) r.run();
        });
    }

    private void download(int id, DownloadRequest r) {
        DownloadCallback cb = r.callback;
        File dest = new File(r.destinationFilePath), tmp = new File(r.destinationFilePath + ".tmp");
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        for (int attempt = 1; !cancelled.contains(id); attempt++) {
            int code = 0;
            try {
                Call call = client.newCall(new Request.Builder().url(r.url).build());
                calls.put(id, call);
                if (cancelled.contains(id)) call.cancel();
                try (Response res = call.execute()) {
                    code = res.code();
                    if (!res.isSuccessful()) throw new IOException("HTTP " + code + " " + res.message());
                    long total = res.body().contentLength();
                    post(id, () -> cb.onStart(id, total));
                    long done = 0, last = System.currentTimeMillis();
                    byte[] buf = new byte[8192];
                    try (InputStream in = res.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            if (cancelled.contains(id)) throw new IOException("cancelled");
                            out.write(buf, 0, n);
                            done += n;
                            if (System.currentTimeMillis() - last >= r.progressIntervalMs) {
                                last = System.currentTimeMillis();
                                long d = done;
                                post(id, () -> cb.onProgress(id, d, total));
                            }
                        }
                    }
                    long d = done;
                    post(id, () -> cb.onProgress(id, d, total < 0 ? d : total));
                    if (!tmp.renameTo(dest)) throw new IOException("cannot move " + tmp + " to " + dest);
                    post(id, () -> cb.onSuccess(id, dest.getPath()));
                    return;
                }
            } catch (IOException e) {
                tmp.delete();
                if (cancelled.contains(id)) return;
                int c = code, n = attempt;
                if (attempt > r.retryTime) {
                    post(id, () -> cb.onFailure(id, c, e.toString()));
                    return;
                }
                post(id, () -> cb.onRetry(n));
                try {
                    Thread.sleep(r.retryIntervalMs);
                } catch (InterruptedException ie) {
                    return;
                }
            } finally {
                calls.remove(id);
            }
        }
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;

        /** Accepted but not used: callbacks go to the main looper. */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
