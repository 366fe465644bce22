/*
 * Stand-in for PackageParseUtils of the Ariver mini-app container (outside code that no registry serves): reads
 * an installed app package into a map of online URL -> Resource. The install path is either a folder holding the
 * unpacked files and/or .tar packages, or a .tar file itself; each file is keyed by the online host plus its path
 * inside the package. preParsePackage warms nothing here (there is no parse cache to fill).
 */
package com.alibaba.ariver.resource.parser;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PackageParseUtils {
    /** The package's resources; empty when the path holds nothing readable. */
    public static Map<String, Resource> parsePackage(ParseContext parseContext) {
        Map<String, Resource> resources = new HashMap<>();
        if (parseContext == null || parseContext.packagePath == null) {
            return resources;
        }
        String host = parseContext.onlineHost == null ? "" : parseContext.onlineHost;
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        File root = new File(parseContext.packagePath);
        try {
            if (root.isFile()) {
                if (root.getName().endsWith(".tar")) {
                    readTar(root, host, resources);
                }
            } else if (root.isDirectory()) {
                readDir(root, root, host, resources);
            }
        } catch (IOException e) {
            // A broken package yields what was read before the error.
        }
        return resources;
    }

    public static void preParsePackage(AppModel appModel) {
    }

    private static void readDir(File root, File dir, String host, Map<String, Resource> out) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                readDir(root, f, host, out);
            } else if (f.getName().endsWith(".tar")) {
                readTar(f, host, out);
            } else {
                String rel = root.toURI().relativize(f.toURI()).getPath();
                put(out, host, rel, readAll(new FileInputStream(f), -1));
            }
        }
    }

    /** Plain (ustar) tar: 512-byte headers, name at 0 (prefix at 345), octal size at 124, type at 156. */
    private static void readTar(File tar, String host, Map<String, Resource> out) throws IOException {
        try (InputStream in = new FileInputStream(tar)) {
            byte[] header = new byte[512];
            while (readFully(in, header)) {
                String name = cString(header, 0, 100);
                if (name.isEmpty()) {
                    break;
                }
                String prefix = cString(header, 345, 155);
                if (!prefix.isEmpty()) {
                    name = prefix + "/" + name;
                }
                long size = Long.parseLong(cString(header, 124, 12).trim().isEmpty() ? "0"
                        : cString(header, 124, 12).trim(), 8);
                char type = (char) header[156];
                byte[] data = readAll(in, size);
                long pad = (512 - size % 512) % 512;
                skipFully(in, pad);
                if (type == '0' || type == '\0') {
                    while (name.startsWith("./")) {
                        name = name.substring(2);
                    }
                    put(out, host, name, data);
                }
            }
        }
    }

    private static void put(Map<String, Resource> out, String host, String rel, byte[] data) {
        String path = rel.startsWith("/") ? rel : "/" + rel;
        String url = host + path;
        out.put(url, new Resource(url, data));
    }

    private static String cString(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        while (n < buf.length) {
            int r = in.read(buf, n, buf.length - n);
            if (r < 0) {
                return false;
            }
            n += r;
        }
        return true;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    return;
                }
                s = 1;
            }
            n -= s;
        }
    }

    /** Reads max bytes (all when max < 0); closes the stream only when reading all. */
    private static byte[] readAll(InputStream in, long max) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long left = max;
        try {
            while (max < 0 || left > 0) {
                int want = max < 0 ? buf.length : (int) Math.min(buf.length, left);
                int r = in.read(buf, 0, want);
                if (r < 0) {
                    break;
                }
                bos.write(buf, 0, r);
                left -= r;
            }
        } finally {
            if (max < 0) {
                in.close();
            }
        }
        return bos.toByteArray();
    }
}
