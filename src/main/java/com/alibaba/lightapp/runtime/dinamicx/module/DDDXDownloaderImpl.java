/*
 * Chains several Downloader instances. download asks each registered downloader in the order it
 * was added and returns the first non-null byte array. It returns null when all of them fail or
 * when none has been added.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import java.util.ArrayList;
import java.util.List;

import taurus.Downloader;

public class DDDXDownloaderImpl implements Downloader {

    private static final String TAG = "DDDXDownloaderImpl";

    private List<Downloader> mDownloaders = new ArrayList<>();

    @Override
    public byte[] download(String url) {
        DXLogger.trace(TAG, "download, url =", url, ", downloaders num =", mDownloaders.size());
        for (Downloader downloader : mDownloaders) {
            byte[] ret = downloader.download(url);
            // A null result means this downloader could not serve the URL, so the next one is
            // tried. A non-null empty array still counts as a result and stops the search.
            if (ret != null) {
                DXLogger.trace(TAG, "downloader", downloader.getClass().getSimpleName(), "ret", ret.length, " data");
                return ret;
            }
        }
        return null;
    }

    /**
     * The order of addition sets the order in which download tries each downloader.
     */
    public void addDownloader(Downloader downloader) {
        mDownloaders.add(downloader);
    }
}
