/*
 * The signed-in account for the IM code: its uid (as IM message sender ids compare with it) and
 * open id, and whether messaging runs on the AIM engine.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;

public final class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    private AccountProvider() {
    }

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    public static long getUid() {
        return UserProfileEngine.getInstance().getCurrentUid();
    }

    public static long getCurrentUid() {
        return getUid();
    }

    public static long getCurrentUserId() {
        return getUid();
    }

    public static long currentUserId() {
        return getUid();
    }

    public static long getCurrentOpenId() {
        return AuthService.getInstance().getOpenId();
    }

    /** Messaging runs on the AIM engine unless the config ("im" group) turns it off. */
    public static boolean isAimEnabled() {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault("im", "enable_aim", "true");
    }
}
