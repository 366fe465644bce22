/*
 * Drives the camera on/off icon on the conference creation screen. bindView styles the icon and
 * keeps the view, decorateView draws the current state and installs the click handler, and
 * onStateChanged redraws it later. While isConfHost() is true a click only shows a toast;
 * otherwise it reports the click and toggles the camera, which takes effect only while the host is
 * creating. Turning the camera on may first ask for camera permission, and a grant is remembered
 * by this instance.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "tele_conf_camera_toggle_icon_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class CameraToggleView extends AbstractConfRoomView {

    private View cameraView;
    /**
     * Set in decorateView when the call-mode gate flag is off; only then does turning the camera
     * on go through the permission check.
     */
    private boolean needsPermission;

    /**
     * Becomes true after one granted check and never resets, so later turn-on clicks skip the
     * permission request.
     */
    private boolean permissionGranted;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_conf_create_toggle_iconfont_item;
    }

    @Override
    public boolean bindView(View view) {
        this.cameraView = view;
        SlashIconFontView bind = (SlashIconFontView) cameraView;
        bind.setBackgroundResource(R.drawable.bg_shape_conf_control_v2);
        bind.setTextColor(ResourceStrings.getColor(R.color.ui_common_white1_color));
        bind.setContentDescription(ResourceStrings.getString(R.string.dt_conf_video_camera_mute));
        return true;
    }

    @Override
    public boolean decorateView(View view) {
        // Draws the initial state before the listener exists; cameraView comes from bindView, so
        // bindView has to run first or this call returns early.
        onStateChanged(isConfHost(), isCameraOn());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConfHost()) {
                    ConfToast.getInstance().setSubtitle(v.getContext().getResources().getString(R.string.dt_conf_camera_disabled_in_audio_conf));
                } else {
                    Map<String, String> props = new HashMap<>();
                    props.put("open", isCameraOn() ? "0" : "1");
                    ClickReporter.reportSpmClickWithProps(getSpmCode(), "control_camera", props);
                    final ConfRoomContext c = (ConfRoomContext) context;
                    if (!TextUtils.isEmpty(c.tag)) {
                        if (isCameraOn()) {
                            ClickReporter.reportSpmClick(c.tag, "stopVideo");
                        } else {
                            ClickReporter.reportSpmClick(c.tag, "startVideo");
                        }
                    }
                    toggleCamera();
                }
            }
        });

        // Read once at decorate time, so a later flag change does not affect this instance.
        needsPermission = !ConferenceFeatureFlags.isCallModeGateOpen();
        return true;
    }

    @Override
    public void onStateChanged(boolean isHost, boolean isCameraOn) {
        if(cameraView == null) {
            return;
        }
        if (!isHost) {
            // Only the non-host case changes the enabled state; for a host, enabled is left as it
            // was.
            cameraView.setEnabled(!isHost);
        }
        CameraIconUtils.setCameraIcon((TextView)cameraView, isCameraOn, isHost);
    }

    private void toggleCamera() {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(c.host == null){
            return;
        }

        final ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) context.host;
        // Outside the creation phase, a click does nothing here.
        if (host.isCreating()) {
            if (c.request == null || c.request.getPreset() == null) {
                return;
            }

            // Permission is needed only when the camera is about to be turned on; turning it off
            // never asks.
            boolean needCheckCameraPermission = !isCameraOn();
            CameraPermissionChecker.CameraPermissionCallback cb = new CameraPermissionChecker.CameraPermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    // A denied result changes nothing, so the camera stays off and the next
                    // turn-on click asks again.
                    if (granted) {
                        permissionGranted = true;
                        applyCameraState();
                        if(host.getDelegate() != null){
                            host.getDelegate().bindStream();
                        }
                    }
                }
            };

            // Example: gate flag off, never granted, camera off gives a permission request; the
            // same with the camera already on applies the state directly.
            if (needsPermission && !permissionGranted && needCheckCameraPermission) {
                CameraPermissionChecker.checkPermission(c.activity, cb);
            } else {
                applyCameraState();
            }

        }
    }

    private void applyCameraState() {
        final ConfRoomContext c = (ConfRoomContext) context;
        if(c.host == null){
            return;
        }
        final ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) context.host;
        if (host.getSession() != null) {
            // The session may be absent during creation; the preset and the host options are still
            // updated.
            host.getSession().setVideoEnabled(!isCameraOn(), ConfMember.StateCause.Self);
        }
        // The preset is used without a check here; toggleCamera confirms the request and its
        // preset are non-null before any path reaches this.
        c.request.getPreset().setCameraOpen(!isCameraOn());
        host.setOptions(isConfHost(), isCameraOn());
    }

}
