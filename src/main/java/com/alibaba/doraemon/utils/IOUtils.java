/*
 * Stream helpers: closing quietly and reading a whole stream as text (UTF-8 unless given).
 */
package com.alibaba.doraemon.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // closing is best effort
            }
        }
    }

    public static String inputStreamToString(InputStream in) throws IOException {
        return inputStreamToString(in, "UTF-8");
    }

    /**
     * Null for a null stream or when reading fails (callers read response bodies without a catch).
     */
    public static String inputStreamToString(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            return null;
        }
    }
}
