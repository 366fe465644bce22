/*
 * Gives the gray-function module key/value Storage backed by an account database named "grayfunc"
 * plus the tenant id, or just "grayfunc" when no tenant is logged in. The name is fixed at
 * construction, so an instance keeps using the tenant it was built for.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.grayfunc.model.Storage;

public class GrayFuncDatabaseHandler implements Storage {

    private static final String TAG = "GrayFuncDatabaseHandler";
    private GrayDatabase database;

    public GrayFuncDatabaseHandler() {
        AccountManager accountService = ServiceLocator.getService(AccountManager.class);
        // The database is opened only when the AccountManager service is available; otherwise it
        // stays null, and the Storage methods below then store nothing and read "".
        if (accountService != null) {
            AccountConfig.DatabaseConfigBuilder databaseConfigBuilder = new AccountConfig.DatabaseConfigBuilder();
            databaseConfigBuilder.setAutoCreate(true);
            databaseConfigBuilder.setEnabled(true);
            StringBuffer tenantId = new StringBuffer("grayfunc");
            if (!TextUtils.isEmpty(LoginManager.getInstance().getTenantId())) {
                tenantId.append(LoginManager.getInstance().getTenantId());
            }
            databaseConfigBuilder.setName(tenantId.toString());
            database = accountService.openDatabase(databaseConfigBuilder.build());
        }
    }

    @Override
    public void put(String key, String value) {
        ConfigLogger.logDebug(TAG, "put：s--" + key);
        if (database == null) {
            return;
        }
        database.put(key, value);
    }

    @Override
    public String get(String key) {
        ConfigLogger.logDebug(TAG, "get：s--" + key);
        // Passes "" as the default, so a missing key returns "" rather than null.
        if (database == null) {
            return "";
        }
        return database.get(key, "");
    }

    @Override
    public void remove(String key) {
        ConfigLogger.logDebug(TAG, "remove：s--");
        if (database == null) {
            return;
        }
        database.remove(key);
    }
}
