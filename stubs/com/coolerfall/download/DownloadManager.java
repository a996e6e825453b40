// Stand-in for the com.coolerfall.download library (not served by any registry here):
// downloads requests over OkHttp on a fixed thread pool and reports to each request's
// DownloadCallback on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {

    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private final OkHttpDownloader downloader;
    private final Logger logger;
    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests that are queued or running, by id. */
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private DownloadManager(Builder builder) {
        context = builder.context;
        downloader = builder.downloader;
        logger = builder.logger;
        pool = Executors.newFixedThreadPool(builder.threadPoolSize);
    }

    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        Task task = new Task(id, request);
        tasks.put(id, task);
        task.future = pool.submit(task);
        return id;
    }

    public boolean isDownloading(int id) {
        return tasks.containsKey(id);
    }

    /** Stops the download; its callback gets no further events. */
    public void cancel(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancel();
            logger.log("download " + id + " canceled");
        }
    }

    public void release() {
        for (Task task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
        pool.shutdownNow();
    }

    private final class Task implements Runnable {

        final int id;
        final DownloadRequest request;
        volatile boolean canceled;
        volatile Call call;
        volatile Future<?> future;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        void cancel() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public void run() {
            logger.log("start download " + id + ": " + request.url);
            for (int attempt = 0; ; attempt++) {
                int status;
                String error;
                try {
                    call = downloader.newCall(request.url);
                    try (Response response = call.execute()) {
                        status = response.code();
                        if (response.isSuccessful()) {
                            String path = save(response);
                            if (path == null) {
                                return;
                            }
                            tasks.remove(id, this);
                            logger.log("download " + id + " saved to " + path);
                            post(() -> request.callback.onSuccess(id, path));
                            return;
                        }
                        error = "HTTP " + status + " " + response.message();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    status = -1;
                    error = e.toString();
                }
                if (canceled) {
                    return;
                }
                if (attempt >= request.retryTime) {
                    tasks.remove(id, this);
                    logger.log("download " + id + " failed: " + error);
                    int failedStatus = status;
                    String failedError = error;
                    post(() -> request.callback.onFailure(id, failedStatus, failedError));
                    return;
                }
                logger.log("retry download " + id + ": " + error);
                post(() -> request.callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** Writes the body to its file and returns the file's path, or null if canceled. */
        private String save(Response response) throws IOException {
            ResponseBody body = response.body();
            long total = body.contentLength();
            File dir = request.destinationDirectory != null
                    ? new File(request.destinationDirectory) : context.getCacheDir();
            dir.mkdirs();
            File file = new File(dir, fileName(response));
            post(() -> request.callback.onStart(id, total));
            long written = 0;
            long lastReport = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= request.progressIntervalMillis) {
                        lastReport = now;
                        progress(written, total);
                    }
                }
            }
            progress(written, total);
            return file.getAbsolutePath();
        }

        /** Content-Disposition's filename, else the last segment of the (final) URL's path, decoded. */
        private String fileName(Response response) {
            String disposition = response.header("Content-Disposition");
            if (disposition != null) {
                Matcher matcher = FILENAME.matcher(disposition);
                if (matcher.find()) {
                    return matcher.group(1).trim();
                }
            }
            List<String> segments = response.request().url().pathSegments();
            String name = segments.get(segments.size() - 1);
            // A decoded segment may hold slashes (%2F); the part after the last one names the file.
            name = name.substring(name.lastIndexOf('/') + 1);
            return name.isEmpty() ? String.valueOf(id) : name;
        }

        private void progress(long written, long total) {
            post(() -> request.callback.onProgress(id, written, total));
        }

        /** Runs r on the main thread unless this download was canceled by then. */
        private void post(Runnable r) {
            mainHandler.post(() -> {
                if (!canceled) {
                    r.run();
                }
            });
        }
    }

    public static final class Builder {

        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;
        private Logger logger;

        public Builder context(Context context) {
            this.context = context;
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

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
