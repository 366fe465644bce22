/*
 * Stand-in for the maker's SecurityGuard SDK: takes the device's locations for risk checks.
 */
package com.alibaba.wireless.security.open.lbsrisk;

import android.location.Location;

public interface ILBSRiskComponent {

    void putLocationData(Location location);
}
