/*
 * Reads the current user's nick, avatar media id, main org id and main org industry code through a
 * lazily created singleton. Each getter tries three sources in turn: the in-memory currentProfile
 * of UserProfileEngine, a value cached in the "PreferenceForAppStart" preferences, and then the
 * profile returned by getCurrentUserProfile(). Org id lists are handed off to OrgIdListHelper.
 */
package taurus;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CurrentUserInfo {
   /**
    * volatile makes the double-checked locking in getInstance hand other threads a fully
    * constructed instance.
    */
   private static volatile CurrentUserInfo instance = null;

   public static CurrentUserInfo getInstance() {
      // The outer check avoids the lock once the instance exists; the inner check under the lock
      // stops two racing threads from both constructing one.
      if (instance == null) {
         synchronized(CurrentUserInfo.class) {
            if (instance == null) {
               instance = new CurrentUserInfo();
            }
         }
      }

      return instance;
   }

   private CurrentUserInfo() {
   }

   /**
    * If currentProfile is present, its nick is returned even when it is null or empty, and the
    * preferences are not consulted; "" is returned only when all three sources come up empty.
    */
   public String getNick() {
      UserProfileExtensionObject p = UserProfileEngine.getInstance().currentProfile;
      if (p != null) {
         return p.nick;
      } else {
         SharedPreferences preferences = AnrFixManager.getSharedPreferences("PreferenceForAppStart");
         String nick = preferences.getString(AnrFixManager.getPrefKey("pref_key_user_nick"), "");
         if (!TextUtils.isEmpty(nick)) {
            return nick;
         } else {
            UserProfileExtensionObject profile = UserProfileEngine.getInstance().getCurrentUserProfile();
            return profile != null ? profile.nick : "";
         }
      }
   }

   public String getAvatarMediaId() {
      UserProfileExtensionObject p = UserProfileEngine.getInstance().currentProfile;
      if (p != null) {
         return p.avatarMediaId;
      } else {
         SharedPreferences preferences = AnrFixManager.getSharedPreferences("PreferenceForAppStart");
         String id = preferences.getString(AnrFixManager.getPrefKey("pref_key_user_avatar_media_id"), "");
         if (!TextUtils.isEmpty(id)) {
            return id;
         } else {
            UserProfileExtensionObject profile = UserProfileEngine.getInstance().getCurrentUserProfile();
            return profile != null ? profile.avatarMediaId : "";
         }
      }
   }

   public List<Long> getOrgIds() {
      return OrgIdListHelper.getInstance().getOrgIds();
   }

   public long getMainOrgId() {
      UserProfileExtensionObject p = UserProfileEngine.getInstance().currentProfile;
      long value = getMainOrgIdFromProfile(p);
      // -1 stands for no main org found at this step. For example, a null currentProfile gives -1,
      // so the preference is read; if the preference is missing its default is -1 too, so the
      // profile is loaded.
      if (-1L != value) {
         return value;
      } else {
         value = AnrFixManager.getSharedPreferences("PreferenceForAppStart").getLong(AnrFixManager.getPrefKey("pref_key_main_org_id"), -1L);
         if (-1L != value) {
            return value;
         } else {
            p = UserProfileEngine.getInstance().getCurrentUserProfile();
            value = getMainOrgIdFromProfile(p);
            return value;
         }
      }
   }

   /**
    * Returns the orgId of the first non-null employee flagged isMainOrg, or -1 if there is none.
    * For example, employees [null, {isMainOrg false}, {isMainOrg true, orgId 42}] give 42.
    */
   private long getMainOrgIdFromProfile(UserProfileExtensionObject p) {
      long value = -1L;
      if (p != null && !CollectionUtils2.isEmpty((Collection) p.orgEmployees)) {
         Iterator<OrgEmployeeExtensionObject> iterator = p.orgEmployees.iterator();
         OrgEmployeeExtensionObject emp;
         do {
            if (!iterator.hasNext()) {
               return value;
            }
            emp = iterator.next();
         } while (emp == null || !emp.isMainOrg);
         value = emp.orgId;
      }

      return value;
   }

   public int getMainOrgIndustryCode() {
      UserProfileExtensionObject p = UserProfileEngine.getInstance().currentProfile;
      int code = getMainOrgIndustryFromProfile(p);
      if (-1 != code) {
         return code;
      } else {
         code = AnrFixManager.getSharedPreferences("PreferenceForAppStart").getInt(AnrFixManager.getPrefKey("pref_key_main_org_industry_code"), -1);
         if (-1 != code) {
            return code;
         } else {
            p = UserProfileEngine.getInstance().getCurrentUserProfile();
            code = getMainOrgIndustryFromProfile(p);
            return code;
         }
      }
   }

   private int getMainOrgIndustryFromProfile(UserProfileExtensionObject p) {
      int code = -1;
      if (p != null && !CollectionUtils2.isEmpty((Collection) p.orgEmployees)) {
         for (OrgEmployeeExtensionObject emp : p.orgEmployees) {
            // Unlike the org id lookup, a main-org employee without orgDetail is skipped, so a
            // later main-org entry that has orgDetail can supply the code.
            if (emp == null || !emp.isMainOrg || emp.orgDetail == null) {
               continue;
            }
            return emp.orgDetail.industryCode;
         }
      }

      return code;
   }
}
