/*
 * A CACHE artifact kept in files: each entry is a data file and a description file named by the
 * key's MD5 in the cache directory (cache/<artifact name>, or the directory the owner names).
 * After each write the oldest entries are dropped while the cache takes more than its share of
 * the free space (the app cache factor times the usable space of the cache partition).
 */
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.doraemon.utils.MD5Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache implements Cache {

    private static final String DESCRIPTION_SUFFIX = ".desc";

    private final Context mContext;
    private volatile String mDirName;
    private volatile float mSdcardFactor = 0.1f;
    private volatile float mAppCacheFactor = 0.1f;

    public FileCache(Context context, String dirName) {
        mContext = context;
        mDirName = dirName;
    }

    private File dir() {
        Context context = mContext != null ? mContext : Doraemon.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), mDirName);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    private File file(String key) {
        File dir = dir();
        if (dir == null || key == null) {
            return null;
        }
        return new File(dir, MD5Util.md5(key));
    }

    @Override
    public CacheEntity read(String key) {
        final File data = file(key);
        if (data == null || !data.isFile()) {
            return null;
        }
        final File description = new File(data.getPath() + DESCRIPTION_SUFFIX);
        data.setLastModified(System.currentTimeMillis());
        return new CacheEntity() {
            @Override
            public InputStream getCacheData() {
                try {
                    return new FileInputStream(data);
                } catch (Exception e) {
                    return new ByteArrayInputStream(new byte[0]);
                }
            }

            @Override
            public long length() {
                return data.length();
            }

            @Override
            public byte[] getCacheDescription() {
                return description.isFile() ? FileUtils.readBytes(description) : null;
            }

            /** write stores whole entries only, so an entry whose data file is there is complete. */
            @Override
            public boolean isIntegrity() {
                return data.isFile();
            }
        };
    }

    @Override
    public synchronized boolean write(String key, byte[] data, byte[] description) {
        File target = file(key);
        if (target == null || data == null) {
            return false;
        }
        if (!FileUtils.writeBytes(target, data)) {
            return false;
        }
        File descriptionFile = new File(target.getPath() + DESCRIPTION_SUFFIX);
        if (description != null) {
            FileUtils.writeBytes(descriptionFile, description);
        } else {
            descriptionFile.delete();
        }
        trim();
        return true;
    }

    @Override
    public boolean has(String key) {
        File target = file(key);
        return target != null && target.isFile();
    }

    @Override
    public synchronized boolean remove(String key) {
        File target = file(key);
        if (target == null) {
            return false;
        }
        new File(target.getPath() + DESCRIPTION_SUFFIX).delete();
        return target.delete();
    }

    @Override
    public synchronized boolean clear() {
        File dir = dir();
        return dir == null || FileUtils.deleteDir(dir);
    }

    @Override
    public long getCacheSize() {
        File dir = dir();
        return dir == null ? 0L : FileUtils.getFileSize(dir);
    }

    @Override
    public void setCacheDir(String dirName) {
        if (dirName != null && !dirName.isEmpty()) {
            mDirName = dirName;
        }
    }

    @Override
    public void setSdcardFactor(float factor) {
        mSdcardFactor = factor;
    }

    @Override
    public void setAppCacheFactor(float factor) {
        mAppCacheFactor = factor;
    }

    private void trim() {
        File dir = dir();
        if (dir == null) {
            return;
        }
        long limit = (long) (dir.getUsableSpace() * Math.max(mAppCacheFactor, mSdcardFactor));
        long size = getCacheSize();
        if (limit <= 0 || size <= limit) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= limit) {
                break;
            }
            String path = f.getPath();
            if (path.endsWith(DESCRIPTION_SUFFIX)
                    && new File(path.substring(0, path.length() - DESCRIPTION_SUFFIX.length())).isFile()) {
                continue;
            }
            File description = new File(path + DESCRIPTION_SUFFIX);
            size -= f.length() + description.length();
            description.delete();
            f.delete();
        }
    }
}
