/*
 * A pool of byte arrays that the image and request code reuse for reading and decoding, so that
 * reading does not allocate a new buffer each time. getBuf gives a pooled array at least as long
 * as asked (or a new one), returnBuf gives an array back; the pool keeps at most SIZE_LIMIT bytes
 * and drops its arrays when the system asks the app to trim memory. getCommonByteArrayPool is the
 * pool that all of them share, registered for trims once.
 */
package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.image.memory.DoraemonMemTrimRegImpl;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool implements MemStateListener {

    public static final int SIZE_LIMIT = 128 * 1024;

    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private static ByteArrayPool sCommonPool;

    /** Arrays in the order they were given back, the oldest dropped first. */
    private final List<byte[]> buffersByLastUse = new LinkedList<byte[]>();
    /** The same arrays, shortest first. */
    private final List<byte[]> buffersBySize = new ArrayList<byte[]>();
    private final int sizeLimit;
    private int currentSize;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public static synchronized ByteArrayPool getCommonByteArrayPool(DoraemonMemTrimRegImpl memTrimReg) {
        if (sCommonPool == null) {
            sCommonPool = new ByteArrayPool(SIZE_LIMIT);
            if (memTrimReg != null) {
                memTrimReg.registerMemoryTrimmable(sCommonPool);
            }
        }
        return sCommonPool;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        trim(sizeLimit);
    }

    @Override
    public void onTrimMemory(int level) {
        synchronized (this) {
            trim(0);
        }
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(0);
    }

    /** Drops the least recently given back arrays until the pool holds at most limit bytes. */
    private void trim(int limit) {
        while (currentSize > limit && !buffersByLastUse.isEmpty()) {
            byte[] buf = buffersByLastUse.remove(0);
            buffersBySize.remove(buf);
            currentSize -= buf.length;
        }
    }
}
