/*
 * Holds the results of a successful launch, which AppLauncher2 fills in before passing them to
 * onLaunched.
 */
package taurus;

import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

public class LaunchInfo {
    public AppInfoModel appInfo;
    public WMLAppManifest manifest;
    public ResourceLoader2<?> bundle;
    public AppInstance runtime;
    public boolean useLauncherLoading;
}
