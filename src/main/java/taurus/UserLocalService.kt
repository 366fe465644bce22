/*
 * Keeps user entities in a process-wide LRU cache keyed by uid, backed by the local user database,
 * and tracks the entity of the logged-in user. Lookups read the cache first and, when allowed,
 * fetch the remaining uids from the database in chunks and put them in the cache. Every write goes
 * through cacheEntities, which also replaces the current entity and notifies ownness listeners
 * when its ownness string changes. App state events, once registerListener has run, clear the
 * cache or preload it on a pool thread.
 */
package taurus

import android.text.TextUtils
import android.util.LruCache
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.core.db.UserBaseEntity
import com.alibaba.taurus.user.interfaze.model.Ownness
import com.alibaba.taurus.user.interfaze.model.User

object UserLocalService {

    /**
     * Entity of the logged-in uid; only cacheEntities sets it and state 3 clears it, and
     * syncOwnness compares against its previous value.
     */
    private var currentEntity: UserBaseEntity? = null;

    private var cacheSize = 10000;
    /**
     * With LruCache's default sizing each entry counts as one, so at most 10000 users are kept;
     * the same number caps the preload query.
     */
    private var cache = LruCache<String, UserBaseEntity>(cacheSize);
    private var DEFAULT_CODE = "-1";
    private var EMPTY_MESSAGE = "data is empty";


    fun registerListener() {
        ServiceLocator2.register(AppStateEvent::class.java, CacheEventListener);
    }


    /**             ******************      cache       ****************  */

    object CacheEventListener : MessageListener2<AppStateEvent> {
        override fun onMessage(data: AppStateEvent) {
            // logout
            if (3 == data.state) {
                // State 3 drops every cached entry and the current entity, so getCurrentUser
                // returns null until the logged-in user is cached again.
                cache.evictAll();
                currentEntity = null;

                // 登陆
            } else if (1 == data.state) {
                // State 1 loads up to cacheSize users off the calling thread; rows without a uid
                // are skipped because uid is the cache key.
                ThreadPool.getInstance().getExecutor().execute {
                    var users: List<UserBaseEntity>? =
                        UserDatabaseFactory.instance.userDataSource.listUsers(cacheSize);
                    users?.apply {
                        for (u in this) {
                            if (u.uid.isNullOrEmpty()) continue;
                            u.exist
                            cache.put(u.uid, u);
                        }
                    }
                }
            }
        }

    }

    /**
     * 从缓存中找到user实体
     */
    private fun getCachedEntities(uids: List<String>): List<UserBaseEntity> {
        val result = ArrayList<UserBaseEntity>();
        uids.apply {
            for (uid in this) {
                // Uids missing from the cache are left out, so the result can be shorter than the
                // input while keeping its order.
                if (uid.isEmpty() || TextUtils.isEmpty(uid)) {
                    continue;
                }

                var userCache: UserBaseEntity? = cache.get(uid);
                userCache?.apply {
                    result.add(this);
                }
            }
        }

        return result;
    }

    /**
     * 批量查询DB，100条一份
     */
    private fun fetchMissingEntities(uids: List<String>): List<UserBaseEntity> {
        val step = 100;
        var loopTimes =
            if (uids.size % step == 0) uids.size / step else uids.size / step + 1;
        val entities = ArrayList<UserBaseEntity>(uids.size);

        val localDb = UserDatabaseFactory.instance.userDataSource;

        for (index in 0 until loopTimes) {
            var start = index * step;
            var end = (index + 1) * step;
            end = MathUtils.min(end, uids.size)
            var findUsers: List<UserBaseEntity>? = localDb.findByUids(uids.subList(start, end));
            findUsers = findUsers ?: CollectionUtils6.emptyList();
            entities.addAll(findUsers);
        }

        return entities;
    }

    /**
     * 更新user到缓存
     */
    private fun cacheEntities(entities: List<UserBaseEntity>) {
        entities.apply {
            for (u in this) {
                if (u.uid.isNullOrEmpty()) continue;
                // syncOwnness must run before currentEntity is replaced, because it compares the
                // incoming ownness string with the old one.
                if (u.uid == LoginManager.getInstance().getUid()) {
                    syncOwnness(u);
                    currentEntity = u;
                }
                u.exist
                cache.put(u.uid, u);
            }
        }
    }

    /**
     * 同步归属状态
     */
    private fun syncOwnness(entity: UserBaseEntity) {
        if (entity.uid == LoginManager.getInstance()
                .getUid() && !TextUtils.equals(currentEntity?.ownness, entity.ownness)
        ) {
            OwnnessListenerRegistry.notifyOwnnessChanged(JSON.parseObject(entity.ownness, Ownness::class.java))
        }
    }

    /**
     * 更新user到DB
     */
    private fun persistEntities(entities: List<UserBaseEntity>) {
        UserDatabaseFactory.instance.userDataSource.saveUsers(entities);
    }


    /**         *****************       public       *************** */

    /**
     * @param networkEnable true 时对缓存中没有的 uid 查询数据库并缓存结果，false 时只读缓存。
     */
    fun listUsersByIds(accountIds: List<String>, networkEnable: Boolean): ApiResponse4<List<UserBaseEntity>> {
        val simpleUserListResponse4 = ApiResponse4<List<UserBaseEntity>>();
        val entitysCache: List<UserBaseEntity> = getCachedEntities(accountIds);
        var entitysDb: List<UserBaseEntity>;
        if (networkEnable) {
            entitysDb = CollectionUtils6.emptyList();
            // 去除已经缓存的uid
            var missingUids: MutableList<String> = CollectionUtils6.toMutableList(accountIds);
            entitysCache.apply {
                for (u in this) {
                    missingUids.remove(u.uid)
                }
            }

            // 缓存里没有，从数据表里取。
            if (missingUids.isNotEmpty()) {
                entitysDb = fetchMissingEntities(missingUids);
                // 保存到内存，方便下次复用。
                if (entitysDb.isNotEmpty()) {
                    cacheEntities(entitysDb);
                }
            }


        } else {
            entitysDb = CollectionUtils6.emptyList();
        }


        // Cache hits come first, then database rows; success is false, with code and message
        // filled in, only when both are empty.
        simpleUserListResponse4.data = CollectionUtils6.plus(entitysCache, entitysDb);
        simpleUserListResponse4.success = !simpleUserListResponse4.data?.isEmpty()!!
        if (!simpleUserListResponse4.success) {
            simpleUserListResponse4.message = EMPTY_MESSAGE
            simpleUserListResponse4.code = DEFAULT_CODE
            Logger8.e("UserLocalService", "listGovSimpleUserByIds/ByCache", simpleUserListResponse4.code + simpleUserListResponse4.message)
        }
        return simpleUserListResponse4
    }

    // save cache or save cache and local
    fun saveUsers(data: List<UserBaseEntity>, useToLocal: Boolean) {
        // Always updates the cache and current entity; the database write happens only when
        // useToLocal is true.
        cacheEntities(data);
        if (useToLocal) {
            persistEntities(data);
        }
    }

    fun getCurrentUser(): User? {
        return toUser(currentEntity);
    }

}
