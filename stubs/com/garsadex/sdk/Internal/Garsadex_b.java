/*
 * Stand-in for the VPN/sandbox SDK's core log sink (com.garsadex.sdk, a device-management SDK that
 * no registry serves): the SDK core installs it so that the sandbox log lines go through SFLogN.
 */
package com.garsadex.sdk.Internal;

import android.util.Log;

import com.garsadex.sdk.utils.SFLogN;

final class Garsadex_b implements com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Sink {
    @Override
    public void log(int level, String tag, String msg) {
        if (level >= Log.ERROR) {
            SFLogN.error(tag, msg);
        } else if (level >= Log.WARN) {
            SFLogN.warn(tag, msg);
        } else {
            SFLogN.info(tag, msg);
        }
    }
}
