/*
 * Holds the process-wide security state: one chosen implementation for each of four extension
 * kinds, the last H5 url seen, and a list of UI listeners. init() must run first. It pulls a
 * SecurityExtensionsContainer from KeyValueStore2 and picks each extension. Until then, and
 * whenever a kind has no usable entry, calls for that kind only log an error and return false, an
 * empty string or nothing. startSecurity() registers a resume hook, so every resumed activity
 * re-applies the H5 or the global policy through the base extension and the listeners.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityCapture;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecuritySensitive;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityWaterMark;
import com.alibaba.taurus.dingtalk.openapi.security.model.WaterMarkConfig;
import com.zenraria.dingguard.DingGuardDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SecurityCoreManager {

    private static final String TAG = "SecurityCoreManager";

    /**
     * Stays null if no entry is enabled or the remote degrade switch is on. The fields are never
     * cleared, so a second init only replaces a choice when it finds a new one.
     */
    private EpSecurityExtension baseExtension;
    private EpSecurityWaterMark watermarkExtension;
    private EpSecuritySensitive sensitiveExtension;
    private EpSecurityCapture captureExtension;
    /**
     * Set by requestH5ForbidPolicy before it branches, and sent again whenever an H5 activity
     * resumes. A resumed page therefore gets the last recorded url.
     */
    public String currentH5Url;
    /**
     * No de-duplication: a listener added twice receives each callback twice, and one
     * removeListener drops one copy.
     */
    public List<DingUiListener> listeners = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this class, relying
     * on class initialization.
     */
    static class SingletonHolder {
        static final SecurityCoreManager INSTANCE = new SecurityCoreManager();

        private SingletonHolder() {
        }
    }

    public static SecurityCoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application app) {
        //在这里初始化各个扩展点（插拔接口）实现类。
        SecurityLogger.logDebug(TAG, "initEnv extension");
        SecurityExtensionsContainer securityContainer = KeyValueStore2.getInstance().getService(SecurityExtensionsContainer.class);

        // A null container skips all four init steps, leaving every extension null.
        if (securityContainer == null) {
            SecurityLogger.logError(TAG, "initEnv securityContainer is empty");
            return;
        }

        // The steps are independent; each returns early on its own empty slot without stopping the
        // others.
        initBaseExtension(securityContainer);
        initWatermarkExtension(securityContainer);
        initSensitiveExtension(securityContainer);
        initCaptureExtension(securityContainer);

    }


    private void initBaseExtension(SecurityExtensionsContainer securityContainer) {
        if (securityContainer.getSecurityExtensions() == null || securityContainer.getSecurityExtensions().size() == 0) {
            SecurityLogger.logError(TAG, "initBaseExt securityBaseExtensions is empty");
            return;
        }
        // When this remote switch reads true, no base extension is chosen, so service-type,
        // tiny-container and native-page calls all do nothing. The default of false keeps the SDK
        // active.
        String SERVER_SWITCH = "dg_degrade_safeSDK";
        boolean securitySdkDegrade = ConfigUtil.getRemoteBoolean(SERVER_SWITCH, false);
        SecurityLogger.logDebug(TAG, "securitySdkDegrade -> " + securitySdkDegrade);
        if (securitySdkDegrade) {
            SecurityLogger.logError(TAG, "initBaseExt securitySdkDegrade");
            return;
        }
        // The first enabled entry in list order wins. Unlike the other three kinds, there is no
        // package preference here.
        for (EpSecurityExtension epSecurityExtension : securityContainer.getSecurityExtensions()) {
            if (epSecurityExtension.enable()) {
                baseExtension = epSecurityExtension;
                break;
            }
        }

        if (checkBaseExtension()) {
            // The handler lets the SDK ask for logout. disableLoginAction also asks the server to
            // disable this device id and then sends the clearCipher broadcast.
            baseExtension.initSdk(AppContext2.getContext(), new SecurityHandler() {
                @Override
                public void logoutAction() {
                    SecurityLogger.logDebug(TAG, "SecurityHandler logoutAction");
                    LoginManager.getInstance().logout();
                }

                @Override
                public void disableLoginAction() {
                    SecurityLogger.logDebug(TAG, "SecurityHandler disableLoginAction");
                    LoginManager.getInstance().logout();
                    SecurityApiManager.INSTANCE.disableDeviceLogin(DeviceInfo.getInstance().getDeviceId(), null);
                    clearCipher();
                }
            });
        }


    }

    public void clearCipher() {
        // An intent with only a fixed action and no component, delivered to whatever receivers in
        // the app register for that action.
        Intent intent = new Intent();
        intent.setAction("com.nationsky.dguard.clearCipher");
        AppContext2.getContext().sendBroadcast(intent);
    }

    private boolean checkBaseExtension() {
        if (baseExtension == null) {
            SecurityLogger.logError(TAG, "checkBaseExtEnable is empty");
            return false;
        }
        return true;
    }


    /**
     * 初始化水印
     */
    private void initWatermarkExtension(SecurityExtensionsContainer securityContainer) {

        if (securityContainer.getWatermarkExtensions() == null || securityContainer.getWatermarkExtensions().size() == 0) {
            SecurityLogger.logError(TAG, "initWaterMarkExt securityWatermarkExtensions is empty");
            return;
        }

        // The first enabled extension outside the impl package wins. Enabled ones inside it are
        // only fallbacks, and the last one seen is kept. Example: [implA, implB, other] picks
        // other; [implA, implB] picks implB; a list with none enabled leaves null.
        EpSecurityWaterMark watermarkExtensionLast = null;
        for (EpSecurityWaterMark epSecurityWaterMark : securityContainer.getWatermarkExtensions()) {
            if (!epSecurityWaterMark.enable()) {
                continue;
            }

            if (ImplPackageChecker.isImplPackage(epSecurityWaterMark)) {
                watermarkExtensionLast = epSecurityWaterMark;
            } else {
                watermarkExtension = epSecurityWaterMark;
                break;
            }
        }

        if (watermarkExtension == null) {
            watermarkExtension = watermarkExtensionLast;
        }
    }


    private boolean checkWatermarkExtension() {

        if (watermarkExtension == null) {
            SecurityLogger.logError(TAG, "checkWatermarkExtEnable is empty");
            return false;
        }

        return true;
    }

    /**
     * 初始化关键字
     */
    private void initSensitiveExtension(SecurityExtensionsContainer securityContainer) {

        if (securityContainer.getSensitiveExtensions() == null || securityContainer.getSensitiveExtensions().size() == 0) {
            SecurityLogger.logError(TAG, "initSensitiveExt securitySensitiveExtensions is empty");
            return;
        }

        // Same selection rule as the watermark step: first enabled non-impl entry, else the last
        // enabled impl entry.
        EpSecuritySensitive lastSensitiveExtension = null;
        for (EpSecuritySensitive epSecuritySensitive : securityContainer.getSensitiveExtensions()) {
            if (!epSecuritySensitive.enable()) {
                continue;
            }

            if (ImplPackageChecker.isImplPackage(epSecuritySensitive)) {
                lastSensitiveExtension = epSecuritySensitive;
            } else {
                sensitiveExtension = epSecuritySensitive;
                break;
            }
        }

        if (sensitiveExtension == null) {
            sensitiveExtension = lastSensitiveExtension;
        }
    }


    private boolean checkSensitiveExtension() {

        if (sensitiveExtension == null) {
            SecurityLogger.logError(TAG, "checkSensitiveExtEnable is empty");
            return false;
        }

        return true;
    }

    /**
     * 初始化截屏相关
     */
    private void initCaptureExtension(SecurityExtensionsContainer securityContainer) {

        if (securityContainer.getCaptureExtensions() == null || securityContainer.getCaptureExtensions().size() == 0) {
            SecurityLogger.logError(TAG, "initCaptureExt securityCaptureExtensions is empty");
            return;
        }

        // Same selection rule as the watermark and sensitive steps.
        EpSecurityCapture lastCaptureExtension = null;
        for (EpSecurityCapture epSecurityCapture : securityContainer.getCaptureExtensions()) {
            if (!epSecurityCapture.enable()) {
                continue;
            }

            if (ImplPackageChecker.isImplPackage(epSecurityCapture)) {
                lastCaptureExtension = epSecurityCapture;
            } else {
                captureExtension = epSecurityCapture;
                break;
            }
        }

        if (captureExtension == null) {
            captureExtension = lastCaptureExtension;
        }
    }

    private boolean checkCaptureExtension() {

        if (captureExtension == null) {
            SecurityLogger.logError(TAG, "checkCaptureExtEnable is empty");
            return false;
        }

        return true;
    }

    public String getUmid() {
        String umidValue = DingGuardDeviceManager.getUmid(AppContext2.getContext());
        SecurityLogger.logError(TAG, "getUmid = " + umidValue);
        return umidValue;
    }

    public void startSecurity() {
        // The umid is stored on DeviceInfo before the resume hook is registered and before the
        // route is triggered.
        DeviceInfo.getInstance().setUmid(getUmid());
        registerAppStateListener();
        Router.getInstance().route("/securityImpl/provider/extInit").navigation();
    }

    public void requestH5ForbidPolicy(Activity activity, String webUrl, int codeType) {
        // A null url also prevents recording, so currentH5Url keeps its earlier value.
        if (activity == null || webUrl == null) {
            SecurityLogger.logError(TAG, "requestH5ForbidPolicy activity or url is null");
            return;
        }

        SecurityLogger.logDebug(TAG, "requestH5ForbidPolicy " + activity.getClass().getSimpleName() + "; url -> " + webUrl + "; state -> " + codeType);
        currentH5Url = webUrl;
        // Code 0 enters the tiny container with webUrl and 1 enters the native page. Any other
        // code only updates currentH5Url.
        if (codeType == 0) {
            enterTinyContainer(activity, webUrl);
        } else if (codeType == 1) {
            requestGlobalPolicy(activity);
        }
    }

    public void requestGlobalPolicy(Activity activity) {
        SecurityLogger.logDebug(TAG, "requestGlobalPolicy");
        enterNativePage(activity);
    }


    public void addListener(DingUiListener listener) {
        this.listeners.add(listener);
    }


    public void removeListener(DingUiListener listener) {
        this.listeners.remove(listener);
    }

    private void enterTinyContainer(Activity activity, String webUrl) {
        SecurityLogger.logDebug(TAG, "enterTinyContainer webUrl -> " + webUrl);

        if (checkBaseExtension()) {
            baseExtension.enterTinyContainer(activity, webUrl);
        }
        // Listeners run after the base extension and also when there is none, so UI hooks still
        // fire with the SDK degraded; null entries are skipped.
        for (DingUiListener listener : listeners) {
            if (listener != null) {
                listener.onAction(activity, webUrl);
            }
        }
    }

    private void enterNativePage(Activity activity) {
        SecurityLogger.logDebug(TAG, "enterNativePage");

        if (checkBaseExtension()) {
            baseExtension.enterNativePage(activity);
        }
        // Same order as enterTinyContainer, but listeners get onAttach with only the activity.
        for (DingUiListener listener : listeners) {
            if (listener != null) {
                listener.onAttach(activity);
            }
        }
    }

    private void registerAppStateListener() {
        AppStateTracker.getInstance().addActivityStateListener(new AppStateTracker.ActivityStateListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                // H5 activities resend currentH5Url with code 0. While that url is still null,
                // requestH5ForbidPolicy logs and returns, so the page gets no policy at all.
                if (isH5Activity(activity) || isExcludedActivity(activity)) {
                    requestH5ForbidPolicy(activity, currentH5Url, 0);
                    return;
                }
                requestGlobalPolicy(activity);
            }
        });
    }

    private boolean isExcludedActivity(Activity activity) {
        return false;
    }

    private boolean isH5Activity(Activity activity) {

        // Matches exact class names, so subclasses of these two activities take the global path.
        return "com.alipay.mobile.nebulacore.ui.H5Activity".equals(activity.getClass().getName())
                || "com.alibaba.taurus.mpaas.H5TaurusActivity".equals(activity.getClass().getName());
    }

    public void drawWatermark(Activity activity, View markView, String content) {
        SecurityLogger.logDebug(TAG, "drawNativeWaterMask = " + activity + "," + markView + "," + content);

        // Without a watermark extension nothing is drawn and no error reaches the caller.
        if (checkWatermarkExtension()) {
            watermarkExtension.drawCustomWaterMark(activity, markView, content);
        }

    }

    /**
     * 获取水印配置 （给h5）
     */
    public String getH5WaterMarkConfig(String type) {
        // Returns "" when there is no extension or the extension gives no config; otherwise
        // returns the V1 JSON from WatermarkJsonUtil.toH5Json.
        WaterMarkConfig waterMarkConfig = null;
        String res = "";
        if (checkWatermarkExtension()) {
            waterMarkConfig = watermarkExtension.getWaterMarkConfig();
            if (waterMarkConfig != null) {
                res = WatermarkJsonUtil.toH5Json(waterMarkConfig);
            }
        }

        SecurityLogger.logDebug(TAG, "getH5WaterMarkConfig res -> " + res);
        return res;

    }

    /**
     * 获取水印配置 （给h5）
     */
    public String getH5WaterMarkConfigV2(String type) {
        // Same fallback to "" as the V1 method, but serializes with the V2 shape.
        WaterMarkConfig waterMarkConfig = null;
        String res = "";
        if (checkWatermarkExtension()) {
            waterMarkConfig = watermarkExtension.getWaterMarkConfig();
            if (waterMarkConfig != null) {
                res = WatermarkJsonUtil.toH5JsonV2(waterMarkConfig);
            }
        }

        SecurityLogger.logDebug(TAG, "getH5WaterMarkConfigV2 res -> " + res);
        return res;

    }

    public boolean checkSensitiveWord(String content) {

        SecurityLogger.logDebug(TAG, "checkSensitiveWord -> " + content);
        if (checkSensitiveExtension()) {
            // Without an extension the answer is false, the same as a negative answer from the
            // extension.
            return sensitiveExtension.checkSensitiveWord(content);
        }

        return false;
    }

    /**
     * 设置服务
     */
    public boolean setServiceType(EpSecurityExtension.SecurityServiceType type, boolean forbid) {

        // type.name() runs before the extension check, so a null type throws even when no base
        // extension exists.
        SecurityLogger.logDebug(TAG, "setServiceType -> " + type.name() + "; enable -> " + forbid);
        if (checkBaseExtension()) {
            // Returns the extension's own result; false also means no base extension.
            return baseExtension.setServiceType(type, forbid);
        }

        return false;

    }

    /**
     * 移除服务设置
     */
    public boolean resetServiceType(EpSecurityExtension.SecurityServiceType type) {
        SecurityLogger.logDebug(TAG, "resetServiceType -> " + type.name());
        if (checkBaseExtension()) {
            return baseExtension.resetServiceType(type);
        }
        return false;
    }

    /**
     * 是否允许截屏
     */
    public void forbidScreenCapture(Activity activity, boolean isAllow) {

        if (activity == null) {
            SecurityLogger.logError(TAG, "requestForbidScreenShot activity is null");
            return;
        }

        SecurityLogger.logDebug(TAG, "requestForbidScreenShot -> " + activity.getClass().getName() + " enable -> " + isAllow);

        if (checkCaptureExtension()) {
            // isAllow is forwarded unchanged; the facade's attach always supplies true.
            captureExtension.forbidScreenCapture(activity, isAllow);
        }
    }

    public void forbidScreenCaptureByPolicy(int policy) {
        SecurityLogger.logDebug(TAG, "requestForbidScreenShot policy -> " + policy);
        if (checkCaptureExtension()) {
            // The int policy goes to the extension's int overload, whose meaning the extension
            // defines.
            captureExtension.forbidScreenCapture(policy);
        }
    }

    public void resetScreenCapture(Activity activity) {
        if (activity == null) {
            SecurityLogger.logError(TAG, "resetForbidScreenShot activity is null");
            return;
        }

        SecurityLogger.logDebug(TAG, "resetForbidScreenShot -> " + activity.getClass().getName());
        if (checkCaptureExtension()) {
            captureExtension.resetScreenCapture(activity);
        }
    }

    public static final String degradeSafeSDK = "dg_degrade_safeSDK";
}
