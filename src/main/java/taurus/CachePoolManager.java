/*
 * Sets up the client's cache pool when bound to a session, disposes it on stop and clears it on
 * destroy.
 */
package taurus;

import owt.base.cache.IOwtCachePoolCtl;

public class CachePoolManager extends BaseStreamListener {

    private IOwtCachePoolCtl cachePool;

    @Override
    public void bindSession(McsClient client) {
        super.bindSession(client);
        // Stays null if the client has no cache pool control; onStop and onDestroy then skip the
        // pool.
        this.cachePool = client.getSdkClient().getCachePoolControl();
        if (cachePool != null) {
            cachePool.setup(client.getConnectionConfig().cacheConfigs);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cachePool != null) {
            cachePool.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Unlike onStop, this does not call the superclass method first.
        if (cachePool != null) {
            cachePool.clear();
        }
    }
}
