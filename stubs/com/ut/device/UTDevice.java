/*
 * Stand-in for the maker's UT analytics SDK: the device id (utdid) of this install.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;

public class UTDevice {

    public static String getUtdid(Context context) {
        return UTUtdid.instance(context).getValue();
    }
}
