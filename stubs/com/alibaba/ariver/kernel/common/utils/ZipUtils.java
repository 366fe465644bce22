/*
 * Stand-in for the Ariver ZipUtils (outside mini-app container SDK): unzips a package into a folder.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static boolean unZip(String zipPath, String destDir) {
        try (InputStream in = new FileInputStream(zipPath)) {
            return unZip(in, destDir);
        } catch (IOException e) {
            RVLogger.e("AriverKernel:ZipUtils", "unZip failed: " + zipPath, e);
            return false;
        }
    }

    /** Unzips the stream into destDir (entries leaving destDir fail the whole unzip); the caller closes the stream. */
    public static boolean unZip(InputStream in, String destDir) {
        if (in == null || destDir == null) {
            return false;
        }
        File dest = new File(destDir);
        try {
            ZipInputStream zip = new ZipInputStream(in);
            String root = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            RVLogger.e("AriverKernel:ZipUtils", "unZip failed: " + destDir, e);
            return false;
        }
    }
}
