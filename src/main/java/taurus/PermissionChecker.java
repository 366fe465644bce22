/*
 * Checks and asks for the permissions the app needs to run (reading the phone state), a while
 * after a page is created (DingtalkBaseActivity.postDelayCheckNecessaryPermissions).
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    public static final int REQUEST_CODE = 0x5EC;
    private static final String[] NECESSARY_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static volatile PermissionChecker instance;

    private final Context context;

    private PermissionChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PermissionChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker(context);
                }
            }
        }
        return instance;
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : NECESSARY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public boolean hasNecessaryPermissions() {
        return missingPermissions().isEmpty();
    }

    /** Asks the user, from the given page, for the necessary permissions not yet granted. */
    public void requestPermissions(Activity activity) {
        List<String> missing = missingPermissions();
        if (activity == null || activity.isFinishing() || missing.isEmpty()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }
}
