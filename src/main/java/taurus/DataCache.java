/*
 * Stores Serializable values under string keys in two tiers. put serializes the object to bytes
 * with Java object serialization, keeps them in an in-process LruMap behind a SoftReference, and
 * writes the same bytes to the Cache artifact that Doraemon returns for "CACHE". get goes through
 * readBytes, which tries the in-memory map first and falls back to the Cache artifact when the key
 * is absent or its soft reference has been cleared, and then deserializes the bytes. One shared
 * instance comes from getInstance, and put, readBytes and remove hold memoryCache's monitor
 * while touching it.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

public class DataCache {
    private static final String TAG = "DDCache";
    private static final int MEMORY_CAPACITY = 50;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DataCache INSTANCE = null;

    /**
     * The SoftReference lets the garbage collector drop the byte arrays under memory pressure,
     * after which readBytes falls back to the Cache artifact for that key.
     */
    private LruMap<String, SoftReference<byte[]>> memoryCache = null;

    private DataCache() {
        memoryCache = new LruMap<>(MEMORY_CAPACITY);
    }

    public static DataCache getInstance() {
        if (INSTANCE == null) {
            synchronized (DataCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataCache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns true only when the Cache artifact exists and its write reports success. The memory
     * copy is stored before the disk write, so with no artifact the value is still readable from
     * memory even though false is returned. A serialization failure is logged and yields false
     * without touching either tier.
     */
    public boolean put(String key, Serializable serializable) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(serializable);
            byte[] value = baos.toByteArray();

            synchronized (memoryCache) {
                memoryCache.put(key, new SoftReference<byte[]>(value));
            }

            Cache cache_service = (Cache) Doraemon.getArtifact("CACHE");
            if (cache_service != null) {
                return cache_service.write(key, value, null);
            }
        } catch (IOException e) {
            Logger3.log(TAG, StringUtils2.concat(new String[]{"put ", key, " exception: ", e.getMessage()}));
        }
        return false;
    }

    /**
     * Returns null for a missing key, a failed read or bytes that fail to deserialize. Every
     * exception is logged rather than thrown, so callers cannot tell these cases apart and must
     * cast the result themselves.
     */
    public Object get(String key) {
        try {
            byte[] value = this.readBytes(key);
            if (value != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(value);
                ObjectInputStream ois = new ObjectInputStream(in);
                return ois.readObject();
            }
        } catch (Exception e) {
            Logger3.log(TAG, StringUtils2.concat(new String[]{"get ", key, " exception: ", e.getMessage()}));
        }
        return null;
    }

    private byte[] readBytes(String key) throws IOException {
        SoftReference<byte[]> buffer = null;
        byte[] value = null;

        synchronized (memoryCache) {
            buffer = memoryCache.get(key);
        }

        // A reference whose referent has been collected yields null here, which sends the read on
        // to the Cache artifact below.
        if (buffer != null) {
            value = buffer.get();
        }

        if (value != null && value.length >= 0) {
            return value;
        }

        // Bytes read from the artifact are returned without being put back into memoryCache.
        Cache cache_service = (Cache) Doraemon.getArtifact("CACHE");
        if (cache_service != null) {
            CacheEntity cache = cache_service.read(key);
            if (cache != null) {
                int length = (int) cache.length();
                // A zero or negative length leaves value null, so get returns null.
                if (length > 0) {
                    // Entries up to 500 * 1024 = 512000 bytes are copied through a pooled buffer
                    // sized from cache.length(). For example, a 2048-byte entry fills a
                    // PooledByteBuffer and is then copied into a new 2048-byte array. Larger
                    // entries are read whole with IOUtils.toByteArray.
                    if (length <= 500 * 1024) {
                        InputStream al_in = cache.getCacheData();
                        PooledByteBuffer nb = null;

                        try {
                            nb = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(al_in, length);
                            value = new byte[length];
                            nb.read(0, value, 0, nb.size());
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            // Both the pooled buffer and the stream are closed on every path, and
                            // close failures are only logged so they do not replace the result or
                            // the exception being rethrown.
                            if (nb != null) {
                                try {
                                    nb.close();
                                } catch (Exception e) {
                                    Logger3.log(TAG, StringUtils2.concat(new String[]{"close exception: ", e.getMessage()}));
                                }
                            }
                            if (al_in != null) {
                                try {
                                    al_in.close();
                                } catch (IOException e) {
                                    Logger3.log(TAG, StringUtils2.concat(new String[]{"close exception: ", e.getMessage()}));
                                }
                            }
                        }
                    } else {
                        InputStream al_in = cache.getCacheData();
                        try {
                            value = IOUtils.toByteArray(al_in);
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            if (al_in != null) {
                                try {
                                    al_in.close();
                                } catch (IOException e) {
                                    Logger3.log(TAG, StringUtils2.concat(new String[]{"close exception: ", e.getMessage()}));
                                }
                            }
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
     * Clears the key from both tiers, asking the Cache artifact only when Doraemon provides one.
     */
    public void remove(String key) {
        synchronized (memoryCache) {
            memoryCache.remove(key);
        }

        Cache cache_service = (Cache) Doraemon.getArtifact("CACHE");
        if (cache_service != null) {
            cache_service.remove(key);
        }
    }
}
