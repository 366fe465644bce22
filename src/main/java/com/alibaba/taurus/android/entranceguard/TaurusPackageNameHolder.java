/*
 * Holds the list of bundles (business modules) with their class prefixes and package names that
 * the entrance guard uses to tell which bundle a stack frame or crash belongs to. Empty until a
 * list is set.
 */
package com.alibaba.taurus.android.entranceguard;

import java.util.ArrayList;
import java.util.List;

import taurus.BundlePackageInfo;

public class TaurusPackageNameHolder {

    private volatile List<BundlePackageInfo> bundlePackageInfoList = new ArrayList<BundlePackageInfo>();

    public List<BundlePackageInfo> getBundlePackageInfoList() {
        return bundlePackageInfoList;
    }

    public void setBundlePackageInfoList(List<BundlePackageInfo> list) {
        this.bundlePackageInfoList = list != null ? list : new ArrayList<BundlePackageInfo>();
    }
}
