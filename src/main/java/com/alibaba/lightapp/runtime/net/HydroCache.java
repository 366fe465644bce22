/*
 * Stores downloaded resources in a Doraemon Cache artifact keyed by URL, each entry holding the
 * response bytes plus a JSON description written beside them. Two schemes share the store. get and
 * add follow HTTP headers and keep an absolute expiry in milliseconds, while the LWP methods keep
 * maxAge and checkAge in seconds counted from addTime. Reads rebuild a CacheResource or
 * LWPCacheResource from the description and delete expired entries. The schemes use different JSON
 * keys, so reading an entry with the other scheme's method finds the time fields missing, reads
 * them as 0 and deletes the entry.
 */
package com.alibaba.lightapp.runtime.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.lightapp.runtime.idl.model.RocketRespModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HydroCache {
    private Cache mCacheImpl;
    private Context mContext;

    public HydroCache(Context context, String appKey) {
        this.mContext = context;
        // The artifact looked up by appKey is cast to Cache. Only setAppCacheFactor checks it for
        // null, so every other method needs a non-null store.
        this.mCacheImpl = (Cache)Doraemon.getArtifact(appKey);
    }

    public HydroCache(Context context) {
        this(context, "LIGHTAPPCACHE");
    }

    public void setAppCacheFactor(float factor) {
        if (mCacheImpl != null) {
            mCacheImpl.setAppCacheFactor(factor);
        }
    }

    /**
     * True for any stored entry, even one whose description says it has expired, since neither the
     * expiry nor the JSON is looked at.
     */
    public boolean contain(String url) {
        CacheEntity cacheEntity = mCacheImpl.read(url);
        return cacheEntity != null;
    }

    public CacheResource get(String url) {
        CacheEntity cacheEntity = mCacheImpl.read(url);
        if (cacheEntity != null) {
            Utils.d("cache get", url);
            try {
                // The description is decoded with the platform default charset, matching
                // getBytes() in add.
                JSONObject jsonObject = new JSONObject(new String(cacheEntity.getCacheDescription()));
                // A missing Expires reads as 0, which is always in the past, so such an entry is
                // deleted.
                long expires = jsonObject.optLong("Expires");
                // Example: an entry written at time T with max-age 60 has Expires T+60000; a read
                // at T+60001 deletes it and returns null.
                if (expires < System.currentTimeMillis()) {
                    // Cache expired
                    mCacheImpl.remove(url);
                    return null;
                }
                CacheResource cacheResource = new CacheResource();
                // Only the bytes are restored; content encoding and type are passed as null
                // because add does not store them.
                cacheResource.entity = new ResourceEntity(Utils.readStream(cacheEntity.getCacheData()), null, null);
                cacheResource.etag = jsonObject.optString("Etag");
                cacheResource.lastModified = jsonObject.optString("Last-Modified");
                cacheResource.expires = expires;
                return cacheResource;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void add(String url, HydroResponse response) {
        ResourceEntity entity = new ResourceEntity(response.data, response.getContentEncoding(), response.getContentType());
        CacheControl cacheControl = new CacheControl(response.headers);
        if (CacheControl.TYPE.DEFAULT == cacheControl.type && cacheControl.maxAge > 0) {
            CacheResource cacheResource = new CacheResource();
            cacheResource.entity = entity;
            cacheResource.etag = response.getETag();
            cacheResource.lastModified = response.getLastModified();
            // maxAge is in seconds: max-age=300 at time T gives expires T+300000 ms.
            cacheResource.expires = System.currentTimeMillis() + cacheControl.maxAge * 1000;
            // Only DEFAULT reaches this point, so this is always false here.
            cacheResource.shouldRevalidate = cacheControl.type == CacheControl.TYPE.REVALIDATE;
            byte[] data = cacheResource.entity.data;
            JSONObject object = new JSONObject();
            try {
                object.put("Etag", cacheResource.etag);
                object.put("Last-Modified", cacheResource.lastModified);
                object.put("Expires", cacheResource.expires);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            byte[] mateData = object.toString().getBytes();
            mCacheImpl.write(url, data, mateData);
            Utils.d("cache add", cacheResource.lastModified + " "
                    + cacheResource.etag + " "
                    + cacheControl.maxAge + " : " + url);
        }
    }

    public LWPCacheResource getLWPCacheResource(String url) {
        CacheEntity cacheEntity = mCacheImpl.read(url);
        if (cacheEntity != null) {
            Utils.d("cache get", url);
            try {
                LWPCacheResource cacheResource = new LWPCacheResource();
                JSONObject object = new JSONObject(new String(cacheEntity.getCacheDescription()));
                // A missing maxAge reads as 0, which isMaxAgeExpired treats as expired, so the
                // entry is deleted.
                cacheResource.maxAge = object.optLong("maxAge");
                cacheResource.addTime = object.optLong("addTime");
                if (cacheResource.isMaxAgeExpired()) {
                    mCacheImpl.remove(url);
                    return null;
                }
                cacheResource.entity = new ResourceEntity(Utils.readStream(cacheEntity.getCacheData()), null, null);
                // checkAge is loaded, but shouldCheck is not called here.
                cacheResource.eTag = object.optString("eTag");
                cacheResource.checkAge = object.optLong("checkAge");
                cacheResource.statusCode = object.optInt("statusCode");
                return cacheResource;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void addLWPCacheResource(String url, RocketRespModel response) {
        // Null or empty bodies are never cached.
        if (response == null || response.data == null || response.data.length <= 0) {
            return;
        }
        ResourceEntity entity = new ResourceEntity(response.data);
        // maxAge, and inside this branch checkAge, must be non-null because they are unboxed. A
        // maxAge of 0 or less stores nothing.
        if (response.maxAge.intValue() > 0) {
            LWPCacheResource lwpCacheResource = new LWPCacheResource();
            lwpCacheResource.entity = entity;
            lwpCacheResource.eTag = response.eTag;
            lwpCacheResource.statusCode = response.statusCode;
            lwpCacheResource.checkAge = response.checkAge.intValue();
            lwpCacheResource.maxAge = response.maxAge.intValue();
            // addTime is in milliseconds while maxAge and checkAge are in seconds; the checks in
            // LWPCacheResource divide the elapsed time by 1000.
            lwpCacheResource.addTime = System.currentTimeMillis();
            byte[] data = lwpCacheResource.entity.data;
            JSONObject object = new JSONObject();
            try {
                object.put("eTag", lwpCacheResource.eTag);
                object.put("checkAge", lwpCacheResource.checkAge);
                object.put("maxAge", lwpCacheResource.maxAge);
                object.put("statusCode", lwpCacheResource.statusCode);
                object.put("addTime", lwpCacheResource.addTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            byte[] mateData = object.toString().getBytes();
            mCacheImpl.write(url, data, mateData);
        }
    }

    /**
     * Renews an existing entry: the stored bytes are kept, the description is rewritten from
     * response, and addTime is reset to now, which restarts both the maxAge and checkAge windows.
     * Nothing happens if no entry exists or maxAge is 0 or less. The old entry is not tested for
     * expiry first.
     */
    public void updateLWPCacheResourceTime(String url, RocketRespModel response) {
        if (response == null) {
            return;
        }
        if (response.maxAge.intValue() > 0) {
            CacheEntity entity = mCacheImpl.read(url);
            if (entity != null) {
                ResourceEntity resourceEntity = new ResourceEntity(Utils.readStream(entity.getCacheData()), null, null);
                LWPCacheResource lwpCacheResource = new LWPCacheResource();
                lwpCacheResource.entity = resourceEntity;
                lwpCacheResource.eTag = response.eTag;
                lwpCacheResource.statusCode = response.statusCode;
                lwpCacheResource.checkAge = response.checkAge.intValue();
                lwpCacheResource.maxAge = response.maxAge.intValue();
                lwpCacheResource.addTime = System.currentTimeMillis();
                JSONObject object = new JSONObject();
                try {
                    object.put("eTag", lwpCacheResource.eTag);
                    object.put("checkAge", lwpCacheResource.checkAge);
                    object.put("maxAge", lwpCacheResource.maxAge);
                    object.put("statusCode", lwpCacheResource.statusCode);
                    object.put("addTime", lwpCacheResource.addTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure is traced as well as logged, and the write below still runs with
                    // whatever keys were already put.
                    RuntimeTrace.trace("lwp", "", "updateLWPCacheResourceTime", new Object[]{"code= " , e.getMessage()});
                }
                byte[] mateData = object.toString().getBytes();
                mCacheImpl.write(url, resourceEntity.data, mateData);
            }
        }
    }

    public static class CacheControl {
        private static final long DEFAULT_MAX_AGE = 60;

        public enum TYPE {
            NO_STORE,
            REVALIDATE,
            DEFAULT
        }

        public TYPE type = TYPE.DEFAULT;
        public long maxAge = 0;

        public CacheControl(Map<String, String> headers) {
            try {
                String s = headers.get("Pragma");
                if (!TextUtils.isEmpty(s) && "no-cache".equalsIgnoreCase(s)) {
                    this.type = TYPE.REVALIDATE;
                    return;
                }
                String cacheControl = headers.get("Cache-Control");
                if (!TextUtils.isEmpty(cacheControl)) {
                    // Directives are split on commas and checked in order. Example: "no-cache,
                    // max-age=120" gives REVALIDATE with maxAge 120. "max-age=120, no-store"
                    // returns NO_STORE at once, keeping the 120 already parsed.
                    String[] items = cacheControl.split(",");
                    for (String item: items) {
                        item = item.trim().toLowerCase();
                        if (item.contains("no-store")) {
                            this.type = TYPE.NO_STORE;
                            return;
                        }
                        if (item.contains("must-revalidate")) {
                            this.type = TYPE.REVALIDATE;
                        }
                        if (item.contains("no-cache")) {
                            this.type = TYPE.REVALIDATE;
                        }
                        if (item.startsWith("max-age")) {
                            int index = item.indexOf('=');
                            // Needs at least one character after '='. "max-age=" is skipped, and
                            // "max-age=abc" fails parsing and keeps the earlier value.
                            if (index != -1 && index < item.length() - 1) {
                                String substring = item.substring(index + 1).trim();
                                try {
                                    this.maxAge = Long.parseLong(substring);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (type != TYPE.NO_STORE && 0 == maxAge) {
                    maxAge = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class CacheResource {
        public ResourceEntity entity;
        public String lastModified;
        public String etag;
        public long expires;
        public boolean shouldRevalidate = false;

        /**
         * expires is an absolute time in milliseconds, so the resource stays fresh until that
         * instant.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() < expires;
        }
    }

    public static class LWPCacheResource {
        public ResourceEntity entity;
        public String eTag;
        /**
         * http码
         */
        public int statusCode;

        /**
         * 资源保鲜时间， 单位：秒
         */
        public long maxAge;
        /**
         * 静默更新时间， 单位：秒
         */
        public long checkAge;
        public long addTime;

        public boolean shouldCheck() {
            // Elapsed seconds are truncated: with checkAge 10, an entry added 10500 ms ago gives
            // 10, so a check is due.
            return ( System.currentTimeMillis() - addTime) / 1000 >= checkAge;
        }

        public boolean isMaxAgeExpired() {
            // Same rule with maxAge; a maxAge of 0 makes an entry expired as soon as it is read.
            return ( System.currentTimeMillis() - addTime) / 1000 >= maxAge;
        }
    }

}
