/*
 * Sets up debug tooling in the main process. It passes the configured tiny-app host to
 * LightAppService2 and replaces any existing "/startapp" URL handler with one that opens the light
 * app from the URL. Then it starts the debug launch service through the router.
 */
package taurus;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.R;

public class DebugToolLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "DebugTool";
    private static final String LAUNCH_TASK_LABEL = "LaunchTask";

    public DebugToolLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 18);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        String tinyHost = ConfigResolver.getString(R.string.tiny_app_host);
        LightAppService2 lightAppService = ServiceLocator2.getService(LightAppService2.class);
        // An empty host is only logged and never pushed to the service; a missing service skips
        // the call without logging.
        if (TextUtils.isEmpty(tinyHost)) {
            TaurusLog3.logError("DebugToolLaunchTask", "tinyHost is empty!");
        } else if (lightAppService != null) {
            lightAppService.setTinyHost(tinyHost);
        }

        // Unregistering first keeps exactly one "/startapp" handler, even if this task runs more
        // than once.
        UrlRouter2.INSTANCE.unregister("/startapp");
        UrlRouter2.INSTANCE.register(new PathInterceptor("/startapp") {
            @Override
            public String getType() {
                return "MPASS";
            }

            @Override
            public int getOrder() {
                return 1;
            }

            @Override
            public void handle(String url, ScanCallback2 scanCallback) {
                Uri uri = Uri.parse(url);
                Bundle extraData = new Bundle();
                String appId = uri.getQueryParameter("appId");
                // Every query parameter except appId (compared case-insensitively) is copied into
                // extraData; for example, "?appId=1&page=home" gives extraData {page=home}.
                for (String key : uri.getQueryParameterNames()) {
                    if (!"appId".equalsIgnoreCase(key)) {
                        extraData.putString(key, uri.getQueryParameter(key));
                    }
                }
                if (lightAppService != null) {
                    lightAppService.openApp(null, uri, extraData);
                }
                // The callback always reports true with the original url.
                scanCallback.onResult(true, url);
            }
        });
        openDebugLaunchService();
    }

    // 启动DebugService
    private void openDebugLaunchService() {
        android.os.Bundle bundle = new android.os.Bundle();
        Router.getInstance().build("/debug/launch_service").with(bundle).navigation();
    }
}
