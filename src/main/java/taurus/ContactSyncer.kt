/*
 * Hands each of three contact list types to its own sync task on the ThreadPool background
 * executor, so callers return at once while comparing and saving run off the calling thread.
 */
package taurus

import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.alibaba.taurus.user.interfaze.model.User

internal object ContactSyncer {

    fun syncStaffs(staffs: List<Staff>) {
        ThreadPool.getInstance().backgroundExecutor().execute(StaffSyncTask(staffs))
    }

    fun syncUserBeans(staffs: List<UserBean>) {
        ThreadPool.getInstance().backgroundExecutor().execute(UserBeanSyncTask(staffs))
    }

    fun syncUsers(users: List<User>) {
        ThreadPool.getInstance().backgroundExecutor().execute(UserSyncTask(users))
    }
}
