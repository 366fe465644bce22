/*
 * Encryption support that the app hands to the IM SDK for encrypted messages
 * (IMInterface.getEncryptHelper); the base module supplies none.
 */
package com.alibaba.wukong.im;

public interface EncryptHelper {
}
