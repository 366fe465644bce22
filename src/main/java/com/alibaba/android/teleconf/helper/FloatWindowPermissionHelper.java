/*
 * Gets permission to draw overlay windows for an activity and reports the outcome through
 * PermissionResultCallback. If overlays are already allowed it reports right away. For a
 * FragmentActivity it adds a FloatWindowPermissionFragment with no view: the fragment shows an
 * explanation dialog, starts the system request, and reports when it is started again. Other
 * activities are handed to ConferenceDialogs in release mode and cause an exception in any other
 * mode. Each path reports at most once and removes the fragment before or while reporting.
 */
package com.alibaba.android.teleconf.helper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.ConferenceDialogs;
import taurus.DialogThemes;
import taurus.NetworkMonitor2;
import taurus.PermissionHelper;
import taurus.PermissionUtils;

public class FloatWindowPermissionHelper {
    /**
     * isLeaved is true when the result comes from the fragment's onStart after a request was
     * started, or when the activity was unavailable; it is false for the immediate and
     * refused-request paths.
     */
    public interface PermissionResultCallback {
        void onResult(boolean granted, boolean isLeaved);
    }

    public static void requestPermission(final Activity activity, final PermissionResultCallback callback) {
        if (PermissionUtils.hasOverlayPermission(activity)) {
            notifyResult(callback, true, false);
            return;
        }

        boolean isFragmentActivity = activity instanceof FragmentActivity;
        FragmentActivity fragmentActivity = isFragmentActivity ? (FragmentActivity) activity : null;
        if (isFragmentActivity) {
            addPermissionFragment(fragmentActivity, callback);
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            ConferenceDialogs.requestPermissionIfNeeded(activity, new NetworkMonitor2.PermissionCallback() {
                @Override
                public void onPermissionGranted(final boolean isGranted) {
                    notifyResult(callback, isGranted, false);
                }
            });
        } else {
            // Outside release mode, a plain Activity fails at once instead of being handled.
            throw new RuntimeException("require FragmentActivity");
        }
    }

    private static void addPermissionFragment(final FragmentActivity activity, final PermissionResultCallback callback) {
        FloatWindowPermissionFragment floatWindowPermissionFragment = new FloatWindowPermissionFragment();

        floatWindowPermissionFragment.setListener(callback);

        // Container id 0 adds the fragment without a view. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(0, floatWindowPermissionFragment, "request_float_window_permission").commitAllowingStateLoss();

    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    private static void notifyResult(final PermissionResultCallback callback, final boolean granted, final boolean leaved) {
        if (callback != null) {
            callback.onResult(granted, leaved);
        }
    }


    public static class FloatWindowPermissionFragment extends Fragment{

        private PermissionResultCallback listener;
        /**
         * Set only after the system request was started; it does not mean the permission was
         * given, so onStart checks canDrawOverlays again.
         */
        private boolean granted;

        public void setListener(PermissionResultCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            // The listener is a plain field that is not saved, so an instance the framework
            // recreates has none and removes itself.
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            showPermissionDialog(getActivity());
        }

        private void showPermissionDialog(final Activity activity){
            if (!ActivityUtils.isActivityAvailable(activity)) {
                // Reports a denial with isLeaved true and removes itself, because no dialog can be
                // shown.
                notifyResult(listener, false, true);
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;

            }

            final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);

            builder.setMessage(AppResources9.string.dt_conf_request_float_window_permission)
                    .setPositiveButton(AppResources9.string.at_turn_on, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            // If the request cannot be started, the fragment is removed and a
                            // denial is reported at once. Otherwise granted is set, and the result
                            // waits for the next onStart.
                            if (!PermissionHelper.requestPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                getFragmentManager().beginTransaction().remove(FloatWindowPermissionFragment.this).commitAllowingStateLoss();
                                notifyResult(listener, false, false);
                            } else {
                                granted =  true;
                            }
                        }
                    }).setCancelable(false).show();


        }

        @Override
        public void onStart() {
            super.onStart();

            // On the first start granted is still false, so nothing happens. Only the start after
            // returning from a started request reports the result.
            if (granted) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                notifyResult(listener, PermissionUtils.hasOverlayPermission(getActivity()), true);
            }
        }
    }
}
