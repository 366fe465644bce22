/*
 * Refreshes stored user records from UserBean objects, whose fields are wrappers read through
 * value. Beans without vieweeAccountId or a non-empty name value are dropped, and stored users for
 * the remaining ids are looked up. A differing avatar, name or memo is copied over, followed by a
 * single save of the looked-up list.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.user.interfaze.bean.UserBean

internal class UserBeanSyncTask(private val userBeans: List<UserBean>) : Runnable {
    override fun run() {
        val temp: MutableList<UserBean> = ArrayList()
        for (t in userBeans) {
            if (t.vieweeAccountId == null || t.name == null || TextUtils.isEmpty(t.name!!.value)) {
                continue
            }
            temp.add(t)
        }
        val accountIds = ArrayList<String>(ListUtil.collectionSizeOrDefault(temp, 10))
        for (userBean in temp) {
            accountIds.add(userBean.vieweeAccountId!!)
        }
        val response = UserLocalService.listUsersByIds(accountIds, true)
        var isChanged = false
        // copy changed profile fields onto the locally stored users
        for (u in response.data) {
            for (u2 in userBeans) {
                if (u.accountId == u2.vieweeAccountId) {
                    // Only avatar, name and memo decide a change here; ownness is neither compared
                    // nor written.
                    if ((u.avatar != u2.avatar?.value) || (u.name != u2.name?.value) || !TextUtils.equals(u.memo, u2.memo?.value)) {
                        u.avatar = u2.avatar?.value
                        u.name = u2.name?.value
                        // The memo value takes priority, and the displayName value is used only
                        // when it is null.
                        if (u2.memo?.value != null) {
                            u.memo = u2.memo?.value
                        } else {
                            u.memo = u2.displayName?.value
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
