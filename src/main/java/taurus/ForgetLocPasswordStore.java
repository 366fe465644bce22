/*
 * Stores the "forgot local password" flag as a boolean in the account database under
 * FORGET_LOC_PASSWORD_KEY. Reading returns false when the key has never been written.
 */
package taurus;

/**
 * 遗忘密码相关常量和记录
 */
public class ForgetLocPasswordStore {

    public final static String FORGET_LOC_PASSWORD_KEY = "isForgetLocPassword";

    public static boolean isForgetLocPassword() {
        AccountManager accountManager = ServiceLocator2.get(AccountManager.class);
        GrayDatabase accountDB = accountManager.getDatabase(null);
        return accountDB.getBoolean(FORGET_LOC_PASSWORD_KEY, false);
    }

    public static void setForgetLocPassword(boolean isForgetLocPassword) {
        ServiceLocator2.get(AccountManager.class).getDatabase(null).putBoolean(FORGET_LOC_PASSWORD_KEY, isForgetLocPassword);
    }
}
