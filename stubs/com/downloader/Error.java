package com.downloader;

/** Stand-in for PRDownloader's Error: a download failed. */
public final class Error {
}
