/*
 * Checks and requests runtime permissions. A request made from an Activity goes through a headless
 * framework Fragment that receives the system's answer and reports it to the listener (grant,
 * onDenied, or onNeverAsk when the user chose not to be asked again); a request whose permissions
 * are all held is granted at once. It also opens the app's settings pages.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final String FRAGMENT_TAG = "taurus.PermissionHelper";

    /** Result of a request that only tells whether the permission is held afterwards. */
    public interface PermissionCallback {
        void onPermissionGranted(boolean hasPermission);
    }

    public static boolean checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions,
            PermissionResultListener listener) {
        if (listener != null && context instanceof Activity) {
            listener.mActivity = (Activity) context;
        }
        if (hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.grant();
            }
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (listener != null) {
                listener.onDenied();
            }
            return;
        }
        FragmentManager manager = ((Activity) context).getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        fragment.listener = listener;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG + requestCode).commitAllowingStateLoss();
    }

    /** The same request made for a fragment: it is asked through the activity the fragment is in. */
    public static void requestPermissions(androidx.fragment.app.Fragment fragment, int requestCode, String[] permissions,
            PermissionResultListener listener) {
        requestPermissions(fragment != null ? fragment.getActivity() : null, requestCode, permissions, listener);
    }

    /**
     * Asks for one permission without waiting for the answer. The overlay permission has no
     * dialog: its settings page is opened instead. Returns false when the request could not be
     * made at all.
     */
    public static boolean requestPermission(Activity activity, String permission) {
        if (activity == null || permission == null) {
            return false;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return openPermissionSettings(activity, permission);
        }
        activity.requestPermissions(new String[]{permission}, 0);
        return true;
    }

    public static Request request(Activity activity, String[] permissions) {
        return new Request(activity, permissions);
    }

    public static boolean openAppSettings(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        return start(context, intent);
    }

    public static boolean openSettings(Context context) {
        return openAppSettings(context);
    }

    public static boolean openPermissionSettings(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.fromParts("package", context.getPackageName(), null));
            return start(context, intent);
        }
        return openAppSettings(context);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A request built step by step: what to run when granted or denied, then start. */
    public static class Request {
        private final Activity activity;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        Request(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public Request onGranted(Runnable action) {
            this.onGranted = action;
            return this;
        }

        public Request onDenied(Runnable action) {
            this.onDenied = action;
            return this;
        }

        public void start() {
            requestPermissions(activity, 0, permissions, new PermissionResultListener() {
                @Override
                public void grant() {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                }

                @Override
                public void onDenied() {
                    if (onDenied != null) {
                        onDenied.run();
                    }
                }

                @Override
                public void onNeverAsk() {
                    onDenied();
                }
            });
        }
    }

    /** Headless fragment that makes the system request and hands its answer to the listener. */
    public static class RequestFragment extends Fragment {
        int requestCode;
        String[] permissions;
        PermissionResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] requested, int[] results) {
            if (code != requestCode) {
                return;
            }
            List<String> refused = new ArrayList<String>();
            for (int i = 0; i < requested.length && i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(requested[i]);
                }
            }
            PermissionResultListener target = listener;
            Activity activity = getActivity();
            remove();
            if (target == null) {
                return;
            }
            if (refused.isEmpty() && results.length > 0) {
                target.grant();
                return;
            }
            for (String permission : refused) {
                if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                    target.onNeverAsk();
                    return;
                }
            }
            target.onDenied();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
