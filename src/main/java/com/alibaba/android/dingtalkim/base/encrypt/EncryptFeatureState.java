/*
 * How end-to-end encryption affects a message feature; NORMAL when it does not.
 */
package com.alibaba.android.dingtalkim.base.encrypt;

public enum EncryptFeatureState {
    NORMAL
}
