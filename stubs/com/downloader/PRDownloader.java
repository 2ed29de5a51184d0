package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the PRDownloader library, which no registry here serves: an HTTP GET with
 * HttpURLConnection on a worker thread into dir/name, its callbacks delivered on the main looper.
 */
public final class PRDownloader {
    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public interface OnStartOrResumeListener {
        void onStartOrResume();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public static final class Builder {
        private final String url;
        private final File file;
        private String userAgent;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static final class Request {
        private final Builder builder;
        private OnStartOrResumeListener startListener;
        private OnProgressListener progressListener;

        Request(Builder builder) {
            this.builder = builder;
        }

        public Request setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            startListener = listener;
            return this;
        }

        /** A download here is never paused, so the listener is not called. */
        public Request setOnPauseListener(OnPauseListener listener) {
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public void start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                    if (builder.userAgent != null) {
                        connection.setRequestProperty("User-Agent", builder.userAgent);
                    }
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    if (startListener != null) {
                        main.post(startListener::onStartOrResume);
                    }
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    // The file is always written afresh from byte zero with no Range request, so
                    // an interrupted download starts over; PRDownloader can resume a partial one.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(builder.file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            Progress progress = new Progress(done, total);
                            if (progressListener != null) {
                                main.post(() -> progressListener.onProgress(progress));
                            }
                        }
                    }
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    // The Error given here carries no detail, unlike PRDownloader's, which tells a
                    // connection error from a server error.
                    main.post(() -> listener.onError(new Error()));
                }
            }).start();
        }
    }
}
