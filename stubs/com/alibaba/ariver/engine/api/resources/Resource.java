/*
 * Stand-in for Resource of the Ariver mini-app container (outside code that no registry serves): one resource of
 * an app package, held in memory: its URL, bytes, MIME type (from the file extension), encoding and headers.
 */
package com.alibaba.ariver.engine.api.resources;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Resource {
    private final String mUrl;
    private final byte[] mBytes;
    private final String mMimeType;
    private final Map<String, String> mHeaders = new HashMap<>();

    public Resource(String url, byte[] bytes) {
        mUrl = url;
        mBytes = bytes != null ? bytes : new byte[0];
        String ext = url == null ? null : MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = ext == null || ext.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        mMimeType = mime != null ? mime : "application/octet-stream";
    }

    /** A fresh stream over the bytes on every call. */
    public InputStream getStream() {
        return new ByteArrayInputStream(mBytes);
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(mHeaders);
    }

    public String getUrl() {
        return mUrl;
    }
}
