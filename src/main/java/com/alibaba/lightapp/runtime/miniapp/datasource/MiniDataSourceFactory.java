/*
 * Lazily creates one shared DataSourceManager that knows two named data sources and hands them out
 * already cast to their own types.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.lightapp.runtime.miniapp.datasource.impl.LocalResSourceImpl;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniAppPermissionDbManager;

import taurus.DataSourceManager;

public class MiniDataSourceFactory extends DataSourceManager {

    static MiniDataSourceFactory sInstance = null;

    /**
     * Synchronized, so concurrent first calls create and register only once. Both handlers are
     * registered on that first call, under the same names the getters below look up.
     */
    public static synchronized MiniDataSourceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MiniDataSourceFactory();
            sInstance.registerDatasourceHandler(
                    LocalResSourceImpl.DATASOURCE_NAME, LocalResSourceImpl.class);
            sInstance.registerDatasourceHandler(
                    "MiniAppPermissionData", MiniAppPermissionDbManager.class);
        }
        return sInstance;
    }

    /**
     * Returns null when nothing is registered under this name or the source has another type, so
     * callers must check for null.
     */
    public LocalResSource getLocalResSource() {
        Object dataSource = getDataSource(LocalResSourceImpl.DATASOURCE_NAME);
        if (dataSource != null && dataSource instanceof LocalResSource) {
            return (LocalResSource) dataSource;
        }
        return null;
    }

    public MiniAppPermissionDbManager getPermissionDBManager() {
        Object dataSource = getDataSource("MiniAppPermissionData");
        if (dataSource != null && dataSource instanceof MiniAppPermissionDbManager) {
            return (MiniAppPermissionDbManager) dataSource;
        }
        return null;
    }
}
