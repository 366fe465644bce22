/*
 * A fragment without a view that asks the user for permission to capture the screen (the system's
 * media projection dialog) and reports the answer: onGranted with the result Intent the projection
 * is started from, or onDenied. It removes itself once answered.
 */
package com.alibaba.android.mozisdk.mozi.client.screencast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ScreenCastPermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x5C;

    public interface PermissionCallback {
        void onGranted(Intent intent);

        void onDenied();
    }

    private PermissionCallback mPermissionCallback;

    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) requireContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            answer(null);
            return;
        }
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            answer(resultCode == Activity.RESULT_OK ? data : null);
        }
    }

    private void answer(Intent data) {
        PermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback != null) {
            if (data != null) {
                callback.onGranted(data);
            } else {
                callback.onDenied();
            }
        }
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
