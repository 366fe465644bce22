/*
 * The storage scan's entry for the app's object caches: the directories that Doraemon's named
 * CACHE artifacts keep under the app cache directory (cache/<artifact name in lower case>, see
 * Doraemon and FileCache). Every file in them counts as cache.
 */
package com.alibaba.android.dingtalkbase.filescan;

import android.content.Context;

import java.io.File;

import taurus.CacheConfig;
import taurus.FileTypeResolver;

public class DDObjectCacheConfig extends CacheConfig {
    private static final int ID = 101;
    /** The directory names of Doraemon's cache artifacts. */
    private static final String[] CACHE_DIRS = {"cache", "persistcache", "requestcache", "snapshotcache",
            "lightappcache", "applinkfallbackcache", "pullflushcache", "pullminecache", "pullrecentcache",
            "widgetsnapshotcache"};

    private final String dirPath;

    public DDObjectCacheConfig(Context context) {
        dirPath = context.getCacheDir().getPath();
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public String getDirPath() {
        return dirPath;
    }

    @Override
    public int getType() {
        return FileTypeResolver.PathTypes.CACHE_DIR;
    }

    @Override
    public boolean matches(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!dirPath.equals(file.getParent())) {
            return false;
        }
        for (String name : CACHE_DIRS) {
            if (name.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }
}
