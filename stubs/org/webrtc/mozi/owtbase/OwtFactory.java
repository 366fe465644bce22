/*
 * Stand-in for the media engine's (WebRTC fork) per-instance engine factory, which no registry
 * serves. With multi-instance mode on, each factory gets its own handle, and so its own McsConfig
 * store; the native engine behind the handle is not rebuilt.
 */
package org.webrtc.mozi.owtbase;

import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.mozi.McsConfig;
import org.webrtc.mozi.McsConfigHelper;

public class OwtFactory {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static volatile boolean sMultiInst;

    private final long handle;

    public OwtFactory() {
        handle = sMultiInst ? NEXT_HANDLE.getAndIncrement() : 0;
    }

    public static void enableMultiInst(boolean enable) {
        sMultiInst = enable;
    }

    public long getNativeOwtFactory() {
        return handle;
    }

    public McsConfig getMcsConfig() {
        return new McsConfig(handle);
    }

    public McsConfigHelper getMcsConfigHelper() {
        return new McsConfigHelper(handle);
    }

    public void dispose() {
        new McsConfig(handle).release();
    }
}
