/*
 * Reads and writes two on/off notification settings held by the IM CloudSettingService: whether
 * notifications are enabled (module "notification_settings") and whether message detail is shown
 * (module "wk_xpn"). Each flag is stored as the string "1" or "0" and read back by comparing
 * against "1". A flag counts as on when no setting exists yet. Writes go through updateString with
 * scope ALL and report back through the caller's Callback. The class also defines setting type
 * numbers and names for notification categories.
 */
package taurus;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

public class NotificationSettingsManager {
   public static final int SETTING_TYPE_1 = 1;
   public static final int SETTING_TYPE_2 = 2;
   public static final int SETTING_TYPE_3 = 3;
   public static final int SETTING_TYPE_4 = 4;
   public static final int SETTING_TYPE_5 = 5;
   public static final int SETTING_TYPE_6 = 6;
   public static final String NOTIFY_NORMAL = "normal";
   public static final String NOTIFY_AT_ME = "atMe";
   public static final String NOTIFY_VIP = "vip";
   public static final String NOTIFY_VIP_WITH_ME = "vipWithMe";
   public static final String NOTIFY_DING = "ding";
   public static final String NOTIFY_SINGLE_CHAT = "singleChat";

   public boolean isAvailable() {
      return true;
   }

   public boolean isSilentFor(String key) {
      return false;
   }

   public void clearCache() {
   }

   public SoundSetting getCurrentSettings() {
      return null;
   }

   /** The ding sound setting: the current one; null while there is none. */
   public DingNotificationSettings getDingNotificationSettings() {
      SoundSetting current = getCurrentSettings();
      return current == null ? null : new DingNotificationSettings(current);
   }

   public SoundSetting getDefaultSettings() {
      return null;
   }

   public SoundSetting getGroupSettings() {
      return null;
   }

   public SoundSetting getFriendSettings() {
      return null;
   }

   public SoundSetting getVipSettings() {
      return null;
   }

   public SoundSetting getSingleChatSettings() {
      return null;
   }

   public Sound getNotificationSound(int type, int id) {
      return null;
   }

   public Uri getNotificationUri(int type, int id) {
      return null;
   }

   public void downloadNotifySetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public void uploadNotifySetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public void resetNotifySetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public void setVipNotify(boolean vipType, Callback<CloudSetting> callback) {
   }

   public void syncGroupSetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public void syncFriendSetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public void syncVipSetting(SoundSetting settings, Callback<CloudSetting> callback) {
   }

   public boolean isFeatureEnabled() {
      return false;
   }

   /**
    * With no stored setting this returns true. Any stored value other than "1", including "0",
    * null or "true", reads as disabled.
    */
   public boolean isNotificationEnabled() {
      CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "notification_enabled");
      if (cloudSetting != null) {
         String value = cloudSetting.getValue();
         return "1".equals(value);
      } else {
         return true;
      }
   }

   public void setNotificationEnabled(boolean b, Callback<CloudSetting> cb) {
      // Writes "1" for true and "0" for false, the two values the reader maps back to true and
      // false; the outcome arrives through cb.
      IMEngine.getIMService(CloudSettingService.class).updateString("notification_settings", "notification_enabled", b ? "1" : "0", CloudSetting.EffectScopeType.ALL, cb);
   }

   public boolean isDetailShown() {
      // Reads the same "1" or "0" encoding under key "show_detail" in module "wk_xpn". A missing
      // setting means detail is shown.
      CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("wk_xpn", "show_detail");
      if (cloudSetting != null) {
         String value = cloudSetting.getValue();
         return "1".equals(value);
      } else {
         return true;
      }
   }

   public void setDetailShown(boolean b, Callback<CloudSetting> cb) {
      // The module and key must match the ones isDetailShown reads, or the written value will
      // never be read back.
      IMEngine.getIMService(CloudSettingService.class).updateString("wk_xpn", "show_detail", b ? "1" : "0", CloudSetting.EffectScopeType.ALL, cb);
   }
}
