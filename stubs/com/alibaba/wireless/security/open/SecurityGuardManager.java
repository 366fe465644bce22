/*
 * Stand-in for the maker's SecurityGuard SDK (newer API; served by no registry here). The device
 * token is a per-install token made on this device; signing and device risk data need the
 * maker's keys and service, which are not here, so those components report a SecException.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.lbsrisk.ILBSRiskComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.taobao.wireless.security.sdk.LocalSecrets;

public class SecurityGuardManager {

    public static final int ERROR_NOT_AVAILABLE = 1001;
    private static volatile SecurityGuardManager instance;

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public IUMIDComponent getUMIDComp() {
        return env -> LocalSecrets.get(context).deviceToken();
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return (paramContext, authCode) -> {
            throw new SecException("no signing key for app " + paramContext.appKey + " in this build", ERROR_NOT_AVAILABLE);
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) throws SecException {
        if (type == ISecurityBodyComponent.class) {
            return (T) (ISecurityBodyComponent) (time, appKey, authCode, extra, flag, env) -> {
                throw new SecException("no device risk service in this build", ERROR_NOT_AVAILABLE);
            };
        }
        if (type == ILBSRiskComponent.class) {
            return com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(context).getInterface(type);
        }
        throw new SecException("no component " + type.getName() + " in this build", ERROR_NOT_AVAILABLE);
    }
}
