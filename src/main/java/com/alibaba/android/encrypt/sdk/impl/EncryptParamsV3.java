/*
 * Encryption parameters of version 3: the conversation and the encryption meta data that a file
 * is decrypted by.
 */
package com.alibaba.android.encrypt.sdk.impl;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

public class EncryptParamsV3 extends EncryptParams {

    public EncryptMeta encryptMeta;

    public EncryptParamsV3(String cid, EncryptMeta encryptMeta) {
        super(0L, cid);
        this.encryptMeta = encryptMeta;
    }

    public EncryptMeta getEncryptMeta() {
        return encryptMeta;
    }
}
