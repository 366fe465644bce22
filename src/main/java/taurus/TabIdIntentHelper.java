/*
 * Copies a numeric "tabId" query parameter from an Intent's data Uri into a Bundle as an int.
 */
package taurus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class TabIdIntentHelper {

    public static void putTabIdFromIntent(Intent intent, Bundle bundle) {
        if (intent != null
                && bundle != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String tabId = uri.getQueryParameter("tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    // A value that isn't an integer is skipped without error, and the bundle is
                    // left unchanged.
                    try {
                        bundle.putInt("tabId", Integer.parseInt(tabId));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /** Copies all extras of the Intent into the Bundle, then its "tabId" query parameter. */
    public static void copyExtras(Intent intent, Bundle bundle) {
        if (intent != null && bundle != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        putTabIdFromIntent(intent, bundle);
    }
}
