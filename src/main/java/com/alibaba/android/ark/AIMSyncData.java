/*
 * One payload the IM sync channel delivers to a data handler: the encoded model bytes, which the
 * handler decodes into its model class.
 */
package com.alibaba.android.ark;

public final class AIMSyncData {

    private final byte[] binaryData;

    public AIMSyncData(byte[] binaryData) {
        this.binaryData = binaryData;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
