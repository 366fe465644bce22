/*
 * Holds the login state of the app: the signed-in user (UserInfo) and its tokens (TokenInfo),
 * saved after login or token validation and kept in SharedPreferences so that they survive a
 * restart. The last signed-in account is remembered after logout as well. Ids are read from the
 * user; the tenant (corp) is the user's realm. A change of the signed-in user is the IM engine's
 * login or logout, which AuthService announces.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.auth.AuthService;

public class LoginManager {
    private static final String PREFS = "taurus_login";
    private static final String KEY_USER = "user_info";
    private static final String KEY_TOKEN = "token_info";
    private static final String KEY_LAST_ACCOUNT = "last_login_account";

    private static volatile LoginManager instance;

    private UserInfo userInfo;
    private TokenInfo tokenInfo;
    private UserInfo lastLoginAccount;
    private boolean loaded;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        loaded = true;
        userInfo = read(sp, KEY_USER, UserInfo.class);
        tokenInfo = read(sp, KEY_TOKEN, TokenInfo.class);
        lastLoginAccount = read(sp, KEY_LAST_ACCOUNT, UserInfo.class);
    }

    private static <T> T read(SharedPreferences sp, String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, JSON.toJSONString(value)).apply();
        }
    }

    public synchronized void saveUserInfo(UserInfo user) {
        ensureLoaded();
        String before = getUserId();
        userInfo = user;
        write(KEY_USER, user);
        if (user != null) {
            lastLoginAccount = user;
            write(KEY_LAST_ACCOUNT, user);
        }
        // The IM engine is signed in as this user (AuthService): a new user id is its login.
        if (!TextUtils.equals(before, getUserId())) {
            AuthService.getInstance().notifyLoginChanged();
        }
    }

    public synchronized void saveTokenInfo(TokenInfo token) {
        ensureLoaded();
        tokenInfo = token;
        write(KEY_TOKEN, token);
    }

    /**
     * Forgets the signed-in user and the tokens; the last login account stays. A user who was
     * signed in is announced as logged out (AppStateEvent 3), on which the account start opens
     * the login screen.
     */
    public synchronized void logout() {
        ensureLoaded();
        boolean signedIn = userInfo != null;
        userInfo = null;
        tokenInfo = null;
        write(KEY_USER, null);
        write(KEY_TOKEN, null);
        if (signedIn) {
            AuthService.getInstance().notifyLoginChanged();
            ServiceLocator2.post(new AppStateEvent(3));
        }
    }

    public synchronized UserInfo getUserInfo() {
        ensureLoaded();
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public UserInfo getLoginUser() {
        return getUserInfo();
    }

    public UserInfo getUser() {
        return getUserInfo();
    }

    public UserInfo getAccountInfo() {
        return getUserInfo();
    }

    public UserInfo getLoginAccount() {
        return getUserInfo();
    }

    public synchronized UserInfo getLastLoginAccount() {
        ensureLoaded();
        return lastLoginAccount;
    }

    public synchronized TokenInfo getTokenInfo() {
        ensureLoaded();
        return tokenInfo;
    }

    /** The server settings that came with the tokens (the dd_domain among them). */
    public TokenInfo getServerConfig() {
        return getTokenInfo();
    }

    public String getToken() {
        TokenInfo token = getTokenInfo();
        return token == null ? null : token.accessToken;
    }

    public String getUserToken() {
        return getToken();
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null && !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isLoginStateValid() {
        return isLoggedIn() && hasUserId();
    }

    public String getUserId() {
        UserInfo user = getUserInfo();
        if (user == null) {
            return null;
        }
        return !TextUtils.isEmpty(user.userId) ? user.userId : user.accountId;
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUid() {
        return getUserId();
    }

    public String getUidString() {
        return getUserId();
    }

    public String getCurrentUid() {
        return getUserId();
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    public String getAccountId() {
        UserInfo user = getUserInfo();
        if (user == null) {
            return null;
        }
        return !TextUtils.isEmpty(user.accountId) ? user.accountId : user.userId;
    }

    public String getTenantId() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.realmId;
    }

    public String getCurrentTenantId() {
        return getTenantId();
    }

    public String getCorpId() {
        return getTenantId();
    }

    public String getTid() {
        return getTenantId();
    }
}
