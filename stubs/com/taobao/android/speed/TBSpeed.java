/*
 * Stand-in for the maker's "speed edition" switch SDK (served by no registry here): this build is
 * not a speed edition.
 */
package com.taobao.android.speed;

import android.content.Context;

public class TBSpeed {

    public static boolean isSpeedEdition(Context context, String feature) {
        return false;
    }
}
