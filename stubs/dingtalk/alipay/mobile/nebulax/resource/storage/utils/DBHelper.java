/*
 * Stand-in for the database helper of the Alipay mini-app resource store (outside code that no registry
 * serves), written from its callers: the stand-in store keeps no database, so it is never open.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.utils;

public class DBHelper {
    public boolean isOpen() {
        return false;
    }
}
