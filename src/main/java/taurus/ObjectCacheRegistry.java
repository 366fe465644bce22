/*
 * Collects cache directory configurations and tells which configuration, and so which type, a file
 * or directory belongs to. Configs are indexed by directory path and by id, and a later
 * registration with the same id replaces an earlier one. findCache checks the configs registered
 * for a file's parent and remembers which config each visited directory fell under. Files deeper
 * in a tree therefore inherit that config when the tree is walked from the top down.
 */
package taurus;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.filescan.DDObjectCacheConfig;
import com.alibaba.android.dingtalkbase.filescan.DefaultCacheChocolateCacheConfig;
import com.alibaba.android.dingtalkbase.filescan.DefaultCacheDiskLruCacheConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ObjectCacheRegistry {
    /**
     * Configs per directory path in registration order; findCache takes the first that matches.
     */
    private final HashMap<String, List<CacheConfig>> cachesByPath = new HashMap();
    private final HashMap<Integer, CacheConfig> cachesById = new HashMap();
    /**
     * Filled only by findCache: visited directory paths mapped to the config found for them, so
     * their children inherit it.
     */
    private final HashMap<String, CacheConfig> cachesByDirectory = new HashMap();

    /**
     * 加载缓存配置
     */
    public void loadConfigs(Context context) {
        if (context == null) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            InputStream inputStream = null;
            try {
                // 读取 assets 中的 FilePath.txt，每行为一条缓存配置
                inputStream = assetManager.open("FilePath.txt");

                if (inputStream != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String jsonItem = null;
                    while ((jsonItem = bufferedReader.readLine()) != null) {
                        // Lines that fail to parse come back null and are skipped.
                        CacheConfig config = CacheConfigFactory.parse(context, jsonItem);
                        if (null != config) {
                            registerCache(config.getDirPath(), config);
                        }
                    }
                } else {
                    // Returning here also skips the built-in configs registered below.
                    return;
                }
            } catch (IOException e) {
                // A read error keeps the configs parsed so far, and the built-ins below are still
                // registered.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Built-ins come after the asset list, so one with the same path and id replaces the asset
        // entry.
        InternalCacheConfig internalCacheConfig = new InternalCacheConfig(context, new DefaultPathProvider());
        registerCache(internalCacheConfig.getDirPath(), internalCacheConfig);

        DDObjectCacheConfig ddObjectCacheConfig = new DDObjectCacheConfig(context);
        registerCache(ddObjectCacheConfig.getDirPath(), ddObjectCacheConfig);

        if (CompatFlags.isDefaultCacheScanEnabled()) {
            DefaultCacheChocolateCacheConfig defaultCacheChocolateCacheConfig = new DefaultCacheChocolateCacheConfig(context);
            registerCache(defaultCacheChocolateCacheConfig.getDirPath(), defaultCacheChocolateCacheConfig);

            DefaultCacheDiskLruCacheConfig defaultCacheDiskLruCacheConfig = new DefaultCacheDiskLruCacheConfig(context);
            registerCache(defaultCacheDiskLruCacheConfig.getDirPath(), defaultCacheDiskLruCacheConfig);
        }
    }

    public void registerPatchPaths(Context context, List<String> patchPaths) {
        if (context == null || CollectionUtils3.isEmpty(patchPaths)) {
            return;
        }
        for (String patchPath : patchPaths) {
            if (TextUtils.isEmpty(patchPath)) {
                continue;
            }
            CacheConfig cacheConfig = CacheConfigFactory.parse(context, patchPath);
            if (cacheConfig == null) {
                continue;
            }
            registerCache(cacheConfig.getDirPath(), cacheConfig);
        }
    }

    public List<CacheConfig> getCachesForPath(String path) {
        return cachesByPath.get(path);
    }

    public CacheConfig getCacheById(int id) {
        return cachesById.get(id);
    }

    /**
     * 注册缓存信息
     */
    public void registerCache(String path, CacheConfig config) {
        if (TextUtils.isEmpty(path) || config == null) {
            return;
        }

        List<CacheConfig> caches = cachesByPath.get(path);
        if (caches == null) {
            caches = new ArrayList<>();
            cachesByPath.put(path, caches);
        }
        // Drops the existing entry with the same id, then appends the new config. Registering id 3
        // again under one path replaces its old entry but moves it behind the others. cachesById
        // holds the latest config for each id.
        for (Iterator<CacheConfig> iterator = caches.iterator(); iterator.hasNext(); ) {
            CacheConfig cacheConfig = iterator.next();
            if (null != cacheConfig) {
                if (config.getId() == cacheConfig.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
        caches.add(config);
        cachesById.put(config.getId(), config);
    }

    public int getTypeOfPath(String path) {
        return getType(new File(path));
    }

    public int getType(File file) {
        return getTypeWithParent(null, file);
    }

    public CacheConfig findCache(File parent, File target) {
        CacheConfig cacheConfig;
        CacheConfig targetCacheConfig = null;
        if (target == null) {
            return null;
        }

        if (parent == null) {
            parent = target.getParentFile();
        }

        // A config recorded for the parent by an earlier call is inherited; storing it for a
        // directory target passes it one level further down.
        CacheConfig parentCacheConfig = cachesByDirectory.get(parent.getPath());
        if (parentCacheConfig != null && target.isDirectory()) {
            cachesByDirectory.put(target.getPath(), parentCacheConfig);
        }

        // Only configs registered for the parent's exact path are checked; the first non-null one
        // that matches the target path wins, and a directory target is remembered with it.
        List<CacheConfig> caches = getCachesForPath(parent.getPath());
        if (!CollectionUtils3.isEmpty(caches)) {
            Iterator cacheConfigIterator = caches.iterator();
            while (cacheConfigIterator.hasNext()) {
                cacheConfig = (CacheConfig) cacheConfigIterator.next();
                if (cacheConfig == null) {
                    continue;
                } else {
                    if (!cacheConfig.matches(target.getPath())) {
                        continue;
                    }
                    if (target.isDirectory()) {
                        this.cachesByDirectory.put(target.getPath(), cacheConfig);
                    }
                    targetCacheConfig = cacheConfig;
                }
                break;
            }
        }

        // A direct match overrides the inherited config; with neither, the result is null.
        return targetCacheConfig != null ? targetCacheConfig : parentCacheConfig;
    }

    public int getTypeWithParent(File parent, File target) {
        CacheConfig cacheConfig = findCache(parent, target);
        if (cacheConfig == null) {
            // -1, the same value as FileTypeResolver.PathTypes.NONE, means no config covers the
            // file.
            return -1;
        }
        return cacheConfig.getType();
    }

    public List<CacheConfig> getAllCaches() {
        // A new list built from the id index, one config per id, so changing it leaves the
        // registry untouched.
        return new ArrayList<CacheConfig>(cachesById.values());
    }
}
