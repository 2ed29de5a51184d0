package com.downloader;

/** Stand-in for PRDownloader's completion callback. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
