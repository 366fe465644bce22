/*
 * Cache key made from a user id and a key string, so the same key under two users names two
 * separate entries.
 */
package taurus;

import android.text.TextUtils;

public class CacheKey {

    private long   uid;
    /* 缓存标示 */
    private String key;

    public CacheKey(long uid, String key) {
        this.uid = uid;
        this.key = key;
    }

    public long getUid() {
        return uid;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        // Starts from the key's hash (0 for a null key) and folds in the uid hash, so equal
        // objects always hash alike, as hash maps require.
        int result = (key != null ? key.hashCode(): 0);
        result = 31 * result + Long.valueOf(uid).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof CacheKey)) return false;
        CacheKey other = (CacheKey) object;
        // TextUtils.equals treats two null keys as equal, matching the 0 that hashCode uses for
        // null.
        return this.uid == other.uid && TextUtils.equals(this.key, other.key);
    }
}
