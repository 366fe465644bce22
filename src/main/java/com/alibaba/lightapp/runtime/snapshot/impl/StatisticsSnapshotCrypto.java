/*
 * Snapshot encryption of one mini app: BaseSnapshotCrypto, with each failed encryption or
 * decryption handed to a reporter for the app's statistics.
 */
package com.alibaba.lightapp.runtime.snapshot.impl;

import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCrypto;

public class StatisticsSnapshotCrypto extends BaseSnapshotCrypto {

    public interface IReporter {
        void reportCryptoError(String appId, boolean encrypt);
    }

    private final String mAppId;
    private final IReporter mReporter;

    public StatisticsSnapshotCrypto(String appId, IReporter reporter) {
        mAppId = appId;
        mReporter = reporter;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        byte[] result = super.encrypt(data);
        if (result == null && mReporter != null) {
            mReporter.reportCryptoError(mAppId, true);
        }
        return result;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        byte[] result = super.decrypt(data);
        if (result == null && mReporter != null) {
            mReporter.reportCryptoError(mAppId, false);
        }
        return result;
    }
}
