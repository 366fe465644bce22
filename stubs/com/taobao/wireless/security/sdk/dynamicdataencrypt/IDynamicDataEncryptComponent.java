/*
 * Stand-in for the maker's SecurityGuard SDK: encryption with this install's own key (Base64 text
 * in and out).
 */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {

    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);

    String dynamicEncryptDDp(String data);

    String dynamicDecryptDDp(String data);
}
