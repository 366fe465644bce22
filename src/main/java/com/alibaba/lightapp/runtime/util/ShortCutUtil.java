/*
 * Home-screen shortcuts for mini apps: the intent that opens the app, the PreferenceStore key
 * under which the app's shortcut icon path is saved, loading that icon, pinning the shortcut
 * through the launcher, and the sample size for decoding a picture into a given box.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppListDataManager;

import java.io.File;

public class ShortCutUtil {

    private static final String SAVE_KEY_PREFIX = "mini_app_shortcut_icon_";

    public static String getSaveKey(String appId, long microAppId) {
        return SAVE_KEY_PREFIX + appId + "_" + microAppId;
    }

    /** The picture in the file, or null when it cannot be read. */
    public static Bitmap getBitmapFromUri(Context context, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Opens the mini app (and names the micro app it belongs to). */
    public static Intent getShortCutIntent(Context context, String appId, long microAppId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MiniAppListDataManager.MINI_APP_LAUNCH_BASE_SCHEME + appId));
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("microAppId", microAppId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Asks the launcher to pin a shortcut with the title and icon; false when the launcher does not
     * support pinned shortcuts or nothing can be pinned. With duplicate false, a shortcut of the same
     * target replaces an earlier one (its id is the target).
     */
    public static boolean addShortcut(Context context, Intent intent, String title, boolean duplicate, Bitmap icon) {
        if (context == null || intent == null || TextUtils.isEmpty(title)
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        String id = duplicate ? intent.toUri(0) + "#" + System.currentTimeMillis() : intent.toUri(0);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(title)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        } else {
            builder.setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon));
        }
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }

    /** The largest power of two that keeps the decoded picture at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
