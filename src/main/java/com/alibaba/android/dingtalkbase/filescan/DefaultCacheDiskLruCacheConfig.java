/*
 * The storage scan's entry for disk LRU caches kept in the app cache directory: a directory there
 * that holds a DiskLruCache journal ("journal", or its "journal.bkp" backup) is such a cache, and
 * all of it counts as cache.
 */
package com.alibaba.android.dingtalkbase.filescan;

import android.content.Context;

import java.io.File;

import taurus.CacheConfig;
import taurus.FileTypeResolver;

public class DefaultCacheDiskLruCacheConfig extends CacheConfig {
    private static final int ID = 103;
    private static final String JOURNAL_FILE = "journal";
    private static final String JOURNAL_FILE_BACKUP = "journal.bkp";

    private final String dirPath;

    public DefaultCacheDiskLruCacheConfig(Context context) {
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
        File dir = new File(path);
        if (!dirPath.equals(dir.getParent()) || !dir.isDirectory()) {
            return false;
        }
        return new File(dir, JOURNAL_FILE).isFile() || new File(dir, JOURNAL_FILE_BACKUP).isFile();
    }
}
