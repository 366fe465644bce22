/*
 * Does the same refresh as for staff, driven by User objects. Users without an account id or a
 * name are dropped, and stored users for the rest are looked up. Each differing record gets
 * avatar, name, memo and serialized ownness. The full looked-up list is saved once, and only if
 * anything changed.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User

internal class UserSyncTask(private val users: List<User>) : Runnable {
    override fun run() {
        val temp: MutableList<User> = ArrayList()
        for (t in users) {
            if (t.accountId == null || TextUtils.isEmpty(t.name)) {
                continue
            }
            temp.add(t)
        }
        val accountIds = ArrayList<String>(ListUtil.collectionSizeOrDefault(temp, 10))
        for (user in temp) {
            accountIds.add(user.accountId!!)
        }
        val response = UserLocalService.listUsersByIds(accountIds, true)
        var isChanged = false
        // copy changed profile fields onto the locally stored users
        for (u in response.data) {
            for (u2 in users) {
                if (TextUtils.equals(u.accountId, u2.accountId)) {
                    // TextUtils.equals treats two nulls as equal, so a field that is null on both
                    // sides counts as unchanged. Ownness is always compared in its JSON string
                    // form.
                    if (!TextUtils.equals(u.avatar, u2.avatar) || !TextUtils.equals(u.name, u2.name) || !TextUtils.equals(u.memo, u2.memo) ||
                        !TextUtils.equals(u.ownness, JSON.toJSONString(u2.ownness))
                    ) {
                        u.avatar = u2.avatar
                        u.name = u2.name
                        // A null memo falls back to displayName, so memo null with displayName "X"
                        // stores "X".
                        if (u2.memo != null) {
                            u.memo = u2.memo
                        } else {
                            u.memo = u2.displayName
                        }
                        u.ownness = JSON.toJSONString(u2.ownness)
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
