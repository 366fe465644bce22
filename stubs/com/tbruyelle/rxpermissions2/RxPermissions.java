/*
 * Stand-in for the RxPermissions library (no registry here serves it): asks for one runtime
 * permission through a headless fragment and hands the answer to the consumer given to j(...),
 * the name under which the app's copy subscribes. Only the members the app calls.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.functions.Consumer;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    /** One pending answer; j(consumer) subscribes to it. */
    public interface Result {
        void j(Consumer<Boolean> consumer);
    }

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Result request(String permission) {
        return consumer -> {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                deliver(consumer, true);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.permission = permission;
            fragment.consumer = consumer;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        };
    }

    public Result shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return consumer -> deliver(consumer, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }

    static void deliver(Consumer<Boolean> consumer, boolean value) {
        try {
            consumer.accept(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class RequestFragment extends Fragment {
        String permission;
        Consumer<Boolean> consumer;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(consumer, granted);
        }
    }
}
