/*
 * Picks a user display name in the app's language. The name comes from a JSON map of locale to
 * name stored under the "u_name_locale" profile extension, and nick is the fallback. The JSON is
 * flattened into a map with lowercased keys, and the entry for the current locale is chosen.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LocalizedNameHelper {
   public static final String NAME_LOCALE_EXTENSION_KEY = "u_name_locale";
   private static final String ZH_CN_LOCALE = "zh_cn";
   private static final String ZH_TW_LOCALE = "zh_tw";
   private static final String EN_US_LOCALE = "en_us";
   private static final String JA_JP_LOCALE = "ja_jp";

   /**
    * Returns null for a null user. The localized name replaces nick only when parsing yields a
    * non-empty value; otherwise nick is returned as is.
    */
   public static String getLocalizedName(UserProfileObject u) {
      if (u == null) {
         return null;
      } else {
         String name = u.nick;
         if (u.extensionMap != null && u.extensionMap.containsKey("u_name_locale")) {
            String localeString = u.extensionMap.get("u_name_locale");
            String localeUserName = parseLocalizedName(localeString);
            if (!TextUtils.isEmpty(localeUserName)) {
               name = localeUserName;
            }
         }

         return name;
      }
   }

   /**
    * Keys are lowercased, so "zh_CN" and "zh_cn" both match. Empty keys and values are dropped.
    * Malformed JSON is caught, its stack trace printed, and null is returned.
    */
   public static String parseLocalizedName(String jsonString) {
      if (TextUtils.isEmpty(jsonString)) {
         return null;
      } else {
         try {
            JSONObject jObject = new JSONObject(jsonString);
            Iterator<String> keys = jObject.keys();
            Map<String, String> map = new HashMap();

            while(true) {
               while(keys.hasNext()) {
                  String key = keys.next();
                  String val = jObject.optString(key);
                  if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                     map.put(key.toLowerCase(), val);
                  }
               }

               return pickLocalizedName(map);
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   /**
    * Checks Simplified Chinese, English, Traditional Chinese and Japanese in that order, and any
    * other language falls back to "en_us". For example, an English device with map {"zh_cn":"A"}
    * gets null, so the caller keeps nick.
    */
   private static String pickLocalizedName(Map<String, String> map) {
      if (null == map) {
         return null;
      } else if (ActivityUtils.isSimplifiedChinese()) {
         return map.get("zh_cn");
      } else if (ActivityUtils.isEnglish()) {
         return map.get("en_us");
      } else if (ActivityUtils.isTraditionalChinese()) {
         return map.get("zh_tw");
      } else {
         return ActivityUtils.isJapanese() ? map.get("ja_jp") : map.get("en_us");
      }
   }
}
