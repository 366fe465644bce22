/*
 * Returns to the meeting in progress: while the partner SDK reports a call, the call screen is
 * brought to the front from the given activity; with no call nothing is opened.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.XyCallActivity;

public class MeetingLauncher {

    public static void enterMeeting(Activity activity) {
        if (activity == null || !NemoSDK.getInstance().inCalling()) {
            return;
        }
        Intent intent = new Intent(activity, XyCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
