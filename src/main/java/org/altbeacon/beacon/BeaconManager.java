/*
 * The beacon engine's shared settings: whether RSSI smoothing is on (off until the app turns it
 * on), and the smoother that keeps each beacon's recent readings for the strength steps.
 */
package org.altbeacon.beacon;

import org.altbeacon.beacon.service.RunningProgressiveRssiSmoother;

public final class BeaconManager {

    private static volatile boolean sEnableRssiSmoothing;

    private static final RunningProgressiveRssiSmoother sRssiSmoother = new RunningProgressiveRssiSmoother();

    private BeaconManager() {
    }

    public static void setEnableRssiSmoothing(boolean enable) {
        sEnableRssiSmoothing = enable;
    }

    public static boolean isEnableRssiSmoothing() {
        return sEnableRssiSmoothing;
    }

    public static RunningProgressiveRssiSmoother getBeaconRssiSmoother() {
        return sRssiSmoother;
    }
}
