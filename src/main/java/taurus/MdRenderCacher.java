/*
 * Holds two caches for markdown rendering: parsed document trees stored under a long key in a
 * NodeStore, and image formats stored per node in an LruCache. The caller supplies both stores,
 * and clearAll empties them together.
 */
package taurus;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;

public class MdRenderCacher {
    private NodeStore<MdNode> store;
    private LruCache<MdNode, DtImageFormat> imageCache;

    public MdRenderCacher(NodeStore<MdNode> store, LruCache<MdNode, DtImageFormat> imageCache) {
        // Both backing stores are required, so no later method has to check them for null.
        if (store == null || imageCache == null) {
            throw new RuntimeException("MdRenderCacher params cannot be null");
        }

        this.store = store;
        this.imageCache = imageCache;
    }

    public MdNode getDocument(long key) {
        return store.get(key);
    }

    public boolean hasDocument(long key) {
        return store.has(key);
    }

    public void putDocument(long key, MdNode document) {
        store.put(key, document);
    }

    public void clearAll() {
        store.clear();
        imageCache.evictAll();
    }

    public DtImageFormat getImage(MdNode node) {
        if (node == null) {
            return null;
        }
        return imageCache.get(node);
    }

    public void putImage(MdNode node, DtImageFormat imageFormat) {
        if (node == null) {
            return;
        }
        // LruCache rejects null keys and null values, so passing a null imageFormat throws here.
        imageCache.put(node, imageFormat);
    }

    public boolean hasImage(MdNode node) {
        DtImageFormat format = getImage(node);
        if(format != null) {
            return true;
        }
        return false;
    }
}
