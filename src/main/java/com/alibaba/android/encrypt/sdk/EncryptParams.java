/*
 * What an encryption call works on: the conversation (cid) whose key encrypts the content, the
 * organization it belongs to, and named extensions (such as "cid" and "msgId" of a message to
 * fetch). Subclasses carry the key material of newer encryption versions.
 */
package com.alibaba.android.encrypt.sdk;

import java.util.HashMap;
import java.util.Map;

public class EncryptParams {

    public long mOrgId;
    public String mCid;
    private final Map<String, String> mExtensions = new HashMap<>();

    public EncryptParams(long orgId, String cid) {
        this.mOrgId = orgId;
        this.mCid = cid;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public String getCid() {
        return mCid;
    }

    public EncryptParams putExtension(String key, String value) {
        mExtensions.put(key, value);
        return this;
    }

    /** Replaces the extensions with the given ones. */
    public void setExtension(Map<String, String> extension) {
        mExtensions.clear();
        if (extension != null) {
            mExtensions.putAll(extension);
        }
    }

    public String extension(String key) {
        return mExtensions.get(key);
    }
}
