/*
 * Options of one XCDN download: the business id it is counted under, whether plain HTTP may serve
 * it, and whether the backup storage may hold it. Setters return the param for chaining.
 */
package com.alibaba.doraemon.impl.p2p;

public class CdnP2PDownloadParam {

    private final int bizId;
    private boolean httpSupport;
    private boolean useBackupStorage;

    public CdnP2PDownloadParam(int bizId) {
        this.bizId = bizId;
    }

    public CdnP2PDownloadParam httpSupport(boolean support) {
        this.httpSupport = support;
        return this;
    }

    public CdnP2PDownloadParam useBackupStorage(boolean use) {
        this.useBackupStorage = use;
        return this;
    }

    public int getBizId() {
        return bizId;
    }

    public boolean isHttpSupport() {
        return httpSupport;
    }

    public boolean isUseBackupStorage() {
        return useBackupStorage;
    }
}
