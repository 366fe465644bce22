/*
 * Reads whole files into strings, defaulting to UTF-8. I/O errors propagate to the caller, unlike
 * IOUtil.inputStreamToString, which swallows them.
 */
package test.tinyapp.alipay.com.testlib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件相关工具类
 */
public class FileUtil {

    private FileUtil() {
    }

    public static String fileToString(String filePath) throws IOException {
        return fileToString(filePath, "utf-8");
    }

    public static String fileToString(String filePath, String charset) throws IOException {
        return fileToString(new File(filePath), charset);
    }

    /**
     * Buffers every byte in memory and decodes once at the end, so multi-byte characters split
     * across 8 KB chunks still decode correctly. An unknown charset name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public static String fileToString(File file, String charset) throws IOException {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return new String(outputStream.toByteArray(), charset);
        } finally {
            // Both streams are closed on success and on failure, and close errors are ignored.
            IOUtil.safeClose(inputStream);
            IOUtil.safeClose(outputStream);
        }
    }
}
