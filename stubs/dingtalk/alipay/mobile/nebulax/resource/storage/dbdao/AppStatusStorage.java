/*
 * Stand-in for AppStatusStorage of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import java.util.Map;

public class AppStatusStorage {
    private Map<String, String> mInstalledApp;

    public Map<String, String> getInstalledApp() {
        return mInstalledApp;
    }

    public void createOrUpdateAppInstalled(String text, String text2, String text3) {
    }

    private static AppStatusStorage sInstance;

    public static synchronized AppStatusStorage getInstance() {
        if (sInstance == null) {
            sInstance = new AppStatusStorage();
        }
        return sInstance;
    }
}
