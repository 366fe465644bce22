/*
 * Wraps the shared "CACHE" artifact from Doraemon with string read and write helpers, a separate
 * "breakpoint:" namespace, a writability probe and a file fingerprint built from sampled content.
 * Every method looks up the cache artifact on each call instead of holding it. A single
 * process-wide instance is kept through the holder class. The read paths return null rather than
 * throwing on an empty key, a missing entry, empty data or an I/O error.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import taurus.CommonUtils2;
import taurus.TraceUploader;

public class LocalCache {

    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class loads. The constructor stays public, so other
         * instances can still be made.
         */
        public static LocalCache instance = new LocalCache();

        public static LocalCache getInstance() {
            return instance;
        }
    }

    public LocalCache(){}

    public static LocalCache getInstance(){
        return InstanceHolder.getInstance();
    }

    public String readCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        CacheEntity entity = cache.read(key);
        if(entity != null) {
            InputStream is = entity.getCacheData();
            byte[] data = null;
            if (is != null) {
                try {
                    data = IOUtils.toByteArray(is);
                    if (data != null && data.length > 0) {
                        // Decoding uses the platform default charset, which matches writeCache.
                        // The breakpoint pair uses UTF-8 instead.
                        return new String(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally whether or not the read succeeded.
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断特定cache block是否可写
     *
     * @param token Cached block token
     * @return true if the block can be written
     */
    public boolean isCacheWritable(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        boolean writeResult = false;

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        try {
            // Writes one byte under the "breakpoint_probe:" key, which is distinct from
            // "breakpoint:" so no real breakpoint is overwritten, and then removes it. The result
            // is remove's return value; an exception from either call gives false.
            cache.write("breakpoint_probe:" + token, new byte[1], null);
            writeResult = cache.remove("breakpoint_probe:" + token);
        } catch (Exception e) {
            writeResult = false;
            e.printStackTrace();
        }
        return writeResult;
    }

    public void removeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        cache.remove(key);
    }

    public String getFileFingerprint(File file,String extra) {
        String fingerprint = null;
        if (file != null && file.canRead()) {
            long length = file.length();
            if (length > 0) {
                FileInputStream is = null;
                try {
                    // Files over 6144 bytes are sampled as three 2048-byte blocks: head, middle
                    // and tail. For length 10000, it reads bytes 0-2047, skips 1928 bytes to
                    // offset 3976, reads 3976-6023 (centred on 5000), skips 1928 bytes to offset
                    // 7952, and reads 7952-9999. Offsets are tracked from the counts that read and
                    // skip return.
                    if (length > 6144) {
                        byte[] buffer = new byte[6144];
                        is = new FileInputStream(file);
                        long skipLen = 0L;
                        long offset = is.read(buffer, 0, 2048);
                        // 1. head 2048
                        skipLen += offset;
                        offset = is.skip(Math.max(0L, length / 2L - 1024L - skipLen));
                        skipLen += offset;
                        // 2. middle 2048
                        offset = is.read(buffer, 2048, 2048);
                        skipLen += offset;
                        offset = is.skip(Math.max(0L, length - 2048L - skipLen));
                        skipLen += offset;
                        // 3. tail 2048
                        is.read(buffer, 4096, 2048);
                        StringBuilder sb = new StringBuilder();
                        // The prefix carries the hash of the absolute path and the optional extra,
                        // so the same content at another path or with another extra gives a
                        // different fingerprint.
                        sb.append("localmatch:").append(file.getAbsolutePath().hashCode()).append("_");
                        if (!TextUtils.isEmpty(extra)) {
                            sb.append(extra);
                        }
                        // The sampled bytes go through a default-charset String and are then
                        // re-encoded as UTF-8 before "MD5" is passed to CommonUtils2.digestHex.
                        sb.append(new String(buffer));
                        fingerprint = CommonUtils2.digestHex(sb.toString().getBytes("utf-8"), "MD5");
                    } else {
                        // Files of 6144 bytes or less are read whole; that bound makes the int
                        // cast safe.
                        byte[] buffer = new byte[(int) length];
                        is = new FileInputStream(file);
                        is.read(buffer, 0, (int) length);
                        StringBuilder sb = new StringBuilder();
                        sb.append("localmatch:").append(file.getAbsolutePath().hashCode()).append("_");
                        if (!TextUtils.isEmpty(extra)) {
                            sb.append(extra);
                        }
                        sb.append(new String(buffer));
                        fingerprint = CommonUtils2.digestHex(sb.toString().getBytes("utf-8"), "MD5");
                    }
                } catch (IOException e) {
                    // An IOException is logged and the fingerprint stays null. A null, unreadable
                    // or empty file also returns null without opening a stream.
                    TraceUploader.logEvent("LocalMatcher", "[Upload] getFileFingerprint err " + CommonUtils.getStackMsg(e), "base");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return fingerprint;
    }

    public void writeCache(String token, String content) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(content)) {
            return;
        }

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        // Encodes with the default charset, which pairs with readCache's decoding. An empty token
        // or empty content writes nothing.
        cache.write(token, content.getBytes(), null);
    }

    public String readBreakpoint(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        // The "breakpoint:" prefix keeps breakpoints apart from the plain keys, so one token names
        // two different entries in the two method pairs.
        CacheEntity entity = cache.read("breakpoint:" +token);

        if(entity != null) {
            InputStream is = entity.getCacheData();
            byte[] data = null;
            if (is != null) {
                try {
                    data = IOUtils.toByteArray(is);
                    if (data != null && data.length > 0) {
                        return new String(data, "utf-8");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public void writeBreakpoint(String token, String content) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(content)) {
            return;
        }

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        try {
            // Encodes as UTF-8 to match readBreakpoint. Empty content writes nothing, so clearing
            // a breakpoint takes removeCache with the prefixed key.
            cache.write("breakpoint:" + token, content.getBytes("utf-8"), null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
