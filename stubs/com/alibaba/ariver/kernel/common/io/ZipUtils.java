/*
 * Stand-in for the Ariver kernel's io ZipUtils (outside mini-app container SDK): unzips an app package, from a
 * file or a stream, into a folder (same work as kernel.common.utils.ZipUtils).
 */
package com.alibaba.ariver.kernel.common.io;

import java.io.InputStream;

public class ZipUtils {
    public static boolean unZip(String zipPath, String destDir) {
        return com.alibaba.ariver.kernel.common.utils.ZipUtils.unZip(zipPath, destDir);
    }

    public static boolean unZip(InputStream in, String destDir) {
        return com.alibaba.ariver.kernel.common.utils.ZipUtils.unZip(in, destDir);
    }
}
