/*
 * The storage scan's entry for the app's internal cache directory itself: registered under the
 * directory that holds it, it matches that one directory, so everything found below it while
 * walking down counts as cache (ObjectCacheRegistry.findCache passes a directory's config on to
 * its children).
 */
package taurus;

import android.content.Context;

import java.io.File;

public class InternalCacheConfig extends CacheConfig {
    private static final int ID = 100;

    private final String cachePath;
    private final String dirPath;

    public InternalCacheConfig(Context context, DefaultPathProvider pathProvider) {
        cachePath = pathProvider.getCachePath(context);
        dirPath = cachePath == null ? null : new File(cachePath).getParent();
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
        return cachePath != null && cachePath.equals(path);
    }
}
