/*
 * Encryption parameters of version 2: the conversation (or payload name) and the content key
 * (cwk) to encrypt or decrypt with.
 */
package com.alibaba.android.encrypt.sdk.impl;

import com.alibaba.android.encrypt.sdk.EncryptParams;

public class EncryptParamsV2 extends EncryptParams {

    public byte[] cwk;

    public EncryptParamsV2(String cid, byte[] cwk) {
        super(0L, cid);
        this.cwk = cwk;
    }

    public byte[] getCwk() {
        return cwk;
    }
}
