/*
 * Handles a deep link the app was opened with: the link's page is opened through the app's
 * navigator, carrying the extras of the intent that brought the link. A link that would only come
 * back to the activity handling it is not opened again.
 */
package com.alibaba.android.dingtalk.navigator.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public final class UrlUtils {

    private UrlUtils() {
    }

    public static void handleUrl(final Activity activity, Uri uri, Intent data) {
        if (activity == null || uri == null) {
            return;
        }
        Object artifact = Doraemon.getArtifact("NAVIGATOR");
        if (!(artifact instanceof Navigator)) {
            return;
        }
        final Bundle extras = data == null ? null : data.getExtras();
        ((Navigator) artifact).from(activity).to(uri.toString(), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                intent.setPackage(activity.getPackageName());
                ComponentName target = intent.resolveActivity(activity.getPackageManager());
                if (target != null && target.getClassName().equals(activity.getClass().getName())) {
                    return null;
                }
                return intent;
            }
        });
    }
}
