/*
 * A Wi-Fi quick-connect request as AlphaBaseInterface.quickConnectWifi takes it; the alpha module
 * that would read it is not part of this build, so it carries no fields yet.
 */
package taurus;

public class WifiRequest {
}
