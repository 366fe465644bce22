/*
 * A network task that uploads a local file to the request url as a multipart form, with extra
 * form fields; on success the listener gets the server's status, headers and body.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class FileUploader extends NetworkTask<FileUploader, FileUploader.Result> {

    protected String mFilePath;
    protected String mFileName;
    /** Seconds. */
    protected int mTimeout;
    protected JSONObject mFormData;
    protected boolean mHasFileContentType;

    public FileUploader setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    /** The form field name under which the file is sent. */
    public FileUploader setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public FileUploader setTimeout(int timeoutSeconds) {
        mTimeout = timeoutSeconds;
        return this;
    }

    public FileUploader setFormData(JSONObject formData) {
        mFormData = formData;
        return this;
    }

    /** Whether the file part carries a Content-Type guessed from the file name. */
    public FileUploader setHasFileContentType(boolean hasFileContentType) {
        mHasFileContentType = hasFileContentType;
        return this;
    }

    public static class Result {
        public int statusCode;
        public String statusText;
        /** The response body as text, as handed to the page. */
        public String data;
        public String responseBody;
        public Map<String, String> headers;
        public Map<String, String> responseHeaders;
    }
}
