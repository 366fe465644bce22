/*
 * One share target of the share panel: what it shows (ShareUnitInfo), whether its app is
 * installed, and share, which sends the ShareInfo to it.
 */
package com.alibaba.laiwang.tide.share.business;

public abstract class BaseShareUnit {

    private final ShareUnitInfo mShareUnitInfo;

    public BaseShareUnit(ShareUnitInfo shareUnitInfo) {
        mShareUnitInfo = shareUnitInfo;
    }

    public ShareUnitInfo getShareUnitInfo() {
        return mShareUnitInfo;
    }

    public ShareUnitInfo getmShareUnitInfo() {
        return mShareUnitInfo;
    }

    public abstract void share(ShareInfo shareInfo);

    public boolean isShareAppInstalled(String appId) {
        return true;
    }
}
