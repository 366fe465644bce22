/*
 * Stand-in for the maker's SecurityGuard SDK: encryption under a named key. The stand-in has no
 * keys built in; a named key is made on this install, so only data encrypted here decrypts.
 */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);

    byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data);

    byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data);
}
