/*
 * Adapts a Doraemon Cache artifact to the ISnapshotCache interface, storing each snapshot as a
 * byte blob under its name in one dedicated cache directory. Every keyed operation first runs
 * preCheck, which throws a SnapshotException for a missing backing cache or an empty name before
 * the cache is touched. Reads copy the entry's stream into a byte array and close it afterwards,
 * and writes refuse null or empty data. getMaxSize derives a size limit from the external storage
 * volume and throws rather than return zero.
 */
package com.alibaba.lightapp.runtime.snapshot.impl.internal;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.net.Utils;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCache;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.io.File;
import java.io.InputStream;

import taurus.AppContextHolder;

/**
 * 集成 Doraemon Cache 的快照缓存实现
 */
public class BaseSnapshotCache implements ISnapshotCache {

    private static final String TAG = "BaseSnapshotCache";
    // 默认 sd 卡百分比
    public static final float DEFAULT_CACHE_SD_FACTOR = 0.2F;

    /**
     * Divisor applied after DEFAULT_CACHE_SD_FACTOR when getMaxSize scales the volume size.
     */
    private static final int SDCARD_PROPORTION = 204;
    // 缓存的文件夹
    private static final String SNAPSHOT_CACHE_DIR_NAME = "basch";

    /**
     * Obtained once in the constructor and protected so subclasses use the same instance; preCheck
     * guards every use against it being null.
     */
    protected Cache mCache;

    public BaseSnapshotCache() {
        // The cast assumes the artifact under this key is a Cache; the directory and sdcard factor
        // are set straight away so every later read and write lands in the same folder.
        mCache = (Cache) Doraemon.getArtifact("SNAPSHOTCACHE");
        if (mCache != null) {
            mCache.setCacheDir(SNAPSHOT_CACHE_DIR_NAME);
            mCache.setSdcardFactor(DEFAULT_CACHE_SD_FACTOR);
        }
    }

    @Override
    public byte[] read(String name) throws SnapshotException {
        preCheck(name);
        // When this switch is open the existence check is skipped, so a missing key surfaces
        // through the null-entity branch with the read-failure code instead of the no-such-key
        // code.
        boolean is30FixEnabled = SwitchManager.isFeatureOpen("ra_6030x_fix_snapshot_android");
        if (!is30FixEnabled && !mCache.has(name)) {
            throw SnapshotException.newException(70004, "SnapshotStore.read cache no such key:", name);
        }

        InputStream inputStream = null;
        try {
            CacheEntity entity = mCache.read(name);
            if (null == entity) {
                throw SnapshotException.newException(70003, "BaseSnapshotCache.read cache read fail, key =", name);
            }

            // The stream is closed in finally even when readStream throws, so a failed read leaves
            // no open handle.
            inputStream = entity.getCacheData();
            return Utils.readStream(inputStream);
        } finally {
            if (inputStream != null) {
                IOUtils.close(inputStream);
            }
        }
    }

    @Override
    public boolean write(String name, byte[] data) throws SnapshotException {
        preCheck(name);
        // An empty array is refused as well as null, so only names written with at least one byte
        // through this class can exist in the cache.
        if (null == data || data.length < 1) {
            throw SnapshotException.newException(70001, "BaseSnapshotCache.write key =", name, ", data =", data);
        }
        return mCache.write(name, data, null);
    }

    @Override
    public boolean clear() {
        return mCache != null && mCache.clear();
    }

    @Override
    public boolean has(String name) throws SnapshotException {
        preCheck(name);
        return mCache.has(name);
    }

    @Override
    public boolean remove(String name) throws SnapshotException {
        preCheck(name);
        return mCache.remove(name);
    }

    @Override
    public long getUsedSize() throws SnapshotException {
        preCheck();
        return mCache.getCacheSize();
    }

    @Override
    public long getMaxSize() throws SnapshotException {
        preCheck();
        // If no directory is found, path stays null, StatFs throws, the throwable is logged, and
        // totalSize remains 0.
        String path = null;
        String state = null;
        try {
            // 判断sd卡是否存在
            state = Environment.getExternalStorageState();
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, "getTotalSize", e);
        }

        long totalSize = 0;  // sd卡大小
        // Without mounted external storage the size stays 0 and the method throws below.
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            // 获取sd卡详细路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                File external = null;
                try {
                    external = AppContextHolder.getInstance().getContext().getExternalCacheDir();
                } catch (Throwable e) {
                    MiniLogger.traceApi(TAG, "getTotalSize", e);
                }
                if (external != null) {
                    path = external.getAbsolutePath();
                }
                // Fallback order: the app context's external cache dir, then Doraemon's context
                // external cache dir when GrayUtil.enableTarget30() is on, otherwise the external
                // storage root.
                if (TextUtils.isEmpty(path)) {
                    if (GrayUtil.enableTarget30() && Doraemon.getContext().getExternalCacheDir() != null) {
                        path = Doraemon.getContext().getExternalCacheDir().getAbsolutePath();
                    } else {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            } else {
                File external = null;
                if (GrayUtil.enableTarget30()) {
                    external = Doraemon.getContext().getExternalCacheDir();
                } else {
                    external = Environment.getExternalStorageDirectory();
                }
                if (external != null) {
                    path = external.getAbsolutePath();
                }
            }

            // 设置sd卡路径
            try {
                StatFs stat = new StatFs(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = stat.getBlockSizeLong();
                    // getBlockCountLong gives the volume's total block count, not its free blocks,
                    // so the limit follows capacity. Example: 4096-byte blocks times 2,550,000
                    // blocks is 10,444,800,000 bytes; times 0.2 is 2,088,960,000; divided by 204
                    // is about 10,240,000, with float rounding on large values.
                    long availableBlocks = stat.getBlockCountLong();
                    totalSize = (long) ((blockSize * availableBlocks) * DEFAULT_CACHE_SD_FACTOR / SDCARD_PROPORTION);
                } else {
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getBlockCount();
                    totalSize = (long) ((blockSize * availableBlocks) * DEFAULT_CACHE_SD_FACTOR / SDCARD_PROPORTION);
                }
            } catch (Throwable e) {
                MiniLogger.traceApi(TAG, "getTotalSize", e);
            }
        }
        // Zero covers every failure path above, so callers get an exception and never a zero
        // limit.
        if (totalSize == 0) {
            throw new SnapshotException(70007, "RequestCacheImpl totalSize = 0");
        }
        return totalSize;
    }

    /**
     * Guard for size queries; keyed operations use the overload below, which adds the name check.
     */
    protected void preCheck() throws SnapshotException {
        if (null == mCache) {
            throw new SnapshotException(70005, "BaseSnapshotCache mCache = null");
        }
    }

    protected void preCheck(String snapshotName) throws SnapshotException {
        preCheck();
        // Null and an empty name are rejected alike.
        if (TextUtils.isEmpty(snapshotName)) {
            throw SnapshotException.newException(70001, "BaseSnapshotCache key =", snapshotName);
        }
    }


}
