/*
 * Stream helpers: closing without throwing, destroying a process if one is present, and draining
 * an InputStream into a string. Failures are swallowed: close errors vanish, and a failed read
 * returns "" instead of throwing.
 */
package test.tinyapp.alipay.com.testlib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件 IO 相关工具类
 */
public class IOUtil {

    private IOUtil() {
    }

    /**
     * Null is ignored and only IOException is caught, so runtime exceptions from close still
     * propagate.
     */
    public static <T extends Closeable> void safeClose(T closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    public static String inputStreamToString(InputStream inputStream) {
        return inputStreamToString(inputStream, "utf-8");
    }

    /**
     * Reads to the end in 8 KB chunks and decodes once. It closes the caller's input stream as
     * well, so the stream cannot be reused. Any exception, including one from a null stream or a
     * bad charset, is printed and "" is returned.
     */
    public static String inputStreamToString(InputStream inputStream, String charset) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return new String(outputStream.toByteArray(), charset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeClose(outputStream);
            safeClose(inputStream);
        }
        return "";
    }
}
