/*
 * Supplies the bottom-bar tab that turns the local camera on and off for a conference session.
 * createTab must run first, because it stores the TabContext that every later method reads. A
 * click reports analytics, then passes through confirmAndToggleCamera, which may ask for a
 * one-time confirmation in invite mode. It then goes through toggleCamera, which may ask for
 * camera permission before it flips video on the session. onDestroy copies the session's camera
 * state back onto the tab.
 */
package taurus;

import android.view.View;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;

@RegisterPlugin(value = "tele_conf_camera_control_tab", cacheType = PluginCacheType.NO_CACHE)
public class CameraControlTab extends BottomTabController {
    private BottomControlTab tab;

    /**
     * Read once when the instance is built, so a later change to the flag does not affect this
     * tab.
     */
    private boolean needsPermission = ConferenceFeatureFlags.isCallModeGateClosed();
    /**
     * Becomes true after the first granted permission result, and later opens then skip the
     * request; a denial leaves it false, so the next click asks again.
     */
    private boolean permissionGranted = false;

    @Override
    public void onDestroy() {
        // Sets the tab enabled unless the conference forbids the camera, and selected while the
        // session reports it is running.
        if (null != this.tab && null != this.tabContext.session) {
            this.tab.setEnabled(!this.tabContext.session.getConfInfo().isCameraForbidden());
            this.tab.setSelected(this.tabContext.session.isRunning());
            this.tab.refresh();
        }
    }

    @Override
    public BottomControlTab createTab(TabContext tabContext) {
        // Returns no tab when the activity or session is missing, so the caller must handle null.
        if (null == tabContext || null == tabContext.activity || null == tabContext.session) {
            return null;
        }
        // Must be stored before the listener is attached, since the click handler and the toggle
        // helpers all read this.tabContext.
        this.tabContext = tabContext;
        this.tab = BottomControlTabFactory.createVideoControlTab(this.tabContext.activity, this.tabContext.session);
        this.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = ClickReporter.buildSessionProps(CameraControlTab.this.tabContext.session);
                if (CameraControlTab.this.tabContext.session != null) {
                    // Reports the state being asked for: with the camera running, "open" is "0"
                    // because the click will turn it off, otherwise "1".
                    param.put("open", CameraControlTab.this.tabContext.session.isRunning() ? "0" : "1");
                }
                ClickReporter.reportSpmClickWithProps(getSpm2(), "control_camera", param);
                confirmAndToggleCamera();
                // The host is told on every click, even when the actual toggle is still waiting on
                // a confirmation or permission callback.
                if (CameraControlTab.this.tabContext.host != null) {
                    CameraControlTab.this.tabContext.host.onCameraToggled();
                }
            }
        });
        return tab;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    private void confirmAndToggleCamera() {
        // Turning the camera off never asks for confirmation; with no host there is no fragment
        // manager to show a sheet, so it toggles directly.
        if (null == tabContext.session || tabContext.session.isRunning() || tabContext.host == null) {
            toggleCamera();
            return;
        }

        // A sheet is shown only in invite mode while the session statistic k_confirm_open_camera
        // is "1"; any other value skips it.
        if (!ConfUtils2.isAudioTalk(tabContext.session) || !"1".equals(tabContext.session.getStatistics().getValue("k_confirm_open_camera"))) {
            toggleCamera();
            return;
        }

        ActionSheetHelper2.show(tabContext.activity, tabContext.host.getFragmentManager()
                , StringResolver.getString(AppResources5.AppStringIds.dt_conference_txt_video_open_camera), new ActionSheetHelper2.ConfirmCallback() {
            @Override
            public void onConfirm() {
                toggleCamera();
                // After a confirmation the flag is set to "0", so later opens in the same session
                // toggle directly; example: "1" then confirm then "0", and the next click shows no
                // sheet.
                tabContext.session.getStatistics().setValue("k_confirm_open_camera", "0");
            }
        });
    }

    private void toggleCamera() {
        if (null == tabContext.session) {
            return;
        }
        // Permission is only needed to turn the camera on; turning it off, or a feature flag that
        // needs no permission, flips video straight away with cause Self.
        if (!needsPermission || permissionGranted || tabContext.session.isRunning()) {
            tabContext.session.setVideoEnabled(!tabContext.session.isRunning(), ConfMember.StateCause.Self);
        } else {
            CameraPermissionChecker.requestCameraPermission(tabContext.activity, new CameraPermissionChecker.CameraPermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (granted) {
                        // The session state is read again inside the callback, so the flip uses
                        // the state at grant time, not at click time.
                        permissionGranted = true;
                        tabContext.session.setVideoEnabled(!tabContext.session.isRunning(), ConfMember.StateCause.Self);
                    }
                }
            });
        }
    }
}
