/*
 * Stand-in for the maker's video SDK analytics of the record page (served by no registry here):
 * the user's answers on the page, recorded to the log.
 */
package com.taobao.taopai.business.ut;

import android.util.Log;

public class RecordPageTracker {

    public static final RecordPageTracker TRACKER = new RecordPageTracker();

    private static final String TAG = "TaopaiRecordPage";

    public void onConfirmCancel() {
        Log.i(TAG, "record page: cancel confirmed");
    }
}
