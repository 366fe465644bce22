/*
 * Adapts ConfigService to GaeaServiceInterface. Each boolean or string read, and each listener add
 * or remove, looks up ConfigService through ServiceLocator2 at call time and falls back to the
 * caller's default when none is found. Boolean reads first pass through a chain of key checks that
 * answer true, false or the caller's default with no lookup; then a few keys get their default
 * raised to true before the service is asked. Listeners are wrapped in ConfigChangeAdapter objects
 * and kept in a map by module, config and listener, so removal can hand the same adapter back to the
 * service. Update methods are not supported, and destroy drops all stored adapters.
 */
package com.alibaba.taurus.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.dingtalk.gaea.config.GaeaServiceInterface;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.ConfigChangeAdapter;
import taurus.ConfigChangeListener;
import taurus.ConfigListenerRegistry;
import taurus.ConfigSwitchUtils;
import taurus.Logger8;
import taurus.ResultCallback6;
import taurus.ServiceLocator2;

/**
 * GaeaServiceInterface实现类
 */
public class TaurusGaeaServiceImpl extends GaeaServiceInterface {
    // 日志Tag
    private static final String TAG = "TaurusGaeaServiceImpl";
    /**
     * Maps buildListenerKey(module, config, listener) to the adapter that was registered with
     * ConfigService. removeConfigChangeListener needs this entry, because the service only knows
     * the adapter, not the caller's ConfigChangeListener.
     */
    private final Map<Pair<String, ConfigChangeListener>, ConfigChangeAdapter> mConfigChangeListeners = new HashMap<>();

    private Application mApplication;

    private static Pair<String, ConfigChangeListener> buildListenerKey(String module, String config,
            ConfigChangeListener listener) {
        return Pair.create(ConfigListenerRegistry.buildKey(module, config), listener);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        mApplication = application;
    }

    /**
     * Delegates with id 0. The four-argument form never uses id or module, so the result is the
     * same as for any other id.
     */
    @Override
    public boolean getBoolean(String module, String config, boolean defaultValue) {
        return getBoolean(module, config, 0, defaultValue);
    }

    @Override
    public boolean getBoolean(String module, String config, long id, boolean defaultValue) {
        // TextUtils.isEmpty is true for null as well as "", so a missing config name returns the
        // caller's default, and the comparisons below never see a null config.
        if (android.text.TextUtils.isEmpty(config)) return defaultValue;

        // 以下config不查询配置服务，直接返回固定值或默认值
        if (TextUtils.equals(config, GaeaConfigKey.IM_DUPLICATE_TEXT_COMBINE_ENABLE.getValue())) {
            // Keys in this chain are matched in order and return before the ConfigService lookup.
            // For them, neither the service value nor the default-raising block below has any
            // effect, and their answer changes only by editing this chain.
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.MOBAN_PLUGIN_ENABLE_ANDROID.getValue())) {
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.LONG_TEXT_TRANSFER_TO_DOC.getValue())) {
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.IM_GROUP_CATEGORY_SUPPORT_TABS.getValue())) {
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.IM_CHAT_PRELOAD.getValue())) {
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.VOICE_TRANSLATE_OPT.getValue())) {
            return true;
        } else if (TextUtils.equals(config, GaeaConfigKey.FORWARD_APPEND_SUPPORT_AT.getValue())) {
            return true;
        } else if (TextUtils.equals("chat_use_preload_data_enable", config)) {
            return true;
        } else if (TextUtils.equals("session_list_load_optimize_enable", config)) {
            return true;
        } else if (TextUtils.equals("enable_im_launch_opt", config)) {
            return true;
        } else if (TextUtils.equals("6325x_enable_widget_format_data_android", config)) {
            return true;
        } else if (TextUtils.equals("6325x_enable_recv_data_format_android", config)) {
            return true;
        } else if (TextUtils.equals("fix_sys_service_mem_leak", config)) {
            return true;
        } else if (TextUtils.equals("fix_0526_gov_pic_width_bug_android", config)) {
            return true;
        } else if (TextUtils.equals("robot_conv_disable_read_android", config)) {
            return true;
        } else if (TextUtils.equals("function_toolbar_notify_manage_android", config)) {
            // From here to the next group, the answer is false whatever default the caller passes.
            // For example, getBoolean(m, "function_toolbar_notify_manage_android", true) still
            // returns false.
            return false;
        } else if (TextUtils.equals("video_use_memory_cache", config)) {
            return false;
        } else if (TextUtils.equals("co_conv_show_personal_status_enable", config)) {
            return false;
        } else if (TextUtils.equals(config, GaeaConfigKey.GROUP_ROLE2_NO_ORG_FEATURE_ENABLE.getValue())) {
            return false;
        } else if (GaeaConfigKey.USE_ROUND_RECT_AVATAR_ANDROID.getValue().equals(config)) {
            // From here through the string-literal keys, the caller's default is returned
            // unchanged and these keys are never looked up. The true or false the caller passes
            // decides the result, and config is known to be non-empty, so calling equals on the
            // key value is enough.
            return defaultValue;
        } else if (GaeaConfigKey.IM_FILE_INTERCONNECT_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_MESSAGE_NOTIFICATION_ASYNC.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_MIX_TEXT_LINK_CARD.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_MIX_TEXT_LINK_CARD_READ.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_CHAT_TEMPLATE_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_DISABLE_CUSTOM_UNREAD_COUNT.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.GROUP_ROLE_FEATURE_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_RED_PACKET_MSG_COMBINE_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_EFFICIENT_WORK.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_PERSON_STATUS_GUIDE_MESSAGE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_VIDEO_RED_PACKET.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.GIF_SEARCH_REPLACE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.CHAT_SCENE_BIRTHDAY_ANIMATOR.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.LIST_CONVERSATION_HASMORE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.LIST_CONVERSATION_HASMORE_V3.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.FUNC_ACCOUNT_CLOSE_PUSH_SYS_MSG.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.ATTENDANCE_WEEX_TO_NATIVE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_EFFICIENT_MODE_V2.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_ENTER_GROUP_MSG_COMBINE_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.COMBINE_CHAT_SCENE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.BLESSING_CARD_COMBINE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_CHAT_TOP_INTERACTION_FOLD.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.TAG_TO_FAVORITE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.COMBINE_CONSECUTIVE_CLICK.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.COMBINE_SAME_SENDER_MERGE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.JOIN_GROUP_SYSTEM_MSG_COMBINE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_CARD_ANIM_ENABLE.getValue().equals(config)) {
            return defaultValue;
        } else if (GaeaConfigKey.IM_TRANSLATE_VIEW_OPT.getValue().equals(config)) {
            return defaultValue;
        } else if (TextUtils.equals("chat_input_emotion_opt_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("chat_markdown_opt_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("chat_subtitle_opt", config)) {
            return defaultValue;
        } else if (TextUtils.equals("real_time_com_msg_animation_enable_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("show_check_status_received_file_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("voice_duration_fixed_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("fix_avatar_view_draw_border_paint", config)) {
            return defaultValue;
        } else if (TextUtils.equals("input_panel_emotion_pref_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("at_role_in_real_com_message_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("load_to_anchor_fix_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals("single_chat_burn_chat_only_local_android", config)) {
            return defaultValue;
        } else if (TextUtils.equals(config, GaeaConfigKey.SESSION_ITEM_TIME_DISPLAY_V2.getValue())) {
            // This is the only key in the chain answered by a lookup. The result comes from
            // ConfigSwitchUtils for namespace app_config and switch fix_top_conv_sort_bug, with
            // the string default "true"; the caller's defaultValue is ignored.
            return ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", "fix_top_conv_sort_bug", "true");
        }
        // 以下config的默认值改为true
        if (TextUtils.equals("jump_anchor_msg_when_load_failed_enable", config)) defaultValue = true;
        // Like the check just above, these keys still go to ConfigService, but with the default
        // forced to true. This matters when no service is found or the service falls back to the
        // default. For example, fix_legacy_orientation_android asked with false returns true when
        // ServiceLocator2 yields null.
        if (TextUtils.equals("fix_conversation_timing_bug_enable", config)) defaultValue = true;
        if (TextUtils.equals("enable_conf_auto_mute_android", config)) defaultValue = true; //会议自动静音开关
        if (TextUtils.equals("fix_legacy_orientation_android", config)) defaultValue = true;
        if (TextUtils.equals("6325x_enable_new_format_data_save_android", config)) defaultValue = true;
        if (TextUtils.equals("fix_notification_icon_20221103", config)) defaultValue = true;

        // The service is looked up on every call, so this class keeps no service reference of its
        // own.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        // 没有拿到 config service，则直接返回默认值
        if (configService == null) {
            return defaultValue;
        }

        // Only config and defaultValue reach the service; module and id are dropped. Two modules
        // asking for the same config name therefore read the same value.
        return configService.getBooleanValue(config, defaultValue);
    }

    @Override
    public String getString(String module, String config, String defaultValue) {
        return getString(module, config, 0, defaultValue);
    }

    @Override
    public String getString(String module, String config, long id, String defaultValue) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // Unlike getBoolean, string reads have no key-specific handling. They go through the
            // deprecated getStringWithDefault, with module as the namespace and id passed along.
            return configService.getStringWithDefault(module, id, config, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void addConfigChangeListener(String module, String config, ConfigChangeListener listener) {
        // When no ConfigService is found, nothing is stored or registered, and the listener gets
        // no notifications.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        // 保存适配器引用，以便移除监听时取回
        if (configService != null) {
            // The map key depends on module, config and the listener itself. Registering the
            // same listener again for the same pair replaces the stored adapter, and the old one
            // is unregistered from the service first.
            final Pair<String, ConfigChangeListener> listenerKey = buildListenerKey(module, config, listener);
            ConfigChangeAdapter configChangeAdapter = new ConfigChangeAdapter(listener);
            ConfigChangeAdapter previousAdapter = mConfigChangeListeners.put(listenerKey, configChangeAdapter);
            if (previousAdapter != null) {
                configService.removeConfigChangeListener(module, config, previousAdapter);
            }
            configService.addConfigChangeListener(module, config, configChangeAdapter);
        }
    }

    @Override
    public void removeConfigChangeListener(String module, String config, ConfigChangeListener listener) {
        // The adapter is found by module, config and the listener itself, so only the
        // adapter registered for this listener is removed.
        final Pair<String, ConfigChangeListener> listenerKey = buildListenerKey(module, config, listener);
        // The map entry is removed even when no ConfigService is available, so a later call for
        // the same pair and listener finds nothing to remove.
        ConfigChangeAdapter configChangeAdapter = mConfigChangeListeners.remove(listenerKey);
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null && configChangeAdapter != null) {
            configService.removeConfigChangeListener(module, config, configChangeAdapter);
        }
    }

    /**
     * 暂不实现，调试环境下调用将抛异常
     */
    @Override
    public void updateBoolean(String module, String config, Boolean defaultValue, ResultCallback6 callback) {
        // Outside debug builds this only logs and returns, and callback is never invoked.
        Logger8.e("TaurusConfig", TAG, "updateBoolean not implement.");
        if (AppContext2.isDebug()) {
            throw new RuntimeException("updateBoolean not implement. key=" + config);
        }
    }

    /**
     * 暂不实现，调试环境下调用将抛异常
     */
    @Override
    public void updateString(String module, String config, String defaultValue, ResultCallback6 callback) {
        // Same behaviour as updateBoolean: log, throw only in debug builds, and never invoke
        // callback.
        Logger8.e("TaurusConfig", TAG, "updateString not implement.");
        if (AppContext2.isDebug()) {
            throw new RuntimeException("updateString not implement. key=" + config);
        }
    }

    @Override
    public void destroy() {
        // The map is cleared before super.destroy, so any later removeConfigChangeListener finds
        // no adapter and does not reach ConfigService. The shared registry returned by
        // ConfigListenerRegistry.getInstance is emptied too, which affects every user of that
        // instance.
        mConfigChangeListeners.clear();
        ConfigListenerRegistry.getInstance().clear();
        super.destroy();
    }
}
