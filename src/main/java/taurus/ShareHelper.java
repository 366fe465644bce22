/*
 * Notes a share that another app sends in (ACTION_SEND or ACTION_SEND_MULTIPLE) before the share
 * entry page offers where to send it: the action, the MIME type and how many streams it carries go
 * to the share log.
 */
package taurus;

import android.content.Intent;

public class ShareHelper {

    private static final String TAG = "ShareHelper";

    public static void handleShare(Intent intent) {
        if (intent == null) {
            return;
        }
        ShareLog.info(TAG, "share in: action=" + intent.getAction() + ", type=" + intent.getType()
                + ", streams=" + ShareUtils.getSharedUris(intent).size());
    }
}
