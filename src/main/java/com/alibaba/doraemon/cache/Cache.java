/*
 * A CACHE artifact: a store of byte entries by key, each with an optional description, kept in
 * a directory that the owner may name; the factors say how much of the free space it may use.
 */
package com.alibaba.doraemon.cache;

public interface Cache {
    CacheEntity read(String key);

    boolean write(String key, byte[] data, byte[] description);

    boolean has(String key);

    boolean remove(String key);

    /** Deletes every entry; false when the directory could not be emptied. */
    boolean clear();

    long getCacheSize();

    void setCacheDir(String dirName);

    void setSdcardFactor(float factor);

    void setAppCacheFactor(float factor);
}
