/*
 * Contract between content nodes and storage: a synchronous lookup of content that is already
 * present, plus two asynchronous operations that fetch a single file or an archive to unpack, all
 * keyed by type, tid and URL.
 */
package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Single;

public interface DownloadableContentCache {

    /**
     * @return the file when the specified content is present, or null otherwise.
     */
    File getCachedPath(int type, String tid, String url);

    /**
     * @return a single that will return the file when the content is successfully downloaded.
     */
    Single<File> addFileToCache(int type, String tid, String url);

    /**
     * @return a single that will return a directory containing application data unpacked from an
     *         archive file.
     */
    Single<File> addArchiveToCache(int type, String tid, String url);
}
