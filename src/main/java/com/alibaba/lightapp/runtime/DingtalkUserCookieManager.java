/*
 * Keeps the signed-in user's web view login cookies current. checkAndUpdateCookie reads the stored
 * login model and, going by its expiry times, asks the login service for a new grant, refreshes
 * with the stored refresh token, or injects the cookies it already has. Both service calls report
 * to the shared sCallback, which stamps the request time, stores the model and injects it.
 * Injection first appends one encrypted cookie per configured domain, then posts a setCookie call
 * per cookie entry to the main thread. regOnEnterForeground runs the check each time the app
 * returns to the foreground.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.CookieModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.dingtalk.login.client.LoginIService;
import com.dingtalk.login.models.LoginUnifiedModel;
import com.dingtalk.login.models.RefreshLoginUnifiedRequest;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.LoadCallback;
import taurus.MainThreadHandler3;
import taurus.PreferenceStore;

public class DingtalkUserCookieManager {
    private static String KEY_COOKIE_INFO = "DingtalkUserCookieManager_cookie_key";
    private static String TAG = "DingtalkUserCookieManager";

    /**
     * Skips users whose id is not positive, then does all the work on a separate thread, because
     * it reads preferences and may call the login service.
     */
    public static void checkAndUpdateCookie() {
        if (AppContextHolder.getInstance().getAccount().getUserId() <= 0) {
            return;
        }
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                RuntimeTrace.trace(TAG, "checkAndUpdateCookie");
                LoginUnifiedModel m = getCookieInfo();
                Random random = new Random();
                // The order matters: refresh-token expiry is checked before access-token expiry,
                // so an expired refresh token always leads to a full grant and never to a refresh.
                if (m == null) {
                    requestGrant();
                } else if (System.currentTimeMillis() >= m.refreshExpiredTime) {// 如果refreshToken过期则重新grant
                    requestGrant();
                } else if (System.currentTimeMillis() >= m.accessExpiredTime) {// 如果accessToken过期则重新refresh
                    requestRefresh(m);
                } else if (System.currentTimeMillis() - m.lastRequestTime >= 22 * 60 * 60 * 1000 + random.nextInt(60) * 60 * 1000) {// 距离上次请求时间超过22h+随机60min
                    requestRefresh(m);
                } else {
                    injectCookie(m);
                }
            }
        });
    }

    /**
     * Sends the stored device id and refresh token; the new model arrives in sCallback.
     */
    private static void requestRefresh(LoginUnifiedModel m) {
        LoginIService loginService = ServiceFactory.get(LoginIService.class);
        RuntimeTrace.trace(TAG, "refreshLoginUnified ");
        RefreshLoginUnifiedRequest request = new RefreshLoginUnifiedRequest();
        request.deviceId = m.deviceId;
        request.refreshToken = m.refreshToken;
        loginService.refreshLoginUnified(request, sCallback);
    }

    private static void requestGrant() {
        LoginIService loginService = ServiceFactory.get(LoginIService.class);
        RuntimeTrace.trace(TAG, "grantLoginUnified");
        loginService.grantLoginUnified(sCallback);
    }

    /**
     * Shared by grant and refresh. A failure only writes a trace, so the stored model stays as it
     * was and nothing is injected until the next check.
     */
    private static LoadCallback<LoginUnifiedModel> sCallback = new LoadCallback<LoginUnifiedModel>() {
        @Override
        public void onLoadSuccess(LoginUnifiedModel d) {
            if (d == null) {
                RuntimeTrace.trace(TAG, "onLoadSuccess null");
                return;
            }
            // the model carries access and refresh tokens, so it is not logged
            RuntimeTrace.trace(TAG, "onLoadSuccess ");
            // This timestamp drives the 22-hour refresh rule in checkAndUpdateCookie.
            d.lastRequestTime = System.currentTimeMillis();
            // Saved before injection, so the per-domain cookies that addCookies appends to the
            // model are not written to preferences.
            saveCookieInfo(d);
            injectCookie(d);
        }

        @Override
        public void onException(String s, String s1, Throwable throwable) {
            RuntimeTrace.trace(TAG, "onException ", s, s1);
        }
    };

    /**
     * Returns null when nothing has been stored yet, which makes checkAndUpdateCookie request a
     * grant.
     */
    private static LoginUnifiedModel getCookieInfo() {
        LoginUnifiedModel model = null;
        String json = PreferenceStore.getString(KEY_COOKIE_INFO);
        if (json != null) {
            model = JSON.parseObject(json, LoginUnifiedModel.class);
        }
        RuntimeTrace.trace(TAG, "getCookieInfo ", model != null);
        return model;
    }

    private static void saveCookieInfo(LoginUnifiedModel d) {
        if (d == null) {
            return;
        }
        String json = JSON.toJSONString(d);
        PreferenceStore.putString(KEY_COOKIE_INFO, json);
        RuntimeTrace.trace(TAG, "saveCookieInfo ");
    }

    /**
     * True only while both the access token and the refresh token are unexpired.
     */
    private static boolean isVaild(LoginUnifiedModel m) {
        if (m == null) {
            return false;
        }
        return System.currentTimeMillis() < m.accessExpiredTime && System.currentTimeMillis() < m.refreshExpiredTime;
    }

    private static void injectCookie(LoginUnifiedModel m) {
        if (m == null || m.cookieModelList == null || !isVaild(m)) {
            return;
        }
        addCookies(m);
        for (CookieModel item : m.cookieModelList) {
            if (item == null || TextUtils.isEmpty(item.domain) || item.values == null) {
                continue;
            }
            // Builds a Set-Cookie style string and skips values with an empty key. For values
            // {dt_wv_t: v}, path "/" and both flags it gives "dt_wv_t=v; Path=/; Expires=...;
            // HttpOnly; Secure; ", ending with a separator.
            StringBuilder sb = new StringBuilder();
            for (String key : item.values.keySet()) {
                if (TextUtils.isEmpty(key)) continue;
                sb.append(key + "=" + item.values.get(key) + "; ");
            }
            if (!TextUtils.isEmpty(item.path)) sb.append("Path=" + item.path + "; ");
            if (!TextUtils.isEmpty(item.expires)) sb.append("Expires=" + item.expires + "; ");
            if (item.httpOnly) sb.append("HttpOnly; ");
            if (item.secure) sb.append("Secure; ");
            String cookie = sb.toString();
            // Each cookie entry gets its own post to the main thread; setCookie exceptions are
            // traced and swallowed.
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DDCookieManager.setCookie(item.domain, cookie, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean aBoolean) {
                                RuntimeTrace.trace(TAG, "injectCookie ", item.domain, aBoolean);
                            }
                        });
                    } catch (Exception e) {
                        RuntimeTrace.trace(TAG, "injectCookie error:", item.domain, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Reads a comma-separated domain list from the switch config. For each non-empty domain it
     * appends one HttpOnly, Secure cookie named dt_wv_t to the model's list, creating the list if
     * needed. Nothing is added when the config is empty.
     */
    private static void addCookies(LoginUnifiedModel m) {
        String domains = SwitchManager.getConfigStr("700x_config_auth_cookie_domains_and", "");
        if (TextUtils.isEmpty(domains)) {
            return;
        }
        String[] domainArr = domains.split(",");
        if (domainArr == null) {
            return;
        }

        if (m.cookieModelList == null) {
            m.cookieModelList = new ArrayList<>();
        }
        for (String item : domainArr) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // The plain text joins a random UUID, the server time plus 172800 seconds (48 hours)
            // in milliseconds, and the domain, with underscores between them.
            String message = UUID.randomUUID().toString() + "_" + (LWP.currentServerTime() + 172800 * 1000) + "_" + item;
            RuntimeTrace.trace(TAG, "addCookies message:", message);
            String encryptedStr = encrypt(m, message);
            // The cookie value joins tokenId, the Base64 ciphertext and a trailing "1" with
            // underscores.
            String value = m.tokenId + "_" + encryptedStr + "_1";
            CookieModel c = new CookieModel();
            c.domain = item;
            c.expires = formatExpires();
            c.httpOnly = true;
            c.secure = true;
            c.values = new HashMap<>();
            c.values.put("dt_wv_t", value);
            m.cookieModelList.add(c);
        }
    }

    /**
     * Uses AES-GCM with a 128-bit tag. The key is the first 32 characters of the access token
     * after its first colon, or of the whole token when it has none. The IV is the token's last 12
     * characters, so the token must be long enough for both. Any failure, including an API level
     * below 19, is traced and returns null.
     */
    private static String encrypt(LoginUnifiedModel m, String message) {
        try {
            int idx = m.accessToken.indexOf(":");
            String originKey = m.accessToken.substring(idx + 1);
            byte[] keyStr = originKey.substring(0, 32).getBytes();
            byte[] iv = m.accessToken.substring(m.accessToken.length() - 12).getBytes();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                throw new UnsupportedOperationException("sdk level < 19");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding"); // 选择加密算法
            SecretKeySpec key = new SecretKeySpec(keyStr, "AES");
            GCMParameterSpec iesp = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, iesp);
            return Base64.encodeToString(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            RuntimeTrace.trace(TAG, "addCookies message:", message);
        }
        return null;
    }

    /**
     * The expiry is the same 48 hours past server time that the cookie value carries. It is
     * formatted in GMT with US English day and month names.
     */
    private static String formatExpires() {
        Date date = new Date();
        date.setTime(LWP.currentServerTime() + 172800 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Only entering the foreground triggers a check; entering the background does nothing.
     */
    private static APPStateListener sRegCallback = new APPStateListener() {
        @Override
        public void onEnterForeground() {
            checkAndUpdateCookie();
        }

        @Override
        public void onEnterBackground() {

        }
    };

    /**
     * Unregisters first so that repeated calls do not register the same listener twice.
     */
    public static void regOnEnterForeground() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.unregisterAppStateListener(sRegCallback);
        lifecycleMonitor.registerAppStateListener(sRegCallback);
        RuntimeTrace.trace(TAG, "regOnEnterForeground");
    }
}
