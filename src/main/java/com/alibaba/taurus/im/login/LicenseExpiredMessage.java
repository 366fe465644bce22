/*
 * Carries one flag saying whether the license has expired, as a message whose thread mode is
 * always 2.
 */
package com.alibaba.taurus.im.login;

import taurus.Message2;

public class LicenseExpiredMessage implements Message2 {
    public boolean licenseExpired;

    public LicenseExpiredMessage(boolean licenseExpired) {
        this.licenseExpired = licenseExpired;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
