/*
 * Opens a file type in a recommended app chosen by package name: starts the app's own entry, or
 * else its viewer for that type; when the app is not installed it shows the given not-found text.
 */
package taurus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

public final class AppLauncher {

    private AppLauncher() {
    }

    public static void launch(Activity activity, String packageName, String fileType, String notFoundText) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
            intent = new Intent(Intent.ACTION_VIEW).setType(mime == null ? "*/*" : mime).setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, notFoundText, Toast.LENGTH_SHORT).show();
        }
    }
}
