/*
 * Maps a content type, item id and URL to a final on-disk location, derives per-stage temporary
 * paths beside it, and supplies a cleanup job for leftover temporaries.
 */
package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Completable;

public interface CacheStorage {

    /**
     * get a path for the complete content
     */
    File resolveContentPath(String type, String tid, String url);

    /**
     * Get a path for temporary content. The content must be moved to the official content path
     * when it is fully downloaded.
     */
    File getTemporaryContentPath(File contentPath, String suffix);

    Completable createMaintenanceJob();

}
