/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: the sandbox's state. No sandbox runs in this host: no hook is active, no
 * policy mode is set (0), and nothing is held back as untrusted.
 */
package sxsgsdk;

public final class SandboxState {
    private SandboxState() {
    }

    public static boolean isHookActive() {
        return false;
    }

    public static int getPolicyMode() {
        return 0;
    }

    public static boolean isTrusted() {
        return true;
    }
}
