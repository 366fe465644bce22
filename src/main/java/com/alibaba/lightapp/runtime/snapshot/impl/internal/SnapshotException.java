/*
 * Failure of the snapshot and cache stores, with a numeric code telling where it failed (1 bad
 * input, 6000x missing store parts, 7000x cache read/write, 9000x encryption) so reporters can
 * count it.
 */
package com.alibaba.lightapp.runtime.snapshot.impl.internal;

public class SnapshotException extends Exception {

    private final int mErrorCode;

    public SnapshotException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * Builds the message from the parts, e.g. newException(70001, "key =", name).
     */
    public static SnapshotException newException(int errorCode, Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return new SnapshotException(errorCode, sb.toString());
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
