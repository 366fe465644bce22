/*
 * The upgrade server's answer to a version check: whether there is a new version (upgrade), its
 * version and release notes, the package info as JSON (upInfo, parsed into upgradeInfo), how the
 * upgrade is to be offered (upgradeMode.type, "force" for a forced one), and a hot patch for the
 * installed version (upgradeExtra).
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class UpgradeData implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean upgrade;
    public String version;
    public String featureDetailInfo;
    public String upInfo;
    public UpgradeInfo upgradeInfo;
    public UpgradeMode upgradeMode;
    public HotPachData upgradeExtra;

    /** How the upgrade is offered; type "force" makes it mandatory. */
    public static class UpgradeMode implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
    }
}
