/*
 * Stand-in for the maker's video SDK analytics of social recording (served by no registry here):
 * the current record mode state and ratio switches, recorded to the log.
 */
package com.taobao.taopai.social;

import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

public final class SocialRecordTracker {

    private static final String TAG = "TaopaiSocialRecord";

    private static int state;

    private SocialRecordTracker() {
    }

    public static void setState(int value) {
        state = value;
    }

    public static void switchRatio(int ratio, TaopaiParams params) {
        Log.i(TAG, "ratio switched to " + ratio + " in state " + state + " for " + params.mediaType);
    }
}
