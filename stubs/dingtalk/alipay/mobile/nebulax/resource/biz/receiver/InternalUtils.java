/*
 * Stand-in for InternalUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.receiver;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import java.io.File;

public class InternalUtils {
    public static boolean verifyPackage(AppModel appModel) {
        return false;
    }

    public static String getInstallDir(AppModel appModel) {
        return null;
    }

    public static boolean isInstalled(PluginModel pluginModel) {
        return false;
    }

    public static boolean isDownloaded(PluginModel pluginModel) {
        return false;
    }

    public static File getDownloadFile(PluginModel pluginModel) {
        return null;
    }

    public static String getInstallPath(PluginModel pluginModel) {
        return null;
    }
}
