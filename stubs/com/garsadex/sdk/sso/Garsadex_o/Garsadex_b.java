/*
 * Stand-in for the VPN/sandbox SDK's stream helper (com.garsadex.sdk, a device-management SDK that
 * no registry serves): reads a whole stream into a string in the given charset, and closes a stream
 * or reader quietly.
 */
package com.garsadex.sdk.sso.Garsadex_o;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class Garsadex_b {
    private Garsadex_b() {
    }

    public static String Garsadex_a(InputStream input, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    public static void Garsadex_a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // closing quietly
        }
    }
}
