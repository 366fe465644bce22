/*
 * Copies fields from login and token-check replies into TokenInfo and UserInfo and saves them
 * through the LoginManager singleton. It also stores the last login name. saveTokens builds a
 * whole new token record, while updateRefreshToken edits the stored one, so it does nothing useful
 * until tokens have been saved once. The login name goes to a KeyValueStore when one is registered
 * and to AccountManager storage otherwise, and the getter makes the same choice.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;

public class AccountUtil {

    private static final String TAG = "AccountUtil";

    /**
     * Builds a fresh TokenInfo from the seven response fields instead of editing the stored
     * record.
     */
    public static void saveTokens(LoginResponse response) {

        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.accessToken = response.access_token;
        tokenInfo.refreshToken = response.refresh_token;
        tokenInfo.dd_access_token = response.dd_access_token;
        tokenInfo.dd_refresh_token = response.dd_refresh_token;
        tokenInfo.dd_domain = response.dd_domain;
        tokenInfo.expires_in = response.expires_in;
        tokenInfo.dd_expires_in = response.dd_expires_in;
        LoginManager.getInstance().saveTokenInfo(tokenInfo);
    }

    /**
     * 更新refresh_token的信息
     * @param loginResponse LoginResponse
     */
    public static void updateRefreshToken(LoginResponse loginResponse) {
        // Only the access token, refresh token and expires_in are replaced here; the dd_ fields
        // keep their stored values.
        TokenInfo tokenInfo = LoginManager.getInstance().getTokenInfo();
        if (tokenInfo == null) {
            AppLogger.error(TAG, "saveRefreshToken tokenInfo is null");
            return;
        }
        tokenInfo.accessToken = loginResponse.access_token;
        tokenInfo.refreshToken = loginResponse.refresh_token;
        tokenInfo.expires_in = loginResponse.expires_in;

        LoginManager.getInstance().saveTokenInfo(tokenInfo);

    }

    public static void saveUserInfo(ValidateTokenResponse tokenResponse) {
        FaceInfoCache.INSTANCE.saveDisplayName(tokenResponse.lastName);

        UserInfo user = new UserInfo();
        user.account = tokenResponse.account;
        // accountId and realmId become strings by concatenation with "", and userId takes
        // String.valueOf of the same accountId, so both ID fields hold the same text. For example,
        // accountId 42 gives "42" in each.
        user.accountId = "" + tokenResponse.accountId;
        user.realmId = "" + tokenResponse.realmId;
        user.realmName = tokenResponse.realmName;
        user.userId = String.valueOf(tokenResponse.accountId);
        user.name = tokenResponse.lastName;
        user.employeeCode = tokenResponse.employeeCode;
        LoginManager.getInstance().saveUserInfo(user);
    }

    public static void saveUserInfoFromLogin(LoginResponse tokenResponse) {
        // Unlike saveUserInfo, this fills namespace but leaves account and realmName unset, and it
        // does not update FaceInfoCache.
        UserInfo user = new UserInfo();
        user.accountId = Long.toString(tokenResponse.account_id);
        user.realmId = tokenResponse.realm_id;
        user.userId = String.valueOf(tokenResponse.account_id);
        user.employeeCode = tokenResponse.employee_code;
        user.namespace = tokenResponse.namespace;
        LoginManager.getInstance().saveUserInfo(user);
    }

    private static final String USER_NAME_KEY = "login_user_name";

    @Deprecated
    public static void saveLoginUserName(String name) {
        setLoginUserName(name);
    }

    /**
     * 保存用户登录的账户
     *
     * @param name 用户登录的账号，用户名或手机号
     */
    public static void setLoginUserName(String name) {
        //DB存储还是系统SP存储
        KeyValueStore keyValueStore = ServiceLocator.getService(KeyValueStore.class);
        // The setter and getLoginUserName must choose a store the same way, because a name written
        // to one store cannot be read back from the other.
        if (keyValueStore != null) {
            keyValueStore.put(USER_NAME_KEY, name);
        } else {
            ServiceLocator.getService(AccountManager.class).getStorage(null).putString(USER_NAME_KEY, name);
        }
    }

    /**
     * 读取上次登录的账户
     *
     * @return 上次登录的用户名或手机号
     */
    @Deprecated
    public static String loadLoginUserName() {
        return getLoginUserName();
    }


    public static String getLoginUserName() {
        KeyValueStore keyValueStore = ServiceLocator.getService(KeyValueStore.class);
        if (keyValueStore == null) {
            // This fallback returns "" when no name has been saved.
            return ServiceLocator.getService(AccountManager.class).getStorage(null).getString(USER_NAME_KEY, "");
        } else {
            return keyValueStore.getValue(USER_NAME_KEY);
        }

    }
}
