/*
 * Stand-in for PackageDownloadCallback of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    void onCancel(String downloadURL);

    void onFailed(String downloadURL, int errorCode, String errorMsg);

    void onFinish(String downloadURL);

    void onPrepare(String downloadURL);

    void onProgress(String downloadURL, int total);
}
