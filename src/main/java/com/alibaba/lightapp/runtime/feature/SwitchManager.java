/*
 * Answers whether runtime features are on and reads string settings. The single-key isFeatureOpen,
 * the key-based isGrayOpen overloads and the two-argument getConfigStr first ask a
 * SwitchManagerPlugin from ModuleProxy. If none is registered, they fall back to
 * StaticSwitchManager overrides and then GaeaConfigInterface; every other method calls
 * GaeaConfigInterface directly with fixed arguments. Many named switches return true whenever
 * Doraemon reports a mode other than MODE_RELEASE, skipping the lookup. No state is kept, so the
 * plugin is fetched again on every call.
 */
package com.alibaba.lightapp.runtime.feature;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.config.StaticSwitchManager;
import com.alibaba.lightapp.runtime.module.plugin.runtime.SwitchManagerPlugin;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class SwitchManager {


    public static final String MODULE = "hybrid";

    /**
     * Order: the plugin's answer if one exists, else a non-null rollback value, else the lookup
     * under MODULE with true. Example: with no plugin and getRollbackSwitchValue returning false,
     * the result is false and the configuration is never read.
     */
    public static boolean isFeatureOpen(String key) {
        SwitchManagerPlugin switchManagerPlugin = ModuleProxy.get(SwitchManagerPlugin.class);
        if (switchManagerPlugin != null) {
            return switchManagerPlugin.isFeatureOpen(key);
        } else {
            // Null means no override; the Boolean is checked before it is unboxed, since unboxing
            // null would throw.
            Boolean rollback = StaticSwitchManager.getRollbackSwitchValue(key);
            if (rollback != null) {
                return rollback;
            }
            return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, key, true);
        }
    }

    /**
     * Skips the plugin and the rollback overrides and uses the caller's module, so with a plugin
     * registered its answer can differ from isFeatureOpen(key) for the same key.
     */
    public static boolean isFeatureOpen(String module, String key) {
        return GaeaConfigInterface.getInstance().getBooleanValue(module, key, true, true);
    }

    public static boolean isFeatureOpenConstant(String key) {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, key, true, true);
    }

    /**
     * Mirrors isFeatureOpen but reads the gray override and passes false instead of true, so with
     * no plugin and no override the two can disagree on one key.
     */
    public static boolean isGrayOpen(String key) {
        SwitchManagerPlugin switchManagerPlugin = ModuleProxy.get(SwitchManagerPlugin.class);
        if (switchManagerPlugin != null) {
            return switchManagerPlugin.isGrayOpen(key);
        } else {
            Boolean grayOpen = StaticSwitchManager.getGraySwitchValue(key);
            if (grayOpen != null) {
                return grayOpen;
            }
            return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, key, false);
        }
    }

    /**
     * The caller's value goes both to the plugin and to the final lookup; with no plugin, a
     * non-null gray override still wins over it.
     */
    public static boolean isGrayOpen(String key, boolean value) {
        SwitchManagerPlugin switchManagerPlugin = ModuleProxy.get(SwitchManagerPlugin.class);
        if (switchManagerPlugin != null) {
            return switchManagerPlugin.isGrayOpen(key, value);
        } else {
            Boolean grayOpen = StaticSwitchManager.getGraySwitchValue(key);
            if (grayOpen != null) {
                return grayOpen;
            }
            return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, key, value);
        }
    }

    public static boolean isGrayOpen(String module, String key, boolean value) {
        return GaeaConfigInterface.getInstance().getBooleanValue(module, key, value);
    }

    /**
     * The fallback passes MODULE ahead of group and key, three strings in all.
     */
    public static String getConfigStr(String group, String key) {
        SwitchManagerPlugin switchManagerPlugin = ModuleProxy.get(SwitchManagerPlugin.class);
        if (null != switchManagerPlugin) {
            return switchManagerPlugin.getConfigStr(group, key);
        } else {
            return GaeaConfigInterface.getInstance().getStringValue(MODULE, group, key);
        }
    }

    public static String getConfigStr(String group, String key, String defaultValue) {

        // Despite the shared name, this overload passes group where the other passes MODULE, and
        // it never asks the plugin.
        return GaeaConfigInterface.getInstance().getStringValue(group, key, defaultValue);
    }

    /**
     * DinamicX 富文本是否强制使用 TextView
     */
    public static boolean isRichTextForceTextView() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "dx_rich_text_force_text_view_android", false);
    }


    /**
     * 是否开启了DinamicX默认渲染GIF功能。
     *
     * 开关收口，默认为打开状态
     */
    public static boolean isEnableDXImageViewRenderGif() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "dx_image_view_render_gif_android", true);
    }

    /**
     * 是否开启了DinamicX LoadingView优化功能
     */
    public static boolean isEnableDXLoadingView() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_dx_loading_view_android", true);
    }

    /**
     * 是否开启了DinamicX 0310 事件处理优化。开关收口
     */
    public static boolean isEnable0310EventHandlerOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_dx_0310_event_handler_opt_android", true);
    }

    /**
     * 是否开启了DinamicX 0418 事件处理优化。开关收口
     */
    public static boolean isEnable0418EventHandlerOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_dx_0418_event_handler_opt_android", true);
    }

    /**
     * 是否开启了0526版本的 DinamicX 特性 开关收口
     */
    public static boolean isEnable0526Feature() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_dx_0526_feature_android", true);
    }

    /**
     * 是否开启 DinamicX VideoView
     */
    public static boolean isEnableDXVideoView() {
        // The only lookup here that passes a GaeaConfigKey constant in place of a module and key
        // string.
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.HYBRID_ENABLE_DX_VIDEO_VIEW, false);
    }

    /**
     * 是否禁用Feature
     *
     * 开关收口：默认打开
     */
    public static boolean isFeatureDisable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "feature_disable_android", true, true);
    }

    /**
     * 是否开启文件上传优化
     */
    public static boolean isFileUploadOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_file_upload_opt_android", false, true);
    }

    /**
     * 是否使用新版图片上传接口
     */
    public static boolean isUseV2VersionUploadImage() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "ga_6540x_use_v2_version_upload_image_android", false, true);
    }

    /**
     * 是否取消人脸识别水印图片的上传
     */
    public static boolean cancelFaceDetectWatermarkUpload() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "ga_face_detect_watermark_upload_cancel_android", false, true);
    }


    /**
     * 是否开启 0908 parser
     */
    public static boolean isEnable0908Parser() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_0908_parser_android", true, true);
    }

    /**
     * 是否开启 0929 的 ut 打点
     */
    public static boolean isEnable0929UT() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_0929_ut_android", true, true);
    }

    /**
     * 视频预览优化开关，非 release 模式下始终开启
     */
    public static boolean isPreviewVideoV3() {
        // Non-release modes return first, so changes to this key only take effect in release
        // builds; the methods below get the same effect by short-circuiting with ||.
        if(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return true;
        }
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "light_preview_video_opt_android", false, true);
    }


    /**
     * 微件统计
     */
    public static boolean isEnableDXWidgetStatistics() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_dx_widget_statistics_android", true, true);
    }


    /**
     * 是否开启 AppX 调试
     */
    public static boolean isEnableAriverAppXDebug() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "ga_6560x_enable_appx_debugs", false, true);
    }

    /**
     * WiFi 直连新实现的白名单
     */
    public static String getWifiConnectNewImplWhiteList() {
        return GaeaConfigInterface.getInstance().getStringValue("general", "wifi_connect_newImpl_white_list_android", "all");
    }

    /**
     * WiFi 直连兼容实现的白名单
     */
    public static String getWifiConnectCompatWhiteList() {
        return GaeaConfigInterface.getInstance().getStringValue("general", "wifi_connect_compat_white_list_android", "");
    }

    /**
     * 是否开启录音管理新实现
     */
    public static boolean isEnable221124RecordManagerNewImpl() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_22_112_record_manager_new_impl_android", false, true);
    }

    /**
     * 保存媒体到相册优化，非 release 模式下始终开启
     */
    public static boolean isSaveMediaToDCIMOpt() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "save_media_to_dcim_opt_v2_android", false, true);
    }

    /**
     * The ble new implementation.
     *
     * @return {@code true} if the ble new impl enable.
     * if {@code false}, just use the old impl.
     */
    public static boolean isBLENewImplEnable() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_230306_ble_new_impl_android", false, true);
    }

    /**
     * @return {@code true} 开启蓝牙连接新实现
     */
    public static boolean isEnableBluetoothNewImpl() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance()
                .getBooleanValue("general", "enable_bluetooth_new_impl_v2_android", false, true);
    }

    /**
     * The beacon new implementation.
     *
     * @return {@code true} if the beacon new impl enable.
     * if {@code false}, just use the old impl.
     */
    public static boolean isBeaconNewImplEnable() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_230306_beacon_new_impl_android", false, true);
    }

    /**
     * 添加到通讯录
     */
    public static boolean isEnableAddContactToPhone() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_add_contact_to_phone_android", false, true);
    }

    /**
     * 扫码组件，有选中组织时按组织取配置
     */
    public static boolean isScanCameraFeatureOpen() {
        long orgId = ContactInterface.getInterfaceImpl().getSelectedOrgIdV2();
        if (orgId == 0) {
            // Only an id of exactly 0 takes this path; any other id, negative included, is
            // forwarded. Example: getSelectedOrgIdV2 returning 0 ends here with false, false.
            return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_tiny_scan_component_android", false, false);
        } else {
            return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "enable_tiny_scan_component_android", orgId, false, false);
        }
    }

    public static boolean isBleDisableCheckState(String action) {
        // One key per action: "scan" gives ble_disable_check_state_scan_android. String.format
        // writes a null action as the text null instead of throwing.
        String modifyField = String.format("ble_disable_check_state_%s_android", action);

        // Logged before the mode check, so the key is traced even when the lookup is skipped.
        RuntimeTrace.trace("SwitchManager", "isBleDisableCheckState key=" + modifyField);

        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general",
                modifyField, true, false);
    }

    public static boolean isDisablePicDownloadFromRemote() {
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(),
                "exclusive_disable_pic_download_scenecode_android", false, false);
    }

    public static boolean isDisablePicDownloadFromRemoteV2() {
        // V1 passes false and V2 passes true with different keys, so the two can disagree; callers
        // choose which to ask.
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(),
                "exclusive_disable_pic_download_scenecode_v2_android", true, false);
    }

    /**
     * The web socket new implementation.
     *
     * @return {@code true} if the web socket new impl enable.
     * if {@code false}, just use the old impl.
     */
    public static boolean isNewWebSocketImplEnable() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_new_web_socket_impl_android", false, true);
    }

    /**
     * 是否屏蔽图片复制
     */
    public static boolean isBlockCopyImage() {
        // No non-release shortcut here, so the configuration is read in every mode.
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), "exclusive_enable_block_copy_image_android", true, false);
    }

    /**
     * 是否开启 GetImageInfo 告警
     *
     * @return true: 开启; false: 不启动
     */
    public static boolean isGetImageInfoAlarmEnable() {
        // Same non-release shortcut as the new-implementation switches above.
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_230223_get_image_info_alarm_android", false, true);
    }
}
