/*
 * Entry of the sync engine's RPC side: get hands out the client of an IDL service interface. The
 * requests travel over the same long link as the IDL client's, so the proxy is the one
 * ServiceFactory makes.
 */
package com.alibaba.wukong.sync;

import com.selrovel.idl.client.ServiceFactory;

public final class SyncEngine {

    private SyncEngine() {
    }

    public static Object get(Class<?> serviceClass) {
        return ServiceFactory.get(serviceClass);
    }
}
