/*
 * Keeps UserBean contacts in an in-memory LRU keyed by viewee account id, plus a separate
 * reference to the logged-in user's own bean, backed by a contact table that stores each bean as
 * JSON. Every public read or write first requires a logged-in account id and otherwise does
 * nothing. Reads use memory unless fromDb is set, and database hits are also cached. Writes always
 * update memory and, with toDb, persist either inline or on the io executor.
 */
package taurus

import android.os.Looper
import android.text.TextUtils
import androidx.collection.LruCache
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.taurus.user.core.db.ContactEntity
import com.alibaba.taurus.user.interfaze.bean.UserBean

object ContactCacheManager {
    /**
     * androidx LruCache counts each entry as size 1 by default, so this caps the cache at 1000
     * contacts, the same count CacheLoadTask preloads.
     */
    private const val MAX_SIZE = 1000
    internal lateinit var contactLruCache: LruCache<String, UserBean>
    /**
     * Set by the put methods when a bean's viewee id equals the login account id; init resets it,
     * clearCache does not.
     */
    private var currentUser: UserBean? = null

    init {
        init()
        ServiceLocator2.register(AppStateEvent::class.java, LoginEventListener)
    }

    fun getCurrentUser(): UserBean? {
        return currentUser
    }

    /**
     * Returns null when not logged in or when the id is not found. With fromDb it also returns
     * null when the row is absent or its JSON does not parse; that path never falls back to
     * memory.
     */
    fun getContact(id: String, fromDb: Boolean = false): UserBean? {
        val loginManager = LoginManager.getInstance()
        val uid = loginManager.getAccountId()
        if (TextUtils.isEmpty(uid)) {
            LogUtil.d("ContactCacheManager", "user is not login")
            return null
        }
        if (fromDb) {
            val entity = UserDatabaseFactory.instance.contactDataSource.findByContactId(id)
            if (entity != null) {
                val data = toBean(entity)
                if (data != null) {
                    // A database hit is cached under the requested id, not the bean's own viewee
                    // id.
                    contactLruCache.put(id, data)
                    return data
                }
            }
        } else {
            // the logged-in user's own record is served first
            if (currentUser != null && id == currentUser?.vieweeAccountId) {
                return currentUser
            }
            val data = contactLruCache[id]
            if (data != null) {
                return data
            }
        }
        return null
    }

    fun getContacts(ids: List<String>, fromDb: Boolean = false): List<UserBean>? {
        val loginManager = LoginManager.getInstance()
        val uid = loginManager.getAccountId()
        if (TextUtils.isEmpty(uid)) {
            LogUtil.d("ContactCacheManager", "user is not login")
            return null
        }
        if (fromDb) {
            // Result order follows the returned rows, and unparseable rows are dropped. A null row
            // list makes the method return null rather than an empty list.
            val entities = UserDatabaseFactory.instance.contactDataSource.findByContactIds(ids)
            val list = ArrayList<UserBean>()
            if (entities != null) {
                for (entity in entities) {
                    val data = toBean(entity)
                    if (data != null) {
                        contactLruCache.put(data.vieweeAccountId ?: "0", data)
                        list.add(data)
                    }
                }
                return list
            }
        } else {
            val list = ArrayList<UserBean>()
            // Keeps the order of ids but skips misses, so ids [a, b, c] with only a and c cached
            // gives [a, c].
            for (id in ids) {
                if (currentUser != null && id == currentUser?.vieweeAccountId) {
                    list.add(currentUser!!)
                } else {
                    val data = contactLruCache[id]
                    if (data != null) {
                        list.add(data)
                    }
                }
            }
            return list
        }
        return null
    }

    fun putContact(data: UserBean, toDb: Boolean = false) {
        val loginManager = LoginManager.getInstance()
        val uid = loginManager.getAccountId()
        if (TextUtils.isEmpty(uid)) {
            LogUtil.d("ContactCacheManager", "user is not login")
            return
        }
        if (uid == data.vieweeAccountId) {
            currentUser = data
        }
        // Beans without a viewee id all share the key "0", so each one overwrites the previous.
        contactLruCache.put(data.vieweeAccountId ?: "0", data)
        if (toDb) {
            // database writes are moved off the main thread
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                ThreadPool.getInstance().ioExecutor().execute(SaveSingleTask(data))
            } else {
                UserDatabaseFactory.instance.contactDataSource.insert(toEntity(data))
            }
        }
    }

    fun putContacts(dataList: List<UserBean>, toDb: Boolean = false) {
        val loginManager = LoginManager.getInstance()
        val uid = loginManager.getAccountId()
        if (TextUtils.isEmpty(uid)) {
            LogUtil.d("ContactCacheManager", "user is not login")
            return
        }
        for (data in dataList) {
            if (uid == data.vieweeAccountId) {
                currentUser = data
            }
            contactLruCache.put(data.vieweeAccountId ?: "0", data)
        }
        if (toDb) {
            // database writes are moved off the main thread
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                // SaveBatchTask holds this same list, so the beans are converted when the task
                // runs, not now.
                ThreadPool.getInstance().ioExecutor().execute(SaveBatchTask(dataList))
            } else {
                val list = ArrayList<ContactEntity>()
                for (data in dataList) {
                    list.add(toEntity(data))
                }
                if (list.isNotEmpty()) {
                    UserDatabaseFactory.instance.contactDataSource.insertAll(list)
                }
            }
        }
    }

    internal fun init() {
        // A new cache replaces any existing one, so calling init again, as the login listener
        // does, discards everything cached before.
        contactLruCache = LruCache(MAX_SIZE)
        currentUser = null
        val loginManager = LoginManager.getInstance()
        val uid = loginManager.getAccountId()
        if (TextUtils.isEmpty(uid)) {
            LogUtil.d("ContactCacheManager", "user is not login")
            return
        }
        // The preload is scheduled only when logged in, after a 3000 delay, through PreloadTask.
        ThreadPool.getInstance().executeDelayed(PreloadTask, 3000)
    }

    internal fun clearCache() {
        contactLruCache.evictAll()
    }

    internal fun toBean(entity: ContactEntity): UserBean? {
        var bean: UserBean? = null
        try {
            // Malformed JSON is swallowed and yields null, which every caller skips.
            bean = JSON.parseObject(entity.contactContent, UserBean::class.java)
        } catch (e: JSONException) {
            /* no-op */
        }
        return bean
    }

    private fun toBeans(entities: List<ContactEntity>?): List<UserBean>? {
        if (entities == null) {
            return null
        }
        val list = ArrayList<UserBean>()
        for (entity in entities) {
            val data = toBean(entity)
            if (data != null) {
                list.add(data)
            }
        }
        return list
    }

    internal fun toEntity(bean: UserBean): ContactEntity {
        val entity = ContactEntity()
        // uid and contactId both get the viewee id, so CacheLoadTask, which keys by uid, uses the
        // same key as putContact. For example, a bean with id "a1" and no tenant yields uid "a1",
        // contactId "a1" and tenantId "0".
        entity.uid = bean.vieweeAccountId ?: "0"
        entity.contactId = bean.vieweeAccountId ?: "0"
        entity.tenantId = bean.vieweeTenantId ?: "0"
        entity.contactContent = JSON.toJSONString(bean)
        return entity
    }

    private fun toEntities(beans: List<UserBean>): List<ContactEntity> {
        val list = ArrayList<ContactEntity>()
        for (bean in beans) {
            list.add(toEntity(bean))
        }
        return list
    }

    private const val TAG = "ContactCacheManager"
}
