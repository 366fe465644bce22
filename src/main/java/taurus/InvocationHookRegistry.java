/*
 * Holds a fixed, ordered list of InvocationHook instances built when the class loads. Each
 * intercepted call is dispatched to the first hook whose matches returns true. dispatchBefore and
 * dispatchAfter share this first-match rule, so a hook earlier in the list shadows later ones for
 * the same invocation.
 */
package taurus;

import com.alibaba.wireless.security.aopsdk.Invocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一注册 AOP 拦截规则，供 AopDelegate 调用。
 */
public class InvocationHookRegistry {

    /**
     * Registration order is the matching priority, and the list is never modified after the static
     * block.
     */
    private static final List<InvocationHook> HOOKS = new ArrayList<>();

    static {
        // Build 系列
        HOOKS.add(new BuildAopUtil.BuildReleaseHook());
        HOOKS.add(new BuildAopUtil.BuildModelHook());
        HOOKS.add(new BuildAopUtil.BuildSerialHook());

        HOOKS.add(new PrivacyAopUtil.PrimaryHook());
        HOOKS.add(new PrivacyAopUtil.SecondaryHook());

        HOOKS.add(new TelephonyAopHook.SubscriberIdHook());
        HOOKS.add(new TelephonyAopHook.DeviceIdHook());


        HOOKS.add(new TelephonyAopHook.SimOperatorHook());
        HOOKS.add(new TelephonyAopHook.SimOperatorNameHook());

    }

    /**
     * 在方法执行前分发拦截逻辑。
     * 遍历所有注册的 hook，找到第一个匹配的执行 onBeforeInvoke，并返回其 isCacheable 结果。
     *
     * @return 第一个匹配 hook 的 isCacheable 结果，无匹配时为 false
     */
    public static boolean dispatchBefore(Invocation invocation) {
        for (InvocationHook hook : HOOKS) {
            if (hook == null || !hook.matches(invocation)) {
                continue;
            }
            hook.onBeforeInvoke(invocation);
            return hook.isCacheable();
        }
        return false;
    }

    /**
     * 在方法执行后分发后置处理逻辑。
     * 遍历所有注册的 hook，找到第一个匹配的执行 onAfterInvoke 逻辑。
     */
    public static void dispatchAfter(Invocation invocation) {
        for (InvocationHook hook : HOOKS) {
            if (hook == null || !hook.matches(invocation)) {
                continue;
            }
            // matches is evaluated again after the call. A hook whose switch changes between the
            // before and after phases may therefore run only one of its two halves.
            hook.onAfterInvoke(invocation);
            break;
        }
    }
}
