/*
 * Declares lookups and saves of UserBaseEntity records, which UserDataSourceImpl implements
 * against a database table.
 */
package taurus

import com.alibaba.taurus.user.core.db.UserBaseEntity

interface UserDataAccess {
    fun findByUid(uid: String): UserBaseEntity?

    fun listUsers(count: Int): List<UserBaseEntity>?

    fun findByUids(uids: List<String>): List<UserBaseEntity>?

    fun saveUsers(users: List<UserBaseEntity>): Int

    fun saveUser(user: UserBaseEntity): Int
}
