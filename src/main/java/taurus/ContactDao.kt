/*
 * Declares the contact table operations: single and batch inserts that return an Int, lookups by
 * uid or by contact id, singly or in bulk, and a list capped at a given limit.
 */
package taurus

import com.alibaba.taurus.user.core.db.ContactEntity

interface ContactDao {
    fun insert(entity: ContactEntity): Int

    fun findByUid(uid: String): ContactEntity?

    fun listLatest(limit: Int): List<ContactEntity>?

    fun findByUids(uids: List<String>): List<ContactEntity>?

    fun findByContactId(contactId: String): ContactEntity?

    fun findByContactIds(contactIds: List<String>): List<ContactEntity>?

    fun insertAll(entities: List<ContactEntity>): Int
}
