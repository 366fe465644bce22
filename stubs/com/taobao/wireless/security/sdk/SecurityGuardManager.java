/*
 * Stand-in for the maker's SecurityGuard SDK (older API; served by no registry here): hands out
 * its components, which work with this install's own keys (see LocalSecrets).
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.location.Location;

import com.alibaba.wireless.security.open.lbsrisk.ILBSRiskComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.security.GeneralSecurityException;

public class SecurityGuardManager {

    private static final String DYNAMIC_KEY = "dynamic";
    private static volatile SecurityGuardManager instance;

    private final LocalSecrets secrets;
    private volatile Location lastLocation;

    private SecurityGuardManager(Context context) {
        secrets = LocalSecrets.get(context);
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            public String dynamicEncrypt(String data) {
                return secrets.encryptText(DYNAMIC_KEY, data);
            }

            public String dynamicDecrypt(String data) {
                return secrets.decryptText(DYNAMIC_KEY, data);
            }

            public String dynamicEncryptDDp(String data) {
                return secrets.encryptText(DYNAMIC_KEY, data);
            }

            public String dynamicDecryptDDp(String data) {
                return secrets.decryptText(DYNAMIC_KEY, data);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            public boolean putString(String key, String value) {
                return secrets.store().edit().putString("store_" + key, secrets.encryptText(DYNAMIC_KEY, value)).commit();
            }

            public String getString(String key) {
                return secrets.decryptText(DYNAMIC_KEY, secrets.store().getString("store_" + key, null));
            }

            public void removeString(String key) {
                secrets.store().edit().remove("store_" + key).apply();
            }

            public boolean putStringDDpEx(String key, String value, int flag) {
                return putString(key, value);
            }

            public String getStringDDpEx(String key, int flag) {
                return getString(key);
            }

            public void removeStringDDpEx(String key, int flag) {
                removeString(key);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            public String staticSafeEncrypt(int mode, String key, String data) {
                return secrets.encryptText("static_" + key, data);
            }

            public String staticSafeDecrypt(int mode, String key, String data) {
                return secrets.decryptText("static_" + key, data);
            }

            public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data) {
                try {
                    return secrets.encrypt("static_" + key, data);
                } catch (GeneralSecurityException e) {
                    return null;
                }
            }

            public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data) {
                try {
                    return secrets.decrypt("static_" + key, data);
                } catch (GeneralSecurityException e) {
                    return null;
                }
            }
        };
    }

    /** Other components by type: the location risk component keeps the last location given. */
    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) {
        if (type == ILBSRiskComponent.class) {
            return (T) (ILBSRiskComponent) location -> lastLocation = location;
        }
        return null;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
