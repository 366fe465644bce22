/*
 * Singleton for login pop-up settings. showLoginPop writes a flag into account storage built from
 * a database config named "Account", and the lock listener is attached to AppStateEvent through
 * ServiceLocator. A separate ConfigInitEvent listener, when the key login_baping_url arrives,
 * posts a task to the ThreadPool handler that unregisters it, so removal happens on that handler
 * rather than during message delivery.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

public class LoginPopManager {

    public final static LoginPopManager INSTANCE = new LoginPopManager();

    private static final String BAPING_URL_KEY = "login_baping_url";

    public static final String LOGIN_POP_PAGE_URL = "/account/login_pop_page.html";
    public static final String URL_PARAM = "url";

    private LoginPopManager() {
    }

    /**
     * Built once and, because the class is a singleton, shared by every showLoginPop call.
     */
    private AccountConfig accountConfig = new AccountConfig.DatabaseConfigBuilder()
            .setName("Account")
            .setEnabled(true)
            .build();


    /**
     * The URL string itself is the storage key, stored with the value true, so each distinct URL
     * gets its own flag.
     */
    public void showLoginPop(String bapingLoginUrl) {
        ServiceLocator.getService(AccountManager.class).getStorage(accountConfig).putBoolean(bapingLoginUrl, true);
    }

    public void registerLockListener() {
        ServiceLocator.register(AppStateEvent.class, lockListener);
    }



    //监听应用状态事件
    private MessageListener2<AppStateEvent> lockListener = new MessageListener2<AppStateEvent>() {

        @Override
        public void onMessage(AppStateEvent event) {
            if(event == null){
                return;
            }
            event.getState();
        }
    };


    public void reregisterLockListener() {
        ServiceLocator.register(ConfigInitEvent.class, loginPopListener);
    }

    /**
     * 监听霸屏登录地址配置
     */
    private MessageListener2<ConfigInitEvent> loginPopListener = new MessageListener2<ConfigInitEvent>() {

        @Override
        public void onMessage(ConfigInitEvent event) {
            if (BAPING_URL_KEY.equals(event.getKey())) {
                ThreadPool.getHandler().post(unregisterTask);
            }
        }
    };


    private Runnable unregisterTask = new Runnable() {
        @Override
        public void run() {
            ServiceLocator.unregister(ConfigInitEvent.class, loginPopListener);
            unregisterTask = null;
        }
    };

}
