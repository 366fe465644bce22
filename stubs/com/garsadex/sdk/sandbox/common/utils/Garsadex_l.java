/*
 * Stand-in for the VPN/sandbox SDK's event report (com.garsadex.sdk, a device-management SDK that no
 * registry serves): counts the events reported under each tag and writes each report to the SDK
 * log; there is no management server to upload them to.
 */
package com.garsadex.sdk.sandbox.common.utils;

import com.garsadex.sdk.utils.SFLogN;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Garsadex_l {

    private static final String TAG = "SandboxReport";
    private static final ConcurrentHashMap<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();

    private Garsadex_l() {
    }

    public static void Garsadex_a(String tag, int count) {
        long total = COUNTS.computeIfAbsent(tag, k -> new AtomicLong()).addAndGet(count);
        SFLogN.info(TAG, "report " + tag + " +" + count + " total " + total);
    }
}
