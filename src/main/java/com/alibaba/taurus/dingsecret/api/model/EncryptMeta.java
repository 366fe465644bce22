/*
 * Says how a file or message body was encrypted, so that it can be decrypted later: whether it is
 * encrypted at all, the method (H5K: a content key with its access-control list; GK: the
 * conversation's group key; OLD: the legacy header format), and the method's params. Keys travel
 * Base64-encoded (NO_WRAP) so the meta can be stored as JSON.
 */
package com.alibaba.taurus.dingsecret.api.model;

import android.util.Base64;

import java.io.Serializable;

public class EncryptMeta implements Serializable {

    public static final String METHOD_H5K = "H5K";
    public static final String METHOD_GK = "GK";
    public static final String METHOD_OLD = "OLD";

    public boolean encrypted;
    public String method;
    public Params params = new Params();

    public boolean isH5KMethod() {
        return METHOD_H5K.equals(method);
    }

    public static EncryptMeta buildNoEncryptMeta() {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = false;
        return meta;
    }

    public static EncryptMeta buildOldMethod() {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = true;
        meta.method = METHOD_OLD;
        return meta;
    }

    public static EncryptMeta buildH5KMethod(byte[] cwk, byte[] acl) {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = true;
        meta.method = METHOD_H5K;
        meta.params.cwk = Base64.encodeToString(cwk, Base64.NO_WRAP);
        meta.params.acl = Base64.encodeToString(acl, Base64.NO_WRAP);
        return meta;
    }

    public static EncryptMeta buildGKMethod(String cid, byte[] cwk) {
        EncryptMeta meta = new EncryptMeta();
        meta.encrypted = true;
        meta.method = METHOD_GK;
        meta.params.cid = cid;
        meta.params.cwk = Base64.encodeToString(cwk, Base64.NO_WRAP);
        return meta;
    }

    /** The method's inputs: the content key, its access-control list, the conversation id. */
    public static class Params implements Serializable {
        public String cwk;
        public String acl;
        public String cid;
    }
}
