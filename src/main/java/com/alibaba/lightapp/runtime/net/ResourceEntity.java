/*
 * The bytes of a loaded or cached web resource with their content encoding and type (either may be
 * unknown, null).
 */
package com.alibaba.lightapp.runtime.net;

public class ResourceEntity {
    public byte[] data;
    public String contentEncoding;
    public String contentType;

    public ResourceEntity(byte[] data) {
        this(data, null, null);
    }

    public ResourceEntity(byte[] data, String contentEncoding, String contentType) {
        this.data = data;
        this.contentEncoding = contentEncoding;
        this.contentType = contentType;
    }
}
