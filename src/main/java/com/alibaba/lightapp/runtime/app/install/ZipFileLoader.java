/*
 * Opens an installed Weex mini-app package: unzip extracts the package zip into a folder beside it
 * (<zip path without .zip>_files, emptied first), and loadPageJs gives the JS bundle of a page from
 * that folder, "<page>.js" ("index.js" for no page), or null when it is not there.
 */
package com.alibaba.lightapp.runtime.app.install;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileLoader {
    private static final String TAG = "ZipFileLoader";
    private static final String DEFAULT_PAGE = "index";
    private static final String JS_SUFFIX = ".js";

    private final String mAppId;
    private final String mZipPath;

    public ZipFileLoader(String appId, String zipPath) {
        mAppId = appId;
        mZipPath = zipPath;
    }

    private File getUnzipDir() {
        String base = mZipPath.endsWith(".zip") ? mZipPath.substring(0, mZipPath.length() - 4) : mZipPath;
        return new File(base + "_files");
    }

    public File loadPageJs(String pageName) {
        if (mZipPath == null) {
            return null;
        }
        String page = TextUtils.isEmpty(pageName) ? DEFAULT_PAGE : pageName;
        while (page.startsWith("/")) {
            page = page.substring(1);
        }
        if (!page.endsWith(JS_SUFFIX)) {
            page = page + JS_SUFFIX;
        }
        File dir = getUnzipDir();
        File file = new File(dir, page);
        try {
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.isFile() ? file : null;
    }

    /** Returns false when the package could not be read; entries leaving the folder are skipped. */
    public boolean unzip() {
        if (mZipPath == null) {
            return false;
        }
        File dir = getUnzipDir();
        deleteAll(dir);
        dir.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(mZipPath))) {
            String dirPath = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            WeexLogger.traceApp(TAG, "unzip", mAppId, e.getMessage());
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
