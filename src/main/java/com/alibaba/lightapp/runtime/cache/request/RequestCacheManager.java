/*
 * Stores and retrieves request cache entries as encrypted bytes. save stamps a CacheObject with
 * the current time, serializes it to JSON bytes, encrypts them and writes them under a store key
 * built from the object. load reads by app id and cache key, decrypts, and rebuilds the object.
 * One lazily created instance owns a single cache store and crypto object, so all callers share
 * the same storage. Every failure point throws a SnapshotException with its own numeric code
 * instead of returning null, so callers must catch to tell a miss from a hit.
 */
package com.alibaba.lightapp.runtime.cache.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;

import taurus.DigestUtils;

/**
 * lwp request cache manager
 */
public class RequestCacheManager {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RequestCacheManager sInstance;

    private ISnapshotCrypto mCacheCrypto;
    private RequestCacheImpl mCache;

    public static RequestCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestCacheManager();
                }
            }
        }
        return sInstance;
    }


    private RequestCacheManager() {
        mCache = new RequestCacheImpl();
        mCacheCrypto = new BaseSnapshotCrypto();
    }

    public void save(CacheObject cacheObject) throws SnapshotException {
        if (cacheObject == null) {
            throw new SnapshotException(1, "RequestCacheManager.save cacheObject null");
        }
        if (TextUtils.isEmpty(cacheObject.key)) {
            throw new SnapshotException(1, "RequestCacheManager.save cacheObject.key null");
        }
        // Overwrites any time given to the constructor, so an entry's age is always measured from
        // the moment it was saved.
        cacheObject.setCurrentTime();
        byte[] oriBytes = cacheObject.toByteArray();
        byte[] encryptedBytes = mCacheCrypto.encrypt(oriBytes);
        if (encryptedBytes == null) {
            throw new SnapshotException(90004, "RequestCacheManager.save encryptedData null");
        }
        // The store key is built from the whole object, while load looks entries up through
        // genStoreKey with just app id and key.
        boolean result = mCache.write(OfflineOptUtils.genStoreKey(cacheObject), encryptedBytes);
        if (!result) {
            throw SnapshotException.newException(70002, "RequestCacheManager.save mCache write fail, key =", cacheObject.key);
        }
    }

    /**
     * A missing entry throws with code 70003 rather than returning null.
     */
    public CacheObject load(String appid, String cacheKey) throws SnapshotException {
        byte[] encryptedBytes = mCache.read(OfflineOptUtils.genStoreKey(appid, cacheKey));
        if (encryptedBytes == null) {
            throw SnapshotException.newException(70003, "RequestCacheManager.load mCache read null, appId =", appid, " , key = ", cacheKey);
        }
        // Decryption must mirror the encryption in save, since both go through the same crypto
        // instance.
        byte[] oriBytes = mCacheCrypto.decrypt(encryptedBytes);
        if (oriBytes == null) {
            throw new SnapshotException(90005, "RequestCacheManager.load decryptBytes null");
        }
        return OfflineOptUtils.bytes2CacheObject(oriBytes);
    }

    public void clearAll() throws SnapshotException {
        boolean result = mCache.clear();
        if (!result) {
            throw SnapshotException.newException(70006, "RequestCacheManager.clearAll fail");
        }
    }

    public double getSizeProportion() throws SnapshotException {
        long maxSize = mCache.getMaxSize();
        // Returns 0 when no maximum is reported instead of dividing by zero. For example, 30 used
        // of 120 gives 0.25.
        return maxSize == 0 ? 0 : 1.0f * mCache.getUsedSize() / maxSize;
    }

    public long getUsedSize() throws SnapshotException {
        return mCache.getUsedSize();
    }


    public static class CacheObject {
        public String appId;
        public String key;
        public String value;
        public String fingerPrint;
        public long time;

        /**
         * Keeps the given fingerprint and time unchanged, so an entry can be rebuilt exactly as it
         * was stored.
         */
        public CacheObject(String appid, String key, String value, String fingerPrint, long time) {
            this.appId = appid;
            this.key = key;
            this.value = value;
            this.fingerPrint = fingerPrint;
            this.time = time;
        }

        /**
         * Time stays 0 until save stamps it, and the fingerprint is filled from a digest of value.
         */
        public CacheObject(String appid, String key, String value) {
            this.appId = appid;
            this.key = key;
            this.value = value;
            setFingerPrintWhenEmpty();
        }

        private void setFingerPrintWhenEmpty() {
            if (TextUtils.isEmpty(fingerPrint)) {
                fingerPrint = DigestUtils.digest(value);
            }
        }

        public void setCurrentTime() {
            this.time = System.currentTimeMillis();
        }

        /**
         * Writes all five fields as one JSON object and encodes it with the platform default
         * charset through getBytes().
         */
        public byte[] toByteArray() {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("appId", appId);
            bodyJson.put("key", key);
            bodyJson.put("value", value);
            bodyJson.put("fingerPrint", fingerPrint);
            bodyJson.put(KEY_TIME, time);
            return bodyJson.toJSONString().getBytes();
        }

        private static final String KEY_TIME = "time";


    }
}
