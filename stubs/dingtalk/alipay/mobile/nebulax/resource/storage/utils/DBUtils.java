/*
 * Stand-in for DBUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.utils;

public class DBUtils {
    private static final DBHelper DB_HELPER = new DBHelper();

    /** The store's database helper; the stand-in has no database, so it reports itself closed. */
    public static DBHelper getDBHelper() {
        return DB_HELPER;
    }
}
