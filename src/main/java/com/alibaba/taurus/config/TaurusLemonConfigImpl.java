/*
 * Answers boolean and string reads keyed by ConfigKey for LemonConfigSource. It asks
 * ConfigService, found through ServiceLocator2 on each call, and falls back to the caller's dValue
 * when none is found. Boolean reads first check fixed keys that return false or dValue directly,
 * and one key's value is cached for the life of the instance. programId is not used by either
 * method.
 */
package com.alibaba.taurus.config;

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;

import java.util.concurrent.ConcurrentHashMap;

import taurus.LemonConfigSource;
import taurus.ServiceLocator2;

public class TaurusLemonConfigImpl implements LemonConfigSource {


    /**
     * Holds only the value for TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE, keyed by its key value.
     * Entries are never removed, so the first answer stands for as long as this object lives.
     */
    private ConcurrentHashMap<String, Boolean> mConfigCache = new ConcurrentHashMap<>();

    @Override
    public String getLemonStringValue(ConfigKey key, long programId, String dValue) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // Strings are read from namespace app_config under the model value and the key value
            // joined by an underscore; for example, model value a and key value b give a_b.
            return configService.getStringForKey("app_config", key.getModel().getValue() + "_" + key.getValue(), dValue);
        }
        return dValue;
    }

    @Override
    public boolean getLemonBooleanValue(ConfigKey key, long programId, boolean dValue) {
        // AT_ALL_2_GROUP_ANNOUNCEMENT and AT_ALL_2_DING always return false, whatever dValue is.
        if (key == ConfigKey.AT_ALL_2_GROUP_ANNOUNCEMENT) {
            return false;
        }
        if (key == ConfigKey.AT_ALL_2_DING) {
            return false;
        }
        if (key == ConfigKey.ME_CHAT_OWNER_FLAG
                || key == ConfigKey.FEATURE_ME_CHAT_OWNER_FLAG
                || key == ConfigKey.IGNORE_TELE_CONVERSATION_UNREAD
                || key == ConfigKey.ENCRYPT_BOX_STATUS_ENABLE
                || key == ConfigKey.WELCOME_COLLEAGUE
                || key == ConfigKey.SECRETARY_ROBOT
                || key == ConfigKey.LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE
                || key == ConfigKey.DORAEMON_THREAD_MONITOR
                || key == ConfigKey.IM_EDU_SYNC_PROTOCOL
                || key == ConfigKey.INTERACTIVE_CARD_TRANSACTION_ENABLE
                || key == ConfigKey.SHOW_MY_GROUP_NICK
                || key == ConfigKey.IM_CHAT_MESSAGE_TOP
                || key == ConfigKey.GROUP_MUTUAL_TRANSLATE_ENABLE
                || key == ConfigKey.MSG_CLICK_INTERACTION_READ_V3
                || key == ConfigKey.IM_TOP_INTERACTION_RED_PACKET
                || key == ConfigKey.ADD_APP_SPACE_V2
                || key == ConfigKey.UNREAD_COUNT_SYNC
                || key == ConfigKey.IM_ONE_BOX_PULL_VIEW_FIX_ENABLE
                || key == ConfigKey.CHAT_TOOLBAR_BADGE_ANIMATION
                || key == ConfigKey.LEGO_DEFAULT_PLUGIN_IMPL_ENABLE
                || key == ConfigKey.SOGOU_SEND_EMOTION
                || key == ConfigKey.CHAT_LISTVIEW_STACK_FROM_BOTTOM_OPT
                || key == ConfigKey.CLEAR_COMMON_RESPONSE_ATMAP
                || key == ConfigKey.INTERACTIVE_CARD_AGGREGATION
                || key == ConfigKey.IM_RICH_TEXT_LONG_CLICK
                || key == ConfigKey.ENABLE_CIRCLE_IMAGE_ELEVATION_OFFSET_FIX
                || key == ConfigKey.IM_BIZ_TYPE_TAG_ENABLE
                || key == ConfigKey.SHORTCUT_FILE
                || key == ConfigKey.GROUP_NOTE_TEXT_ENABLE
                || key == ConfigKey.MSG_QUICKLY_REPLY_ENABLED
                || key == ConfigKey.OPEN_CONVERSATION_FROM_HOMEPAGE
                || key == ConfigKey.INTERACTIVE_CARD_DX_ENABLE) {
            // Every key in this list returns the caller's dValue with no lookup.
            return dValue;
        }
        if (key == ConfigKey.TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE) {
            Boolean result = mConfigCache.get(key.getValue());
            if (result == null) {
                ConfigService configService = ServiceLocator2.getService(ConfigService.class);
                if (configService != null) {
                    // The service is asked with true as its fallback, not the caller's dValue.
                    result = configService.getBooleanValue(key.getValue(), true);
                } else {
                    // When no service is found, dValue is cached, so later calls keep returning it
                    // even after a service becomes available. Two threads that miss the cache at
                    // once may each query, and the last put wins.
                    result = dValue;
                }
                mConfigCache.put(key.getValue(), result);
            }
            return result;
        }
        // All other keys are read by their key value alone, with dValue as the fallback.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            return configService.getBooleanValue(key.getValue(), dValue);
        }
        return dValue;

    }
}
