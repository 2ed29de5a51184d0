package com.downloader;

/** Stand-in for PRDownloader's progress callback. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
