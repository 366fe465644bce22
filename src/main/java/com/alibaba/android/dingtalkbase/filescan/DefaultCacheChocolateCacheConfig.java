/*
 * The storage scan's entry for the chocolate cache: the "chocolate" directory in the app cache
 * directory, all of which counts as cache.
 */
package com.alibaba.android.dingtalkbase.filescan;

import android.content.Context;

import java.io.File;

import taurus.CacheConfig;
import taurus.FileTypeResolver;

public class DefaultCacheChocolateCacheConfig extends CacheConfig {
    private static final int ID = 102;
    private static final String DIR_NAME = "chocolate";

    private final String dirPath;

    public DefaultCacheChocolateCacheConfig(Context context) {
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
        return dirPath.equals(file.getParent()) && DIR_NAME.equals(file.getName());
    }
}
