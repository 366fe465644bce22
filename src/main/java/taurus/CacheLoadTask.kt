/*
 * Fills the contact cache from at most 1000 stored rows returned by listLatest, keyed by row uid,
 * skipping rows whose JSON fails to parse.
 */
package taurus

internal object CacheLoadTask : Runnable {
    override fun run() {
        val entities = UserDatabaseFactory.instance.contactDataSource.listLatest(1000)
        if (entities != null) {
            for (entity in entities) {
                val data = ContactCacheManager.toBean(entity)
                if (data != null) {
                    ContactCacheManager.contactLruCache.put(entity.uid, data)
                }
            }
        }
    }
}
