/*
 * The body of a resource that may not be loaded (for example outside a safe-tunnel app's allowed
 * paths): every read fails, so the web view sees the resource as failed.
 */
package com.alibaba.lightapp.runtime.net;

import java.io.IOException;
import java.io.InputStream;

public class HydroErrorInputStream extends InputStream {

    private final String mUrl;

    public HydroErrorInputStream(String url) {
        mUrl = url;
    }

    @Override
    public int read() throws IOException {
        throw new IOException("resource forbidden: " + mUrl);
    }
}
