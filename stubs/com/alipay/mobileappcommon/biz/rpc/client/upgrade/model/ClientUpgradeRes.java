/*
 * Stand-in for ClientUpgradeRes of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    public String android64DownloadUrl;
    public String downloadURL;
    public String android64FileMd5;
    public String fullMd5;
}
