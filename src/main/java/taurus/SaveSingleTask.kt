/*
 * Inserts one contact bean, converted to its JSON row; putContact uses it for writes requested on
 * the main thread.
 */
package taurus

import com.alibaba.taurus.user.interfaze.bean.UserBean

internal class SaveSingleTask(private val bean: UserBean) : Runnable {
    override fun run() {
        UserDatabaseFactory.instance.contactDataSource.insert(ContactCacheManager.toEntity(bean))
    }
}
