/*
 * Refreshes stored user records from a list of Staff. It keeps only staff that have a name and an
 * account id, then looks up stored users for those ids. Where a stored user differs, it copies
 * avatar, name, display name and, when present, the serialized ownness onto it. The whole
 * looked-up list is saved in one call, and only if at least one user changed.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.fastjson.JSON

internal class StaffSyncTask(private val staffs: List<Staff>) : Runnable {
    override fun run() {
        val temp: MutableList<Staff> = ArrayList()
        for (t in staffs) {
            if (TextUtils.isEmpty(t.name) || t.accountId == null) {
                continue
            }
            temp.add(t)
        }
        val accountIds = ArrayList<String>(ListUtil.collectionSizeOrDefault(temp, 10))
        for (staff in temp) {
            accountIds.add(staff.accountId)
        }
        val response = UserLocalService.listUsersByIds(accountIds, true)
        var isChanged = false
        // copy changed profile fields onto the locally stored users
        for (u in response.data) {
            // Each returned user is compared with every kept staff, so when ids repeat in the
            // input, each differing entry is copied in turn and the last one wins.
            for (u2 in temp) {
                if (u.accountId == u2.accountId) {
                    // Memo is matched against displayName. Ownness is compared as the JSON string
                    // of searchEmployeeShowInfo.ownness, and only when that info exists.
                    if ((u.avatar != u2.avatar) || (u.name != u2.name) || (u.memo != u2.displayName) || (u2.searchEmployeeShowInfo != null && u.ownness != JSON.toJSONString(
                            u2.searchEmployeeShowInfo.ownness
                        ))
                    ) {
                        u.avatar = u2.avatar
                        u.name = u2.name
                        u.memo = u2.displayName
                        if (u2.searchEmployeeShowInfo != null) {
                            u.ownness = JSON.toJSONString(u2.searchEmployeeShowInfo?.ownness)
                        }
                        isChanged = true
                    }
                }
            }
        }
        if (isChanged) {
            UserLocalService.saveUsers(response.data, true)
        }
    }
}
