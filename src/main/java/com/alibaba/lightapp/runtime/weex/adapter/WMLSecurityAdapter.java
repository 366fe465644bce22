/*
 * Windmill's app-code decryptor. The app codes this app opens are plain (AppCodeIntentParser reads
 * them from the URL), and no cipher for them is in the tree, so the code is handed on unchanged.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import taurus.AppCodeDecryptor;

public class WMLSecurityAdapter implements AppCodeDecryptor {

    @Override
    public String decryptAppCode(String code) {
        return code;
    }
}
