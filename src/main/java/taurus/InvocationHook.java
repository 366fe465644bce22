/*
 * One privacy hook of the AOP bridge: InvocationHookRegistry asks each hook in turn whether it
 * matches an intercepted call, lets the first match act before the call (setting a result to
 * block it) and after it, and hands back isCacheable from the before step. Some hooks write the
 * same four steps as shouldHook / onBeforeCall / onAfterCall / isEnabled; the defaults pass one
 * form on to the other.
 */
package taurus;

import com.alibaba.wireless.security.aopsdk.Invocation;

public interface InvocationHook {

    default boolean matches(Invocation invocation) {
        return shouldHook(invocation);
    }

    default void onBeforeInvoke(Invocation invocation) {
        onBeforeCall(invocation);
    }

    default void onAfterInvoke(Invocation invocation) {
        onAfterCall(invocation);
    }

    default boolean isCacheable() {
        return isEnabled();
    }

    default boolean shouldHook(Invocation invocation) {
        return false;
    }

    default void onBeforeCall(Invocation invocation) {
    }

    default void onAfterCall(Invocation invocation) {
    }

    default boolean isEnabled() {
        return false;
    }
}
