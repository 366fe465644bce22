/*
 * File helpers of the runtime (web core installation, caches, downloads): existence, recursive
 * delete and clean, move, copying an asset out of the APK, unzipping, writing a stream, and file
 * extensions. dump and unzip fail with IllegalStateException, which the core installer catches.
 */
package com.alibaba.lightapp.runtime.core.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * Empties the directory but keeps it.
     */
    public static void cleanPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * Renames src to dst; an existing dst is removed first when overwrite is set, otherwise the
     * move fails.
     */
    public static boolean move(String src, String dst, boolean overwrite) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFile(to);
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * Copies the asset assetDir/fileName into destDir/fileName.
     */
    public static void dump(Context context, String assetDir, String destDir, String fileName) {
        String assetPath = TextUtils.isEmpty(assetDir) ? fileName : assetDir + "/" + fileName;
        mkdirs(destDir);
        try (InputStream in = context.getAssets().open(assetPath)) {
            if (!write2File(in, new File(destDir, fileName))) {
                throw new IllegalStateException("cannot write " + destDir + "/" + fileName);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + assetPath, e);
        }
    }

    /**
     * Extracts the zip file into destDir/subDir; entries that would leave that directory are
     * refused.
     */
    public static void unzip(String zipPath, String destDir, String subDir) {
        File target = TextUtils.isEmpty(subDir) ? new File(destDir) : new File(destDir, subDir);
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IllegalStateException("cannot create " + target);
        }
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            String base = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IllegalStateException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot unzip " + zipPath, e);
        }
    }

    /**
     * Writes the whole stream to the file (replacing it) and closes the stream.
     */
    public static boolean write2File(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /**
     * The extension after the last dot, lower-cased, without the dot; empty when there is none.
     */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return !file.exists() || file.delete();
    }
}
