/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the security SDK itself. It is a plain stand-in: no VPN gateway stands
 * behind it, so no session is ever authenticated (status AuthStatusNone), there is no cached ticket,
 * and every authentication answers onAuthFailed through the listener set; logout ends the (absent)
 * session and tells the logout listeners so. The SPA config it is given is kept.
 */
package com.garsadex.sdk;

import android.content.Context;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthStatus;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFGenericNotificationListener;
import com.garsadex.sdk.base.SFGetPswStrategyListener;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFResetPasswordListener;
import com.garsadex.sdk.base.SFSDKExtras;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSetSpaConfigListener;
import com.garsadex.sdk.base.SFTrustDeviceListener;
import com.garsadex.sdk.entry.SFLaunchEntry;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SFMobileSecuritySDK implements ISFSecuritySDKWrapper {
    private static final int ERR_UNAVAILABLE = -1;
    private static final int NO_AUTH_TYPE = -1;
    private static final String UNAVAILABLE = "VPN SDK not available";
    private static final SFMobileSecuritySDK INSTANCE = new SFMobileSecuritySDK();
    private static volatile String spaConfig;

    private final CopyOnWriteArrayList<SFLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private volatile SFAuthResultListener authResultListener;
    private volatile SFGenericNotificationListener genericNotificationListener;
    private volatile SFTrustDeviceListener trustDeviceListener;
    private volatile SFLaunchEntry.SFAppLaunchListener appLaunchListener;
    private volatile Context context;

    public static SFMobileSecuritySDK getInstance() {
        return INSTANCE;
    }

    public static boolean isSpaSeedExist(String spaSeed) {
        String config = spaConfig;
        return config != null && spaSeed != null && !spaSeed.isEmpty() && config.contains(spaSeed);
    }

    public static void setSpaConfig(String config, SFSetSpaConfigListener listener) {
        spaConfig = config;
        if (listener != null) {
            listener.onSetSpaConfig(config != null);
        }
    }

    private static SFBaseMessage unavailable(int authType) {
        return new SFBaseMessage(ERR_UNAVAILABLE, authType, UNAVAILABLE, null);
    }

    private void failAuth(int authType) {
        SFAuthResultListener listener = authResultListener;
        if (listener != null) {
            listener.onAuthFailed(unavailable(authType));
        }
    }

    @Override
    public void initSDK(Context context, SFSDKMode mode, int flags, Map<SFSDKExtras, String> extras) {
        this.context = context;
    }

    @Override
    public SFAuthStatus getAuthStatus() {
        return SFAuthStatus.AuthStatusNone;
    }

    @Override
    public boolean isSDPServer() {
        return false;
    }

    @Override
    public boolean allowResetPassword() {
        return false;
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getSession() {
        return null;
    }

    @Override
    public long getSocks5ProxyPort() {
        return 0L;
    }

    @Override
    public boolean startAutoTicket() {
        return false;
    }

    @Override
    public boolean startAutoTicket(String serverAddress) {
        return false;
    }

    @Override
    public void startPasswordAuth(String serverAddress, String user, String psw) {
        failAuth(NO_AUTH_TYPE);
    }

    @Override
    public void startPrimarySmsAuth(String account, String phoneNumber) {
        failAuth(NO_AUTH_TYPE);
    }

    @Override
    public void startSessionAuth(String session, String authCode) {
        failAuth(NO_AUTH_TYPE);
    }

    public void startExclusiveDingTalkAuth(String serverAddress, Map<String, String> params) {
        failAuth(NO_AUTH_TYPE);
    }

    @Override
    public void doSecondaryAuth(SFAuthType authType, Map<String, String> params) {
        failAuth(authType == null ? NO_AUTH_TYPE : authType.intValue());
    }

    @Override
    public void cancelAuth() {
    }

    @Override
    public void triggerDetect() {
    }

    @Override
    public void getPswStrategy(SFGetPswStrategyListener listener) {
        if (listener != null) {
            listener.onGetPswStrategy(unavailable(NO_AUTH_TYPE), null);
        }
    }

    @Override
    public void resetPassword(String oldPsw, String newPsw, SFResetPasswordListener listener) {
        if (listener != null) {
            listener.onResetPassword(false, unavailable(NO_AUTH_TYPE));
        }
    }

    /** There is no session, so logging out leaves none: the listeners hear that with code 0. */
    @Override
    public void logout() {
        SFBaseMessage message = new SFBaseMessage(0, NO_AUTH_TYPE, "no session", null);
        for (SFLogoutListener listener : logoutListeners) {
            listener.onLogout(SFLogoutType.LOGOUT_TYPE_USER, message);
        }
    }

    @Override
    public void registerLogoutListener(SFLogoutListener listener) {
        if (listener != null) {
            logoutListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregisterLogoutListener(SFLogoutListener listener) {
        logoutListeners.remove(listener);
    }

    @Override
    public void clearLogoutListeners() {
        logoutListeners.clear();
    }

    @Override
    public void setAuthResultListener(SFAuthResultListener listener) {
        this.authResultListener = listener;
    }

    @Override
    public void setGenericNotificationListener(SFGenericNotificationListener listener) {
        this.genericNotificationListener = listener;
    }

    @Override
    public void setTrustDeviceListener(SFTrustDeviceListener listener) {
        this.trustDeviceListener = listener;
    }

    @Override
    public void setAppLaunchListener(SFLaunchEntry.SFAppLaunchListener listener) {
        this.appLaunchListener = listener;
    }
}
