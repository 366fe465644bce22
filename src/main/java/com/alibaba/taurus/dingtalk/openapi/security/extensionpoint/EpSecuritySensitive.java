/*
 * The sensitive-word extension point of a security bundle: whether a text contains a word the
 * policy forbids.
 */
package com.alibaba.taurus.dingtalk.openapi.security.extensionpoint;

public interface EpSecuritySensitive {

    boolean checkSensitiveWord(String content);

    /** Whether this extension is active; the host uses the first enabled one of each kind. */
    boolean enable();
}
