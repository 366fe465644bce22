/*
 * Thrown by the encryption SDK when content cannot be encrypted or decrypted, with the error code
 * and message (see EncryptSdkErrorEnum).
 */
package com.alibaba.android.encrypt.sdk;

public class EncryptSdkException extends RuntimeException {

    private final String code;

    public EncryptSdkException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
