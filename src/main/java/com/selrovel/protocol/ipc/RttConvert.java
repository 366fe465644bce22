/*
 * Reads the round-trip time (ms) that the service process measured from its network-change bundle.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;

public final class RttConvert {

    static final String KEY_RTT = "rtt";

    private RttConvert() {
    }

    public static long bundle2Rtt(Bundle bundle) {
        return bundle == null ? 0L : bundle.getLong(KEY_RTT, 0L);
    }
}
