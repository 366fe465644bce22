/*
 * Disk file entry whose encryption metadata is parsed lazily from the inherited extra JSON string;
 * equality and hashing use only id.
 */
package com.alibaba.taurus.disk.interfaze.model

import android.util.Base64

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class DiskFile : BaseDiskItem() {

    var contentType: String = ""
    var mediaId: String = ""
    var extension: String = ""

    val encrypted: Boolean by lazy {
        encryptMeta.encrypted
    }

    /**
     * Parsed once from extra on first read, so later edits to extra are ignored, and encrypted
     * follows the same snapshot.
     */
    val encryptMeta: EncryptMeta by lazy {
        jsonStringToEncryptMeta(extra)
    }

    /**
     * Checks run in order. Empty or NOT_ENCRYPT extra gives no-encryption meta, and so does a
     * missing acl or cwk. If both are present and there is no encrypted key, the two Base64 values
     * build the meta. Otherwise the whole JSON maps onto EncryptMeta.
     */
    private fun jsonStringToEncryptMeta(ext: String): EncryptMeta {
        if (ext.isEmpty() || ext == NOT_ENCRYPT_KEY) {
            return EncryptMeta.buildNoEncryptMeta()
        }
        val obj = JSON.parseObject(ext)
        val aclParams = obj.getString("acl") ?: ""
        val cwk = obj.getString("cwk") ?: ""
        if (aclParams.isEmpty() || cwk.isEmpty()) {
            return EncryptMeta.buildNoEncryptMeta()
        }
        if (obj.getBoolean("encrypted") == null) { // no "encrypted" flag: build the meta from cwk and acl
            return EncryptMeta.buildH5KMethod(
                Base64.decode(cwk, Base64.NO_WRAP),
                Base64.decode(aclParams, Base64.NO_WRAP)
            )
        }
        return JSON.parseObject(ext, EncryptMeta::class.java)
    }

    override fun equals(other: Any?): Boolean {
        return other is DiskFile && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
