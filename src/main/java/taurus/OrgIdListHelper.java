/*
 * Builds the current user's list of org ids, and the list of selectable org ids, and saves both as
 * comma-joined strings in PreferenceStore. Lookup order: the in-memory currentProfile if present;
 * otherwise the saved string, but only in the main process, with the
 * "f_enable_get_org_id_list_from_sp" feature open and a non-empty value; otherwise a freshly
 * loaded profile. saveOrgIdsToPrefs writes the strings that the preference path later parses, so
 * both sides must keep the same keys and the comma separator.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSelectObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OrgIdListHelper {
   private static volatile OrgIdListHelper instance = null;
   private static final String ID_SEPARATOR = ",";

   /**
    * Lazy singleton using the same double-checked locking as CurrentUserInfo; volatile makes the
    * published instance safe to read without the lock.
    */
   public static OrgIdListHelper getInstance() {
      if (instance == null) {
         synchronized(OrgIdListHelper.class) {
            if (instance == null) {
               instance = new OrgIdListHelper();
            }
         }
      }

      return instance;
   }

   public List<Long> getOrgIds() {
      return this.collectOrgIds(false);
   }

   public List<Long> getOrgSelectIds() {
      return this.collectOrgIds(true);
   }

   /**
    * Always returns a new mutable list, which stays empty when no source yields an id.
    */
   private List<Long> collectOrgIds(boolean isSelectId) {
      List<Long> orgIds = new ArrayList();
      UserProfileExtensionObject p = UserProfileEngine.getInstance().currentProfile;
      if (p != null) {
         if (isSelectId) {
            this.collectSelectOrgIds(p, orgIds);
         } else {
            this.collectOrgIdsFromEmployees(p, orgIds);
         }

         return orgIds;
      } else {
         String idList = PreferenceStore.getString(isSelectId ? "_pref_key_user_org_select_id_list" : "_pref_key_user_org_id_list");
         BaseDingTalkContext context = AppContextHolder.getInstance().getContext();
         if (context != null && context.isMainProcess() && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_enable_get_org_id_list_from_sp") && !TextUtils.isEmpty(idList)) {
            // Only parsed ids above 0 are kept, so "12,34" gives [12, 34].
            String[] orgStringArray = idList.split(",");
            if (orgStringArray.length > 0) {
               for(int i = 0; i < orgStringArray.length; ++i) {
                  String orgString = orgStringArray[i];
                  long id = LongParser.parseLong(orgString);
                  if (id > 0L) {
                     orgIds.add(id);
                  }
               }
            }
         } else {
            // getCurrentUserProfile() may return null; both collectors then add nothing and the
            // result is an empty list.
            p = UserProfileEngine.getInstance().getCurrentUserProfile();
            if (isSelectId) {
               this.collectSelectOrgIds(p, orgIds);
            } else {
               this.collectOrgIdsFromEmployees(p, orgIds);
            }
         }

         return orgIds;
      }
   }

   /**
    * Keeps the order of orgEmployees and skips null entries and ids of 0 or below. Duplicate ids
    * are kept.
    */
   private void collectOrgIdsFromEmployees(UserProfileExtensionObject target, List<Long> orgIds) {
      if (target != null && target.orgEmployees != null && target.orgEmployees.size() > 0 && orgIds != null) {
         Iterator<OrgEmployeeExtensionObject> iterator = target.orgEmployees.iterator();

         while(iterator.hasNext()) {
            OrgEmployeeExtensionObject org = iterator.next();
            if (org != null && org.orgId > 0L) {
               orgIds.add(org.orgId);
            }
         }
      }

   }

   private void collectSelectOrgIds(UserProfileExtensionObject target, List<Long> orgIds) {
      if (target != null && orgIds != null) {
         if (!CollectionUtils2.isEmpty((Collection) target.orgSelectOrder)) {
            // A non-empty orgSelectOrder is copied whole and by itself, without the above-0 filter
            // the other branch applies.
            orgIds.addAll(target.orgSelectOrder);
         } else {
            if (!CollectionUtils2.isEmpty((Collection) target.orgEmployees)) {
               Iterator<OrgEmployeeExtensionObject> employeeIterator = target.orgEmployees.iterator();

               while(employeeIterator.hasNext()) {
                  OrgEmployeeExtensionObject org = employeeIterator.next();
                  if (org != null && org.orgId > 0L) {
                     orgIds.add(org.orgId);
                  }
               }
            }

            // Additional selectable orgs are appended after the employee orgs without removing
            // duplicates, so an org present in both lists appears twice.
            if (!CollectionUtils2.isEmpty((Collection) target.additionalSelectableOrgs)) {
               Iterator<OrganizationSelectObject> selectIterator = target.additionalSelectableOrgs.iterator();

               while(selectIterator.hasNext()) {
                  OrganizationSelectObject org = selectIterator.next();
                  if (org != null && org.orgInfoObject != null && org.orgInfoObject.orgId > 0L) {
                     orgIds.add(org.orgInfoObject.orgId);
                  }
               }
            }
         }

      }
   }

   /**
    * The separator is added after any kept id that is not at the last index, so a skipped last
    * entry leaves a trailing comma: [5, null] gives "5,". Java's split drops trailing empty
    * strings, so the reader still gets [5].
    */
   void saveOrgIdsToPrefs(UserProfileExtensionObject profileObject) {
      DDStringBuilder builder = new DDStringBuilder();
      int i;
      List ids;
      if (profileObject != null) {
         ids = profileObject.orgEmployees;
         if (ids != null && ids.size() > 0) {
            for(i = 0; i < ids.size(); ++i) {
               OrgEmployeeExtensionObject org = (OrgEmployeeExtensionObject)ids.get(i);
               if (org != null && org.orgId > 0L) {
                  builder.append(org.orgId);
                  if (i < ids.size() - 1) {
                     builder.append(",");
                  }
               }
            }
         }
      }

      DDStringBuilder selectBuilder = new DDStringBuilder();
      if (profileObject != null) {
         ids = profileObject.orgSelectOrder;
         if (ids != null && ids.size() > 0) {
            for(i = 0; i < ids.size(); ++i) {
               Long id = (Long)ids.get(i);
               if (id != null && id > 0L) {
                  selectBuilder.append(id);
                  if (i < ids.size() - 1) {
                     selectBuilder.append(",");
                  }
               }
            }
         }
      }

      // A null profile writes empty strings to both keys; the reader treats empty as absent and
      // falls back to loading the profile.
      PreferenceStore.putString("_pref_key_user_org_id_list", builder.toString());
      PreferenceStore.putString("_pref_key_user_org_select_id_list", selectBuilder.toString());
   }
}
