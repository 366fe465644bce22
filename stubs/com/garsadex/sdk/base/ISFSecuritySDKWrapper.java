/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the calls the SDK front (SFUemSDK) makes on the security SDK.
 */
package com.garsadex.sdk.base;

import android.content.Context;

import com.garsadex.sdk.entry.SFLaunchEntry;

import java.util.Map;

public interface ISFSecuritySDKWrapper {
    boolean allowResetPassword();

    void cancelAuth();

    void clearLogoutListeners();

    void doSecondaryAuth(SFAuthType authType, Map<String, String> params);

    SFAuthStatus getAuthStatus();

    void getPswStrategy(SFGetPswStrategyListener listener);

    String getSdkVersion();

    String getSession();

    long getSocks5ProxyPort();

    void initSDK(Context context, SFSDKMode mode, int flags, Map<SFSDKExtras, String> extras);

    boolean isSDPServer();

    void logout();

    void registerLogoutListener(SFLogoutListener listener);

    void unregisterLogoutListener(SFLogoutListener listener);

    void resetPassword(String oldPsw, String newPsw, SFResetPasswordListener listener);

    void setAuthResultListener(SFAuthResultListener listener);

    void setGenericNotificationListener(SFGenericNotificationListener listener);

    void setTrustDeviceListener(SFTrustDeviceListener listener);

    void setAppLaunchListener(SFLaunchEntry.SFAppLaunchListener listener);

    boolean startAutoTicket();

    boolean startAutoTicket(String serverAddress);

    void startPasswordAuth(String serverAddress, String user, String psw);

    void startPrimarySmsAuth(String account, String phoneNumber);

    void startSessionAuth(String session, String authCode);

    void triggerDetect();
}
