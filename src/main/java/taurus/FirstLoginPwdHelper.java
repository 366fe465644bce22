/*
 * Keeps a "first login set password" flag in the account database. isFirstLogin reads the flag and
 * defaults to true when the account manager, the database or the key is missing;
 * clearFirstLoginFlag writes false.
 */
package taurus;

public class FirstLoginPwdHelper {

    private static final String FIRST_LOGIN_SET_PWD_KEY = "first_login_set_pwd";

    public static boolean isFirstLogin() {
        AccountManager accountManager = ServiceLocator2.get(AccountManager.class);
        if (accountManager != null) {
            GrayDatabase accountDB = accountManager.getDatabase(null);
            if (accountDB != null) {
                return accountDB.getBoolean(FIRST_LOGIN_SET_PWD_KEY, true);
            }
        }
        return true;
    }

    public static void clearFirstLoginFlag() {
        AccountManager accountManager = ServiceLocator2.get(AccountManager.class);
        if (accountManager != null) {
            GrayDatabase accountDB = accountManager.getDatabase(null);
            if (accountDB != null) {
                accountDB.putBoolean(FIRST_LOGIN_SET_PWD_KEY, false);
            }
        }
    }

}
