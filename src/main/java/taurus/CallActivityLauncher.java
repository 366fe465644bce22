/*
 * Brings the call screen back: a tap on the call's floating window returns to the call activity
 * that opened it, unless that activity is already finishing (the call has ended).
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

public class CallActivityLauncher {

    public static void checkIsNeedBackToCallActivity(Activity callActivity) {
        if (callActivity == null || callActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(callActivity, callActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        callActivity.startActivity(intent);
    }
}
