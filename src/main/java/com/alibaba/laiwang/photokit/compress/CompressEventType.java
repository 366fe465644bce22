/*
 * Outcome of an image compression that Compressor reports on the upload event bus: the compressed
 * file is ready, the compression failed, or it was cancelled.
 */
package com.alibaba.laiwang.photokit.compress;

public enum CompressEventType {
    COMPLETED,
    FAIL,
    CANCEL
}
