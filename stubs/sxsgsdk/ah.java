/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: its wrap configuration. No sandbox configuration is set in this host, so it is empty.
 */
package sxsgsdk;

public final class ah {
    private ah() {
    }

    public static String b() {
        return "";
    }
}
