/*
 * Stand-in for the maker's SecurityGuard SDK: a key-value store kept encrypted with this install's
 * own key.
 */
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {

    boolean putString(String key, String value);

    String getString(String key);

    void removeString(String key);

    boolean putStringDDpEx(String key, String value, int flag);

    String getStringDDpEx(String key, int flag);

    void removeStringDDpEx(String key, int flag);
}
