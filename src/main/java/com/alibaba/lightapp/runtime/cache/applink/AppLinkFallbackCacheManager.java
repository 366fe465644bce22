/*
 * Stores AppLink fallback entries as encrypted JSON in one process-wide cache. save turns a
 * CacheObject into JSON bytes, encrypts them and writes them under the object's own key. load
 * reads by that same key, decrypts, and rebuilds the object through bytes2CacheObject. Each
 * failure surfaces as a SnapshotException with a numeric code, and the two size methods report how
 * full the store is.
 */
package com.alibaba.lightapp.runtime.cache.applink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;

/**
 * AppLink fallback协议页面快照缓存 管理类
 *
 */
public class AppLinkFallbackCacheManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile AppLinkFallbackCacheManager sInstance = null;

    private ISnapshotCrypto mCacheCrypto;
    private AppLinkFallbackCacheImpl mCache;

    private AppLinkFallbackCacheManager() {
        mCache = new AppLinkFallbackCacheImpl();
        mCacheCrypto = new BaseSnapshotCrypto();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static AppLinkFallbackCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AppLinkFallbackCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLinkFallbackCacheManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 保存
     * @param cacheObject
     */
    public void save(CacheObject cacheObject) throws SnapshotException {
        // A null object or a null or empty key fails with code 1 before anything is serialized or
        // encrypted.
        if (cacheObject == null) {
            throw new SnapshotException(1, "AppLinkFallbackCacheManager.save cacheObject null");
        }
        if (TextUtils.isEmpty(cacheObject.key)) {
            throw new SnapshotException(1, "AppLinkFallbackCacheManager.save cacheObject.key null");
        }
        byte[] bytesObject = cacheObject.toByteArray();
        // A null result from the crypto becomes code 90004, so unencrypted bytes are never
        // written.
        byte[] encryptedData = mCacheCrypto.encrypt(bytesObject);
        if (encryptedData == null) {
            throw new SnapshotException(90004, "AppLinkFallbackCacheManager.save encryptedData null");
        }
        if (!mCache.write(cacheObject.key, encryptedData)) {
            throw SnapshotException.newException(70002, "AppLinkFallbackCacheManager.save mCache write fail, key =", cacheObject.key);
        }
    }

    public CacheObject load(String key) throws SnapshotException {
        // A missing entry throws 70003 and a failed decrypt throws 90005. Bytes that decrypt but
        // do not parse as JSON do not throw: bytes2CacheObject returns null, so callers must also
        // check for null.
        byte[] encryptedData = mCache.read(key);
        if (encryptedData == null) {
            throw SnapshotException.newException(70003, "AppLinkFallbackCacheManager.load mCache read null, ", " key = ", key);
        }
        byte[] decryptBytes = mCacheCrypto.decrypt(encryptedData);
        if (decryptBytes == null) {
            throw new SnapshotException(90005, "AppLinkFallbackCacheManager.load decryptBytes null");
        }

        return bytes2CacheObject(decryptBytes);
    }

    public void clearAll() throws SnapshotException {
        if (!mCache.clear()) {
            throw SnapshotException.newException(70006, "AppLinkFallbackCacheManager.clearAll fail");
        }
    }

    public double getSizeProportion() throws SnapshotException {
        // The fraction of the maximum size in use, computed in float: 50 used of 200 max gives
        // 0.25. A zero maximum returns 0 directly, because float division by zero yields Infinity
        // or NaN rather than throwing.
        long diskSize = mCache.getMaxSize();
        if (diskSize == 0) {
            return 0d;
        }
        return 1.0F * mCache.getUsedSize() / diskSize;
    }

    public long getUsedSize() throws SnapshotException {
        return mCache.getUsedSize();
    }

    /**
     * Reverses CacheObject.toByteArray. It returns null when the bytes are not a JSON object, and
     * a missing key or value comes back as null.
     */
    public static CacheObject bytes2CacheObject(byte[] bytes) {
        JSONObject jsonObject = OfflineOptUtils.bytes2JSONObject(bytes);
        if (jsonObject == null) {
            return null;
        }
        String key = jsonObject.getString("key");
        String value = jsonObject.getString("value");
        long expireTimestamp = 0L;
        // getLong returns a boxed Long. When the field is absent, unboxing throws, and the catch
        // leaves expireTimestamp at 0.
        try {
            expireTimestamp = jsonObject.getLong("expireTimeStamp");
        } catch (Throwable ignore) {
        }

        return new CacheObject(key, value, expireTimestamp);
    }

    public static class CacheObject {

        public String key;             //key关键字 applink

        public String value;           //value参数 跳转参数

        public long expireTimeStamp;      //过期时间 默认 0

        public CacheObject(String key, String value, long expireTimeStamp) {
            this.key = key;
            this.value = value;
            this.expireTimeStamp = expireTimeStamp;
        }

        public byte[] toByteArray() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("value", value);
            jsonObject.put("expireTimeStamp", expireTimeStamp);
            // The field names here, including the spelling expireTimeStamp, must match those read
            // in bytes2CacheObject. The text is encoded with the platform default charset.
            return jsonObject.toJSONString().getBytes();
        }
    }
}
