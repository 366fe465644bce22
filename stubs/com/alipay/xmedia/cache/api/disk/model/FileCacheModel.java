/*
 * Stand-in for FileCacheModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.xmedia.cache.api.disk.model;

public class FileCacheModel {
    public String path;
    public String businessId;
}
