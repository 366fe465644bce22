/*
 * Stand-in for the Nebula-X AppInfoStorage (outside mini-app container SDK): the stored app-info records,
 * found by app id (and version when asked), and the apps protected from clean-up. Records come from the app
 * info RPC, which is not here, so the store starts empty.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    private final Map<String, AppModel> records = new HashMap<>();
    private final Set<String> protectedApps = new HashSet<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAppInfo(AppModel appModel) {
        if (appModel != null && appModel.getAppId() != null) {
            records.put(appModel.getAppId(), appModel);
        }
    }

    public synchronized AppModel getAppInfo(AppInfoQuery query) {
        if (query == null) {
            return null;
        }
        AppModel model = records.get(query.getAppId());
        if (model != null && query.getVersion() != null && !query.getVersion().equals(model.getAppVersion())) {
            return null;
        }
        return model;
    }

    public synchronized void protectApp(String appId) {
        protectedApps.add(appId);
    }

    public synchronized void unProtectApp(String appId) {
        protectedApps.remove(appId);
    }

    public synchronized boolean isProtected(String appId) {
        return protectedApps.contains(appId);
    }
}
