/*
 * One payload the IM sync channel delivers to a data handler: the encoded model bytes, which the
 * handler decodes into its model class, and the business and object type of the sync channel it
 * came on (with the model's bizChannel they key the channel's sync point in SyncManager).
 */
package com.alibaba.android.ark;

public final class AIMSyncData {

    public final byte[] binaryData;

    public Integer bizType;

    public Integer objectType;

    public AIMSyncData(byte[] binaryData) {
        this.binaryData = binaryData;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
