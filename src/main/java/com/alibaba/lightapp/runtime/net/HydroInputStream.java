/*
 * The body of a web resource that is still being loaded: the web view reads it at once, and the
 * reads wait until a loader binds the real body (or an error stream); a failed load ends the body
 * with an IOException. A read waits at most READ_TIMEOUT_MS for the body.
 */
package com.alibaba.lightapp.runtime.net;

import java.io.IOException;
import java.io.InputStream;

public class HydroInputStream extends InputStream {

    private static final long READ_TIMEOUT_MS = 60000;

    private final String mUrl;
    private InputStream mSource;
    private String mError;
    private boolean mClosed;

    public HydroInputStream(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Gives the body; reads waiting for it go on. */
    public synchronized void bind(InputStream source) {
        if (mSource == null && mError == null) {
            mSource = source;
            notifyAll();
        }
    }

    /** Ends the body with an error; reads waiting for it fail. */
    public synchronized void fail(String error) {
        if (mSource == null && mError == null) {
            mError = error == null ? "load failed" : error;
            notifyAll();
        }
    }

    private synchronized InputStream source() throws IOException {
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
        while (mSource == null && mError == null && !mClosed) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                mError = "timeout";
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted: " + mUrl);
            }
        }
        if (mClosed) {
            throw new IOException("closed: " + mUrl);
        }
        if (mSource == null) {
            throw new IOException(mError + ": " + mUrl);
        }
        return mSource;
    }

    @Override
    public int read() throws IOException {
        return source().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        InputStream source;
        synchronized (this) {
            mClosed = true;
            source = mSource;
            notifyAll();
        }
        if (source != null) {
            source.close();
        }
    }
}
