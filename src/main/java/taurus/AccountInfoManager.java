/*
 * The signed-in account as the web view asks for it: getCurrentUid is the current user's id (0
 * when nobody is signed in), read from UserProfileEngine.
 */
package taurus;

public class AccountInfoManager {

    private static final AccountInfoManager INSTANCE = new AccountInfoManager();

    public static AccountInfoManager getInstance() {
        return INSTANCE;
    }

    public long getCurrentUid() {
        return UserProfileEngine.getInstance().getCurrentUid();
    }
}
