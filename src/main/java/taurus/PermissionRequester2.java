/*
 * Asks the user for a queued list of permissions, one at a time, and reports which ones end up
 * granted. addRequest fills the queue. requestPermissions starts a PermissionChain over a copy of
 * the queue, and the chain walks it with requestNext and asks each permission through
 * PermissionUtils. On a denial the chain shows a rationale dialog, moves on, or stops early. The
 * chain copies references to the request objects, so their states carry over to later runs. When
 * the chain ends, finishChain clears currentChain and passes the granted permission names to the
 * callback.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

import java.util.LinkedList;
import java.util.List;

public class PermissionRequester2 {
    /**
     * A request starts as pending. A grant makes it granted. The first denial makes it denied, and
     * a second denial makes it finally denied.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_GRANTED = 1;
    private static final int STATE_DENIED = -1;
    private static final int STATE_DENIED_FINAL = -2;

    private static final String TAG = PermissionRequester2.class.getSimpleName();

    private Activity activity;
    private List<PermissionRequest2> requests = new LinkedList<>();
    private PermissionChain currentChain;

    public PermissionRequester2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this, so calls can be chained. Duplicates are not filtered. A chain already running
     * does not see requests added later, because it copies the list when it starts.
     */
    public PermissionRequester2 addRequest(String permission, boolean needExitOnDenial, String requestReason) {
        PermissionRequest2 request = new PermissionRequest2();
        request.permission = permission;
        request.finishOnDeny = needExitOnDenial;
        request.rationale = requestReason;
        requests.add(request);
        return this;
    }

    public PermissionRequester2 clearRequests() {
        requests.clear();
        return this;
    }

    public boolean isRunning() {
        return currentChain != null;
    }

    /**
     * Replaces any current chain. A replaced chain no longer clears currentChain, because
     * finishChain checks identity first.
     */
    public void requestPermissions(PermissionCallback callback) {
        currentChain = new PermissionChain(callback);
        currentChain.requestNext();
    }

    class PermissionRequest2 {
        String permission;
        int state = STATE_PENDING;
        boolean finishOnDeny;
        String rationale;

        private PermissionRequest2() {
        }
    }

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedPermissions);
    }

    class PermissionChain {
        PermissionCallback callback;
        List<PermissionRequest2> granted;
        List<PermissionRequest2> pending;

        PermissionChain(PermissionCallback callback) {
            this.callback = callback;
            this.granted = new LinkedList<>();
            // Only the list is copied. The request objects, and the state stored in them, are
            // shared with the requester.
            this.pending = new LinkedList<>(requests);
        }

        public void requestNext() {
            if (pending.isEmpty()) {
                finishChain();
                return;
            }

            // The granted list collects every visited request, whatever its outcome; finishChain
            // later keeps only those in the granted state.
            PermissionRequest2 request = pending.remove(0);
            granted.add(request);
            pending.remove(request);

            // Requests already granted, or finally denied in an earlier run, are passed over
            // without asking the user again.
            if (request.state == STATE_GRANTED || request.state == STATE_DENIED_FINAL) {
                requestNext();
            } else {
                requestOne(request);
            }
        }

        /**
         * May run before the whole queue is visited, after a denial that ends the chain or after
         * the settings button. The reported list then holds only what was granted up to that
         * point.
         */
        private void finishChain() {
            if (currentChain == this) {
                currentChain = null;
            }

            if (callback != null) {
                List<String> grantedList = new LinkedList<>();
                for (PermissionRequest2 request : granted) {
                    if (request == null) {
                        continue;
                    }
                    if (request.state == STATE_GRANTED) {
                        grantedList.add(request.permission);
                    }
                }
                callback.onPermissionResult(grantedList);
            }
        }

        /**
         * Only RECORD_AUDIO, CAMERA and SYSTEM_ALERT_WINDOW start a request. Any other permission
         * string starts none, so no result arrives for it.
         */
        private void requestOne(final PermissionRequest2 request) {
            if (request == null) {
                return;
            }

            final PermissionRequest2 permissionRequest2 = request;
            NetworkMonitor2.PermissionCallback callback2 = new NetworkMonitor2.PermissionCallback() {
                @Override
                public void onPermissionGranted(boolean granted) {
                    if (granted) {
                        permissionRequest2.state = STATE_GRANTED;
                    } else {
                        // For example, a first denial moves the state from 0 to -1. A denial in a
                        // later run moves it from -1 to -2, and requestNext skips the request from
                        // then on.
                        permissionRequest2.state = STATE_DENIED == permissionRequest2.state ? STATE_DENIED_FINAL : STATE_DENIED;
                    }

                    if (granted) {
                        requestNext();
                    } else {
                        // A rationale is shown only when text was given and the denial is not yet
                        // final. Otherwise finishOnDeny decides whether the chain stops or moves
                        // to the next request.
                        if (TextUtils.isEmpty(permissionRequest2.rationale) || permissionRequest2.state == STATE_DENIED_FINAL) {
                            if (permissionRequest2.finishOnDeny) {
                                finishChain();
                            } else {
                                requestNext();
                            }
                        } else {
                            showRationale(permissionRequest2);
                        }
                    }
                }
            };
            if (Manifest.permission.RECORD_AUDIO.equals(request.permission)) {
                PermissionUtils.requestAudioPermissionForActivity(activity, callback2);
            } else if (Manifest.permission.CAMERA.equals(request.permission)) {
                PermissionUtils.requestCameraPermissionForActivity(activity, callback2);
            } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(request.permission)) {
                PermissionUtils.requestOverlayPermissionForActivity(activity, callback2);
            }
        }

        /**
         * No dialog is shown when the activity is gone.
         */
        private void showRationale(final PermissionRequest2 request) {
            if (request == null) {
                return;
            }

            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
            builder.setMessage(request.rationale).setNegativeButton(StringResources.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismiss();
                    AppLogger.debug(TAG, "Per cancel");
                    if (request.finishOnDeny) {
                        finishChain();
                    } else {
                        requestNext();
                    }
                }
            }).setPositiveButton(StringResources.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismiss();
                    AppLogger.debug(TAG, "Per sure");
                    // After opening the app settings, the chain ends at once with the states as
                    // they stand now.
                    PermissionHelper.openAppSettings(activity);
                    finishChain();
                }
            });

            AlertDialog dialog = builder.create();
            if (dialog != null) {
                // The dialog cannot be dismissed by back or by an outside touch, so one of the two
                // buttons decides how the chain continues.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }
}
