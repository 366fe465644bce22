/*
 * Stand-in for PluginStorage of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.PluginModel;
import java.util.List;

public class PluginStorage {
    public PluginModel getRequiredPlugin(String text, String text2) {
        return null;
    }

    public PluginModel getHighestPlugins(String text) {
        return null;
    }

    public void savePluginModelList(List<PluginModel> list) {
    }

    private static PluginStorage sInstance;

    public static synchronized PluginStorage getInstance() {
        if (sInstance == null) {
            sInstance = new PluginStorage();
        }
        return sInstance;
    }
}
