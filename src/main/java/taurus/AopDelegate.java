/*
 * Bridges AOP invocations to the hook registry. Before a call, an invocation matching
 * SCaledSystemBridge is handled there. Otherwise the privacy hooks run when the remote config flag
 * allows, and the first matching hook's answer is returned to the bridge. After a call, the
 * registry's after-dispatch runs first and the superclass runs second. Exceptions on either side
 * are logged and swallowed, so the intercepted call still proceeds.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wireless.security.aopsdk.AopBridgeDelegate;
import com.alibaba.wireless.security.aopsdk.Invocation;

import java.util.Arrays;

public class AopDelegate extends AopBridgeDelegate {

    private static final String TAG = "AopDelegate";

    @Override
    public boolean callBeforeBridge(Invocation invocation) {
        super.callBeforeBridge(invocation);
        try {
            // The two branches are exclusive. A handled SCaledSystemBridge invocation, a disabled
            // privacy proxy, or any exception all fall through to return false.
            if (SCaledSystemBridge.matches(invocation)) {
                SCaledSystemBridge.handle(invocation);
            } else if (isPrivacyProxyEnabled()) {
                // 隐私 AOP Hook
                return InvocationHookRegistry.dispatchBefore(invocation);
            }
        } catch (Exception e) {
            TraceLogger.error("TaurusHome", TAG, "callBeforeBridge exception -> " + e.getMessage());
        }
        return false;
    }

    @Override
    public void callAfterBridge(Invocation invocation) {
        // Throwable, not just Exception, is caught here, so a failing hook can never stop
        // super.callAfterBridge from running.
        try {
            handleAfterBridge(invocation);
        } catch (Throwable throwable) {
            AopLogger.log(TAG, "callAfterBridge err: " + throwable.toString() + " stack=> "
                    + Arrays.toString(throwable.getStackTrace()));
        }
        super.callAfterBridge(invocation);
    }


    public void handleAfterBridge(Invocation pInvocation) {
        InvocationHookRegistry.dispatchAfter(pInvocation);
    }

    public static boolean isAppInBackground() {
        LifecycleMonitor lifecycleMonitor =
                (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
        // When no LIFECYCLE artifact is registered, the app is reported as in the foreground.
        if (lifecycleMonitor != null) {
            return lifecycleMonitor.isBackground();
        } else {
            return false;
        }
    }

    public static boolean isPrivacyProxyEnabled() {
        ConfigService service = ServiceLocator.getService(ConfigService.class);
        // Without a ConfigService the privacy hooks stay off. Otherwise they are on unless the
        // app_config disable flag is set, read like dg_aop_disable in AopInitTask; the decision is
        // logged.
        if (service != null) {
            boolean ret = !service.getBooleanConfig("app_config",
                    "dg_aop_privacy_call_proxy_disable", false);
            TraceLogger.info("TaurusHome", "SecAopInitTask", "isAopPrivacyCallProxyEnable：" + ret);
            return ret;
        } else {
            return false;
        }
    }
}
