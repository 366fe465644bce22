/*
 * Keeps a persistent map, in the app's shared "CACHE" artifact, from a key derived from a file's
 * leading content to an MD5 string that the caller supplies. computeMd5 reads up to 51200
 * characters of a readable, non-empty file and turns them into the key. cacheFileMd5 writes the
 * given value under that key, and getMd5 reads it back. Because the key comes from content rather
 * than from the path, another file with the same leading characters finds the same entry, and a
 * file whose start changes loses its entry. Every failure path returns null instead of throwing.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Cache {
    private static final String LOCAL_MATCH_PREFIX = "localmatch:";
    private static final int MAX_READ_BYTES = 51200;

    static class SingletonHolder {
        private static FileMd5Cache INSTANCE = new FileMd5Cache();

        private SingletonHolder() {
        }
    }

    public static FileMd5Cache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FileMd5Cache() {
    }

    public String getMd5(String filePath) {
        return getMd5(filePath, null);
    }

    public String getMd5(File file) {
        return getMd5(file, null);
    }

    public String getMd5(String filePath, String namespace) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return getMd5(new File(filePath), namespace);
    }

    /**
     * Returns null when no key can be computed, which covers a null, unreadable or empty file.
     * Otherwise it returns whatever readCache finds, and that is also null on a miss.
     */
    public String getMd5(File file, String namespace) {
        String path = computeMd5(file, namespace);
        if (!TextUtils.isEmpty(path)) {
            return readCache(path);
        }
        return null;
    }

    /**
     * Decodes the stored bytes with the platform default charset, which matches the encoding
     * writeCache uses. An absent entry, a null stream, zero bytes or an IOException all give null.
     */
    public String readCache(String path) {
        String result = null;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        CacheEntity cacheEntity = cache.read(path);
        if (cacheEntity != null) {
            InputStream cacheData = cacheEntity.getCacheData();
            if (cacheData != null) {
                try {
                    byte[] data = IOUtils.toByteArray(cacheData);
                    if (data != null && data.length > 0) {
                        result = new String(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cacheData);
                }
            }
        }
        return result;
    }

    /**
     * An empty key or an empty value is skipped silently. The third write argument is always
     * passed as null.
     */
    public void writeCache(String path, String fileMd5) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileMd5)) {
            ((Cache) Doraemon.getArtifact("CACHE")).write(path, fileMd5.getBytes(), null);
        }
    }

    public void cacheFileMd5(String filePath, String md5) {
        cacheFileMd5(filePath, null, md5);
    }

    public void cacheFileMd5(String filePath, String namespace, String newMd5) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(newMd5)) {
            cacheFileMd5(new File(filePath), namespace, newMd5);
        }
    }

    public void cacheFileMd5(File file, String newMd5) {
        cacheFileMd5(file, null, newMd5);
    }

    public void cacheFileMd5(File file, String namespace, String newMd5) {
        // Only readable files get an entry, and an unreadable file never reaches computeMd5.
        if (file != null && file.canRead() && !TextUtils.isEmpty(newMd5)) {
            String path = computeMd5(file, namespace);
            if (!TextUtils.isEmpty(path)) {
                writeCache(path, newMd5);
            }
        }
    }

    public String computeMd5(String filePath) {
        return computeMd5(filePath, null);
    }

    public String computeMd5(String filePath, String namespace) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return computeMd5(new File(filePath), namespace);
    }

    public String computeMd5(File file) {
        return computeMd5(file, null);
    }

    /**
     * Returns null for a null, unreadable or empty file and when reading throws. Otherwise it
     * returns the value StringHasher.hash gives for the characters read.
     */
    public String computeMd5(File file, String namespace) {
        String md5 = null;
        if (file != null && file.canRead()) {
            long length = file.length();
            if (length > 0) {
                // length counts bytes, but the buffer counts chars. For example, a 100000-byte
                // file gives readSize 51200 and a 300-byte file gives 300. The cast cannot
                // overflow because the minimum never exceeds 51200.
                int readSize = (int) Math.min(length, 51200);
                BufferedReader br = null;
                try {
                    char[] buf = new char[readSize];
                    br = new BufferedReader(new FileReader(file));
                    // Only one read call is made. If it fills fewer than readSize chars, for
                    // instance because multi-byte text decodes to fewer chars than bytes, the rest
                    // of buf stays as zero chars and is hashed along with the text.
                    br.read(buf, 0, readSize);
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append(LOCAL_MATCH_PREFIX);
                    if (!TextUtils.isEmpty(namespace)) {
                        sb.append(namespace);
                    }
                    sb.append(buf);
                    digest.update(sb.toString().getBytes());
                    md5 = StringHasher.hash(new String(buf));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (NoSuchAlgorithmException e3) {
                    e3.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
        }
        return md5;
    }
}
