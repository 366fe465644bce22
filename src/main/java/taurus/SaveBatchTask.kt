/*
 * Converts a list of contact beans to rows on the io executor and inserts them in one call,
 * skipping the database when the list is empty.
 */
package taurus

import com.alibaba.taurus.user.core.db.ContactEntity
import com.alibaba.taurus.user.interfaze.bean.UserBean

internal class SaveBatchTask(private val beans: List<UserBean>) : Runnable {
    override fun run() {
        val list = ArrayList<ContactEntity>()
        for (bean in beans) {
            list.add(ContactCacheManager.toEntity(bean))
        }
        if (list.isNotEmpty()) {
            UserDatabaseFactory.instance.contactDataSource.insertAll(list)
        }
    }
}
