/*
 * String constants naming a security module and its VPN actions to activate, connect, shut down
 * and log out.
 */
package taurus;

public interface VpnActions {
    public static final String MODULE_SECURITY = "security";

    public static final String ACTION_ACTIVE_VPN = "active_vpn";
    public static final String ACTION_CONNECT_VPN = "connect_vpn";

    public static final String ACTION_SHUTDOWN_VPN = "shutdown_vpn";

    public static final String ACTION_LOGOUT_VPN = "logout_vpn";
}
