/*
 * Maps the DingHostService interface onto the SecurityCoreManager singleton, with most methods
 * making exactly one manager call and fixing the service type or flag the interface leaves out.
 * Camera and microphone each have a set/reset pair, and screen capture has attach, detach and an
 * int policy mode. Listeners added here are the ones the manager notifies when it applies a page
 * policy. No state is kept here, so every call uses the extensions the manager chose during init.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension;

public class SecurityFacade implements DingHostService {

    @Override
    public boolean isAllowed(String flag) {
        // Also false when the manager has no sensitive-word extension.
        return SecurityCoreManager.getInstance().checkSensitiveWord(flag);
    }

    @Override
    public void showView(Activity activity, View view, String drawString) {
        SecurityCoreManager.getInstance().drawWatermark(activity, view, drawString);
    }

    @Override
    public void hide() {
        // Forbids the camera service type; refresh() undoes it with resetServiceType, not by
        // setting false.
        SecurityCoreManager.getInstance().setServiceType(EpSecurityExtension.SecurityServiceType.CAMERA, true);
    }

    @Override
    public void refresh() {
        SecurityCoreManager.getInstance().resetServiceType(EpSecurityExtension.SecurityServiceType.CAMERA);
    }

    @Override
    public void setEnabled(boolean enable) {
        SecurityCoreManager.getInstance().setServiceType(EpSecurityExtension.SecurityServiceType.MICROPHONE, enable);
    }

    @Override
    public void clear() {
        SecurityCoreManager.getInstance().resetServiceType(EpSecurityExtension.SecurityServiceType.MICROPHONE);
    }

    @Override
    public void attach(Activity activity) {
        // Always passes true to the capture extension; detach() resets capture for the given
        // activity.
        SecurityCoreManager.getInstance().forbidScreenCapture(activity, true);
    }

    @Override
    public void showDialog(Activity activity, String url, int countDown) {
        // countDown becomes the manager's code type: 0 takes the H5 path with url, 1 the global
        // native path, and any other value only records url.
        SecurityCoreManager.getInstance().requestH5ForbidPolicy(activity, url, countDown);
    }

    @Override
    public void release() {
        // Only the tracker's current activity is detached. If the tracker holds no reference, or
        // the reference yields null, nothing is reset.
        Activity current = null;
        if (AppStateTracker.getInstance().getCurrentActivityRef() != null) {
            current = AppStateTracker.getInstance().getCurrentActivityRef().get();
        }

        if (current != null) {
            detach(current);
        }
    }

    @Override
    public void detach(Activity activity) {
        SecurityCoreManager.getInstance().resetScreenCapture(activity);
    }

    @Override
    public void setMode(int mode) {
        SecurityCoreManager.getInstance().forbidScreenCaptureByPolicy(mode);
    }

    @Override
    public String resolveName(String withdraw) {
        return SecurityCoreManager.getInstance().getH5WaterMarkConfig(withdraw);
    }

    @Override
    public String buildTitle(String withdraw) {
        return SecurityCoreManager.getInstance().getH5WaterMarkConfigV2(withdraw);
    }

    @Override
    public void setVisible(boolean visible) {
        SecurityCoreManager.getInstance().setServiceType(EpSecurityExtension.SecurityServiceType.OPEN_THIRD_APP, visible);
    }

    @Override
    public void sendDing(String userId, String full, String title) {
        // do nothing
    }

    @Override
    public void updateDing(String userId, String below, String conversationId) {
        // do nothing
    }

    @Override
    public void setListener(DingUiListener action) {
        SecurityCoreManager.getInstance().addListener(action);
    }

    @Override
    public void removeListener(DingUiListener action) {
        SecurityCoreManager.getInstance().removeListener(action);
    }

}
