/*
 * The QR scan page: shows the ToolScanTopView overlay and owns the camera behind it. The overlay
 * hands it back presses, zoom steps (setZoom, relative) and zoom levels (zoomTo, absolute), focus
 * requests and torch questions; as the overlay's TopViewCallback it switches the torch, opens the
 * album for scanning a picture, and returns a found code to the activity that asked for a scan
 * (under the result key that UrlRouter2.startScan put in the intent), or routes it through
 * UrlRouter2 when the page was opened without one (UrlRouter2.open), then closes the page.
 */
package com.alibaba.taurus.scan.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.taurus.scan.core.widget.ma.ToolScanTopView;
import com.alipay.mobile.mascanengine.MaScanResult;

import taurus.ScanCallback2;
import taurus.ScanController;
import taurus.ScanDialogConfig;
import taurus.UrlRouter2;

public class QrcodeFragment extends Fragment implements ToolScanTopView.TopViewCallback {
    private static final String TAG = "QrcodeFragment";
    private static final int REQUEST_GALLERY = 2001;

    private ToolScanTopView topView;
    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            topView = new ToolScanTopView(inflater.getContext());
        } catch (Throwable e) {
            throw new IllegalStateException("cannot build the scan overlay", e);
        }
        topView.setQrcodeFragment(this);
        topView.setTopViewCallback(this);
        return topView;
    }

    @Override
    public void onDestroyView() {
        if (topView != null) {
            topView.stopRayAnimation();
            topView.detachFragment();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onScanStarted();
    }

    @Override
    public void onPause() {
        onScanStopped();
        super.onPause();
    }

    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Goes to an absolute zoom level, clamped to what the camera offers. */
    public void zoomTo(int zoom) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "zoom failed", e);
        }
    }

    /** Zooms by a step relative to the current level. */
    public void setZoom(int step) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                zoomTo(parameters.getZoom() + step);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "zoom failed", e);
        }
    }

    public void triggerFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.w(TAG, "focus failed", e);
        }
    }

    @Override
    public boolean isTorchOn() {
        if (camera == null) {
            return false;
        }
        try {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void onScanStarted() {
        if (camera != null || getContext() == null
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.startPreview();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open the camera", e);
            camera = null;
        }
    }

    @Override
    public void onScanStopped() {
        if (topView != null) {
            topView.stopRayAnimation();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onTorchStateChanged(boolean enabled) {
        setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public void onAutoTorchChanged(boolean enabled) {
        setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public void onTorchClicked() {
        onTorchStateChanged(!isTorchOn());
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "torch failed", e);
        }
    }

    @Override
    public void onGalleryRequested() {
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        startActivityForResult(pick, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null && topView != null) {
            topView.scanPicture(data.getData());
        }
    }

    /** The first code found is the page's result; may be called off the UI thread. */
    @Override
    public void onScanResults(MaScanResult[] results) {
        final Activity activity = getActivity();
        if (activity == null || results == null || results.length == 0 || results[0] == null) {
            return;
        }
        final String text = results[0].text;
        activity.runOnUiThread(() -> {
            String resultKey = activity.getIntent().getStringExtra(UrlRouter2.KEY_RESULT);
            if (resultKey == null) {
                // Opened by UrlRouter2.open, not for a result: the code goes through the router.
                UrlRouter2.INSTANCE.route(activity, text, new ScanCallback2() {
                    @Override
                    public void onResult(boolean handled, String url) {
                        // An interceptor's page to go on with (a group code's join page) opens as
                        // the router opens a link.
                        if (!handled && url != null) {
                            UrlRouter2.INSTANCE.openPage(activity, url);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onFailure(Exception error, ScanDialogConfig dialogConfig) {
                        Log.w(TAG, "scan result not handled", error);
                        activity.finish();
                    }

                    @Override
                    public void onError(Exception error, ScanDialogConfig dialogConfig) {
                        Log.w(TAG, "scan result failed", error);
                        activity.finish();
                    }
                }, new ScanController() {
                });
                return;
            }
            Intent data = new Intent().putExtra(resultKey, text);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }

    @Override
    public void onMaModeChanged(boolean enabled) {
        if (enabled) {
            onScanStarted();
        } else {
            onScanStopped();
        }
    }
}
