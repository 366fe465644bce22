/*
 * Lazily created singleton that fronts one ISFSecuritySDKWrapper. The constructor chooses the
 * injected or the default wrapper, and builds SFLog, SFConfig, SFAuth, SFLaunch and SFTunnel
 * around that same wrapper. Most methods forward one call to it. initSDK also initializes the
 * tunnel after the wrapper. The two static SPA methods call SFMobileSecuritySDK directly.
 */
package com.garsadex.sdk;

import android.content.Context;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthStatus;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFGenericNotificationListener;
import com.garsadex.sdk.base.SFGetPswStrategyListener;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFResetPasswordListener;
import com.garsadex.sdk.base.SFSDKExtras;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSetSpaConfigListener;
import com.garsadex.sdk.base.SFTrustDeviceListener;
import com.garsadex.sdk.base.utils.SFSdkUtils;

import java.util.Map;

public class SFUemSDK {
    private final SFLog mSFLog;
    private final SFConfig mSFConfig;
    private final SFAuth mSFAuth;
    private final SFLaunch mSFLaunch;
    private final SFTunnel mSFTunnel;
    /**
     * Chosen once in the constructor and shared by every helper and forwarding method, so all of
     * them act on the same SDK object.
     */
    private final ISFSecuritySDKWrapper mMobileSecuritySDK;

    public static SFUemSDK getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches Holder, and JVM class
     * initialization makes that happen once, even across threads.
     */
    private static final class Holder {
        private static final SFUemSDK INSTANCE = new SFUemSDK();
    }

    private SFUemSDK() {
        // Pick the injected wrapper or the default one
        if (SFSdkUtils.isInject()) {
            // The choice is made only once per process, because this constructor runs only for the
            // singleton.
            mMobileSecuritySDK = InjectedSecuritySDKProvider.getSecuritySDK();
        } else {
            mMobileSecuritySDK = DefaultSecuritySDKProvider.getSecuritySDK();
        }

        // Helpers are built after mMobileSecuritySDK is assigned, because each constructor
        // receives it.
        mSFLog = new SFLog(mMobileSecuritySDK);
        mSFConfig = new SFConfig(mMobileSecuritySDK);
        mSFAuth = new SFAuth(mMobileSecuritySDK);
        mSFLaunch = new SFLaunch(mMobileSecuritySDK);
        mSFTunnel = new SFTunnel(mMobileSecuritySDK);
    }

    /**
     * Static, so it can be called before getInstance and does not go through the singleton.
     */
    public static boolean isSpaSeedExist(String spaSeed) {
        return SFMobileSecuritySDK.isSpaSeedExist(spaSeed);
    }

    /**
     * Static like isSpaSeedExist; the result reaches the listener rather than a return value.
     */
    public static void setSpaConfig(String spaConfig, SFSetSpaConfigListener listener) {
        SFMobileSecuritySDK.setSpaConfig(spaConfig, listener);
    }

    /* 获取隧道管理相关SDK接口 */
    public SFTunnel getSFTunnel() {
        return mSFTunnel;
    }

    /* 获取维护SDK设置相关SDK接口 */
    public SFConfig getSFConfig() {
        return mSFConfig;
    }

    /* 获取日志记录相关SDK接口 */
    public SFLog getSFLog() {
        return mSFLog;
    }

    /* 获取认证相关SDK接口 */
    public SFAuth getSFAuth() {
        return mSFAuth;
    }

    /* 获取启动辅助相关SDK接口 */
    public SFLaunch getSFLaunch() {
        return mSFLaunch;
    }

    /* 是否允许重置密码 */
    public boolean allowResetPassword() {
        // From here on, each method forwards one call to the shared wrapper and returns its result
        // unchanged, so handling of null or failure is up to the wrapper.
        return mMobileSecuritySDK.allowResetPassword();
    }

    /* 取消认证*/
    public void cancelAuth() {
        mMobileSecuritySDK.cancelAuth();
    }

    /* 清空 SDK 内部的 Logout 通知监听器*/
    public void clearLogoutListeners() {
        mMobileSecuritySDK.clearLogoutListeners();
    }

    /* 开始进行次认证*/
    public void doSecondaryAuth(SFAuthType sFAuthType, Map<String, String> map) {
        mMobileSecuritySDK.doSecondaryAuth(sFAuthType, map);
    }

    /* 获取当前的认证状态*/
    public SFAuthStatus getAuthStatus() {
        return mMobileSecuritySDK.getAuthStatus();
    }

    /* 获取账号密码强度设置策略*/
    public void getPswStrategy(SFGetPswStrategyListener getPswStrategyListener) {
        mMobileSecuritySDK.getPswStrategy(getPswStrategyListener);
    }

    /* 获取SDK集成的SDK版本号*/
    public String getSdkVersion() {
        return mMobileSecuritySDK.getSdkVersion();
    }

    /* 获取当前的认证 session*/
    public String getSession() {
        return mMobileSecuritySDK.getSession();
    }

    /* 获取 SOCKSv5 协议代理的端口值*/
    public long getSocks5ProxyPort() {
        return mMobileSecuritySDK.getSocks5ProxyPort();
    }

    /* 初始化SDK*/
    public void initSDK(Context context, SFSDKMode sFSDKMode, int intParam, Map<SFSDKExtras, String> map) {
        // The wrapper's initSDK returns before the tunnel helper is initialized; if it throws,
        // SFTunnel.init is never called.
        mMobileSecuritySDK.initSDK(context, sFSDKMode, intParam, map);
        mSFTunnel.init();
    }

    /* 返回 SDK 是否为 SDP 模式*/
    public boolean isSDPServce() {
        return mMobileSecuritySDK.isSDPServer();
    }

    /* 用户的登出请求*/
    public void logout() {
        mMobileSecuritySDK.logout();
    }

    /* 注册一个 Logout 通知监听器*/
    public void registerLogoutListener(SFLogoutListener sFLogoutListener) {
        mMobileSecuritySDK.registerLogoutListener(sFLogoutListener);
    }

    /* 请求重置账号密码*/
    public void resetPassword(String oldPsw, String newPsw, SFResetPasswordListener sFResetPasswordListener) {
        mMobileSecuritySDK.resetPassword(oldPsw, newPsw, sFResetPasswordListener);
    }

    /* 设置认证结果监听器*/
    public void setAuthResultListener(SFAuthResultListener sFAuthResultListener) {
        mMobileSecuritySDK.setAuthResultListener(sFAuthResultListener);
    }

    /* 设置一个监听器，监听 SDK 发出的普通 Notification 通知*/
    public void setGenericNotificationListener(SFGenericNotificationListener sFGenericNotificationListener) {
        mMobileSecuritySDK.setGenericNotificationListener(sFGenericNotificationListener);
    }


    /* 设置一个可信监听器*/
    public void setTrustDeviceListener(SFTrustDeviceListener sFTrustDeviceListener) {
        mMobileSecuritySDK.setTrustDeviceListener(sFTrustDeviceListener);
    }

    public boolean startAutoTicket() {
        // Returns the wrapper's boolean unchanged; the overload below also passes a server
        // address.
        return mMobileSecuritySDK.startAutoTicket();
    }

    public boolean startAutoTicket(String serverAddress) {
        return mMobileSecuritySDK.startAutoTicket(serverAddress);
    }

    /* 发起密码认证*/
    public void startPasswordAuth(String serverAddress, String user, String psw) {
        mMobileSecuritySDK.startPasswordAuth(serverAddress, user, psw);
    }

    /* 发起短信主认证*/
    public void startPrimarySmsAuth(String account, String phoneNub) {
        mMobileSecuritySDK.startPrimarySmsAuth(account, phoneNub);
    }

    /* 发起 session 认证*/
    public void startSessionAuth(String sesion , String authcode) {
        // The arguments are passed in the same order: session first, then authcode.
        mMobileSecuritySDK.startSessionAuth(sesion, authcode);
    }

    /* 触发一次检测*/
    public void triggerDetect() {
        mMobileSecuritySDK.triggerDetect();
    }

    /* 注销 Logout 通知监听器*/
    public void unregisterLogoutListener(SFLogoutListener sFLogoutListener) {
        mMobileSecuritySDK.unregisterLogoutListener(sFLogoutListener);
    }
}
